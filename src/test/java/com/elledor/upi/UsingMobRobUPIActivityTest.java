/*
 * Drives UsingMobRobUPIActivity, which creates an add-money UPI order and opens the gateway's UPI
 * page for that order. The main test checks the started intents, pays the order, and returns a
 * cancelled result as closing the tab does. It then expects a success alert and the wallet raised
 * from 2500.00 to 2750.00. The other tests check the empty-amount message and the gateway's 10 to
 * 2000 limit, where no order is kept.
 */
package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elledor.R;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.standin.State;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.usingupi.activity.UsingMobRobUPIActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Add money through the gateway's UPI page in a browser tab, started as HomeFragment's tile 903 does. */
public class UsingMobRobUPIActivityTest extends UpiTestBase {

    @Before
    public void fresh() throws Exception {
        forget(UPIOrderIDRequest.class, LoginRequest.class);
    }

    private UsingMobRobUPIActivity order(String amount) {
        UsingMobRobUPIActivity a = Robolectric.buildActivity(UsingMobRobUPIActivity.class,
                new Intent(context, UsingMobRobUPIActivity.class)).setup().get();
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.btn_add).performClick();
        return a;
    }

    @Test
    public void theBrowserTabShowsTheUpiPageAndTheStatusCheckCreditsTheWallet() throws Exception {
        UsingMobRobUPIActivity a = order("250");
        // The order request completes asynchronously, and the first started activity appears only
        // after it does.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The tab is started once, for its result, on the order's page in Chrome.
        shadowOf(a).getNextStartedActivity();
        // Robolectric records a for-result start in the plain queue as well; taking that entry and
        // finding nothing after it shows that only one activity was started.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent tab = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.payportal.example/upi/qr?orderid=" + a.ORDER_ID, tab.getDataString());
        assertEquals("com.android.chrome", tab.getPackage());
        // The user pays on the page and closes the tab.
        payOrder(a.ORDER_ID, "250");
        // The tab returns RESULT_CANCELED with no data, so the credit is expected from the
        // screen's own status check, not from this result.
        shadowOf(a).receiveResult(tab, Activity.RESULT_CANCELED, null);
        await(() -> sweet() != null && "SUCCESS".equals(sweet().getTitleText()));
        assertTrue(sweetText().startsWith("Rs 250.00 received by UPI"));
        // 2500.00 + 250 = 2750.00.
        assertEquals(new BigDecimal("2750.00"), State.balance(MOBILE));
    }

    @Test
    public void anEmptyAmountIsAskedFor() {
        UsingMobRobUPIActivity a = order("");
        assertEquals(context.getString(R.string.err_msg_rbl_amt), text(a, R.id.errorinputAmount));
    }

    @Test
    public void theGatewayRefusesAnAmountOverItsLimit() throws Exception {
        order("5000");
        // 5000 passes the screen's own checks and is then refused by the gateway with this
        // message.
        await(() -> "Amount must be between 10 and 2000".equals(sweetText()));
        assertEquals("FAILED", sweet().getTitleText());
        assertTrue(State.upiOrders().isEmpty());
    }
}

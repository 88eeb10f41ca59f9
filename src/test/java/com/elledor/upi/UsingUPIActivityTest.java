/*
 * Reaches UsingUPIActivity through the main screen's add-money tile 902, with the user's profile
 * flags set to native UPI on icici, then orders an amount. A valid amount starts PaymentManager,
 * which opens a UPI app chooser for a result. After the order is paid and a SUCCESS response comes
 * back, the title reads SUCCESS and the wallet rises from 2500.00 to 2650.00. A below-minimum
 * amount starts nothing.
 */
package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.payment.PaymentManager;
import com.elledor.payment.PaymentSession;
import com.elledor.standin.State;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.usingupi.activity.UsingUPIActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Add money on the "icici" tile (HomeFragment tile 902). */
public class UsingUPIActivityTest extends UpiTestBase {
    /**
     * Set only if the recharge callback below is called; otherwise it stays null.
     */
    private String rechargeRun;

    @Before
    public void fresh() throws Exception {
        forget(UPIOrderIDRequest.class);
        // The listener the last recharge screen (PrepaidActivity) left behind.
        PaymentSession.CALLBACKLISTENER = (status, regCode, message, json) -> rechargeRun = status;
        // These profile flags are set before order opens the main screen for MOBILE.
        State.user(MOBILE).profile.addProperty("enableupinative", "true");
        State.user(MOBILE).profile.addProperty("upinativeapi", "icici");
    }

    private UsingUPIActivity order(String amount) throws Exception {
        // The tile's intent is used as it is, so the activity gets whatever extras the main screen
        // adds.
        Intent tile = MainScreen.tapTile(MainScreen.open(context, MOBILE), R.id.gridviewtab_addmoney, 902);
        UsingUPIActivity a = Robolectric.buildActivity(UsingUPIActivity.class, tile).setup().get();
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.btn_add).performClick();
        return a;
    }

    @Test
    public void theUpiAppPaysTheOrderAndTheWalletIsCredited() throws Exception {
        Intent next = shadowOf(order("150")).getNextStartedActivity();
        assertEquals(PaymentManager.class.getName(), next.getComponent().getClassName());
        PaymentManager pm = Robolectric.buildActivity(PaymentManager.class, next).setup().get();
        // PaymentManager creates its order first, and the chooser is started for a result only
        // after that.
        await(() -> shadowOf(pm).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(pm).getNextStartedActivityForResult().intent;
        // The payer's bank pays the order, then the UPI app returns its result.
        payOrder(pm.ORDER_ID, "150");
        shadowOf(pm).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
        await(() -> "SUCCESS".equals(text(pm, R.id.title)));
        assertEquals(new BigDecimal("2650.00"), State.balance(MOBILE));
        // No recharge runs: the result stays on screen.
        assertNull(rechargeRun);
        // The screen stays open to show the result.
        assertFalse(pm.isFinishing());
    }

    @Test
    public void anAmountBelowTheMinimumIsNotOrdered() throws Exception {
        UsingUPIActivity a = order("5");
        assertEquals("Min Amount \u20B9 10", text(a, R.id.errorinputAmount));
        // 5 is under the minimum of 10, so no next screen is started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}

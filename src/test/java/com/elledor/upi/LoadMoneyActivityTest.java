package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.activity.LoadMoneyActivity;
import com.elledor.standin.State;
import com.dalvanex.upisdk.utils.UpiSelectionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Add money through the UPI client, started as HomeFragment's tile 901 does. */
public class LoadMoneyActivityTest extends UpiTestBase {

    private LoadMoneyActivity order(String amount) {
        LoadMoneyActivity a = Robolectric.buildActivity(LoadMoneyActivity.class, new Intent(context, LoadMoneyActivity.class))
                .setup().get();
        type(a, R.id.load_amount, amount);
        a.findViewById(R.id.btn_load).performClick();
        return a;
    }

    private static UpiSelectionDialog vpaDialog(LoadMoneyActivity a) {
        // Looks the dialog up by the tag it is added under; this returns null until the activity
        // has shown it.
        return (UpiSelectionDialog) a.getSupportFragmentManager().findFragmentByTag("upiSelectionDialog");
    }

    @Test
    public void theUpiAppPaysThePickedVpaAndTheWalletIsCredited() throws Exception {
        LoadMoneyActivity a = order("500");
        // rootView is checked as well, because the fragment can be found before its view exists.
        await(() -> vpaDialog(a) != null && vpaDialog(a).rootView != null);
        RecyclerView rows = vpaDialog(a).rootView.findViewById(R.id.upiAddressRecyclerView);
        // RecyclerView creates view holders only after measure and layout; without these steps the
        // position lookup below returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 800);
        // Position 1 is the second row, and the pa asserted below is that row's handle.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri upi = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("payportal.collect@otherbank", upi.getQueryParameter("pa"));
        assertEquals("500.0", upi.getQueryParameter("am"));
        // The payer's bank pays the order named in the note, then the UPI app answers.
        payOrder(upi.getQueryParameter("tn").replace("Add money ", ""), "500");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=" + upi.getQueryParameter("tr")));
        await(() -> sweet() != null && "SUCCESS".equals(sweet().getTitleText()));
        assertTrue(sweetText().startsWith("Rs 500.00 received by UPI"));
        // 2500.00 starting balance plus the 500 loaded.
        assertEquals(new BigDecimal("3000.00"), State.balance(MOBILE));
    }

    @Test
    public void anAmountBelowTheMinimumIsNotOrdered() {
        LoadMoneyActivity a = order("50");
        // At 50, below the 100 minimum, the screen shows this message and no order reaches State.
        assertEquals("Paying Default Amount \u20B9 100", text(a, R.id.valid));
        assertTrue(State.upiOrders().isEmpty());
    }

    @Test
    public void cancellingTheVpaPickFailsTheOrder() throws Exception {
        LoadMoneyActivity a = order("500");
        await(() -> vpaDialog(a) != null && vpaDialog(a).rootView != null);
        vpaDialog(a).rootView.findViewById(R.id.cancelPaymentButton).performClick();
        await(() -> sweet() != null && "FAILED".equals(sweet().getTitleText()));
        // No UPI app was launched, and the balance stays at its starting 2500.00.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void theBackendRefusesAnOrderOfAnExpiredSession() throws Exception {
        State.dropTokens(MOBILE);
        LoadMoneyActivity a = order("500");
        // The title here is Failed, not the FAILED seen after a cancelled pick.
        await(() -> sweet() != null && "Failed".equals(sweet().getTitleText()));
        assertEquals("Session expired", sweetText());
    }
}

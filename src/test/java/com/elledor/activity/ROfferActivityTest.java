/*
 * Checks ROfferActivity, opened with the R-Offer type and the Aster Tel Cashback operator.
 * Choosing a preset amount from the spinner and typing a number pays that amount from the wallet
 * after the Continue popup. Pressing recharge with no number shows the number error under the
 * field.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Cashback recharge with a preset amount, started as OperatorsActivity starts it for R-Offer. */
public class ROfferActivityTest extends PlanTestBase {

    private ROfferActivity open() {
        // No number, amount or provider type extras are sent; the amount comes only from the
        // spinner.
        Intent i = new Intent(context, ROfferActivity.class).putExtra(AppConfig.SELECTTYPE, AppConfig.R_OFFER)
                .putExtra(AppConfig.OPCODE, "ATR").putExtra(AppConfig.OPICON, "").putExtra(AppConfig.OPNAME, "Aster Tel Cashback");
        return Robolectric.buildActivity(ROfferActivity.class, i).setup().get();
    }

    @Test
    public void aPresetAmountIsRecharged() throws Exception {
        ROfferActivity a = open();
        Spinner amt = a.findViewById(R.id.amt);
        // Index 1 is the 299 preset; inputAmount is set by the spinner's selection listener, so it
        // is awaited rather than read at once.
        amt.setSelection(1);
        await(() -> "299".equals(a.inputAmount));
        type(a, R.id.input_prepaidnumber, "9811100044");
        a.findViewById(R.id.recharge).performClick();
        // This confirm is a FancyAlertDialog, so its button is found by the Continue text instead
        // of the popup_dialog_positive id that confirm uses.
        press(a.getString(R.string.Continue));
        await(() -> sweetText() != null && sweetText().startsWith("Aster Tel Cashback payment of Rs 299.00 successful"));
        // The starting 2500.00 less 299 leaves 2201.00.
        assertEquals(new BigDecimal("2201.00"), State.balance(MOBILE));
    }

    @Test
    public void aMissingNumberIsNotSent() {
        ROfferActivity a = open();
        a.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorprepaidNumber).getVisibility());
        // The error view shows the number message from R.string.err_msg_number.
        assertEquals(a.getString(R.string.err_msg_number), text(a, R.id.errorprepaidNumber));
    }
}

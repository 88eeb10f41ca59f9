/*
 * Opens the PIN pad screen with the extras of a 300 postpaid payment to Aster Tel, then enters a
 * PIN by clicking the digit keys. With the right PIN the payment succeeds and MOBILE's balance
 * drops from 2500.00 to 2200.00. With a wrong one the balance stays the same, the entered code is
 * cleared and the screen stays open.
 */
package com.elledor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elledor.R;
import com.elledor.activity.RechargeTestBase;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

/** Paying by transaction PIN, started with the extras DyanmicActivity sends. */
public class TransactionPinActivityTest extends RechargeTestBase {

    private ActivityController<TransactionPinActivity> open() {
        Intent i = new Intent(context, TransactionPinActivity.class)
                .putExtra(AppConfig.TYPE, "Postpaid").putExtra(AppConfig.MN, "9811100077")
                .putExtra(AppConfig.OP, "ATP").putExtra(AppConfig.AMT, "300").putExtra(AppConfig.CUSTMN, "");
        // All ten FIELD extras are sent as empty strings, like the other blank extras.
        for (String f : new String[] {AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD4, AppConfig.FIELD5,
                AppConfig.FIELD6, AppConfig.FIELD7, AppConfig.FIELD8, AppConfig.FIELD9, AppConfig.FIELD10}) {
            i.putExtra(f, "");
        }
        i.putExtra(AppConfig.OPICON, "").putExtra(AppConfig.VIEWBILLDATA, "")
                .putExtra(AppConfig.TEXT, "Operator : Aster Tel Postpaid\nNumber : 9811100077\nAmount 300");
        return Robolectric.buildActivity(TransactionPinActivity.class, i).setup();
    }

    /**
     * Maps each digit character to its key: '7' - '0' is 7, so keys[7] is R.id.button_7. pin must
     * contain only the digits 0-9, or the index falls outside the array.
     */
    private static void enter(TransactionPinActivity a, String pin) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : pin.toCharArray()) {
            a.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void theRightPinPays() throws Exception {
        TransactionPinActivity a = open().get();
        enter(a, "1234");
        // startsWith is used because the message goes on after the amount; the 300 amount appears
        // as Rs 300.00.
        await(() -> sweetText() != null && sweetText().startsWith("Aster Tel Postpaid payment of Rs 300.00"));
        // Paying 300 out of the 2500.00 balance leaves 2200.00.
        assertEquals(new BigDecimal("2200.00"), State.balance(MOBILE));
    }

    @Test
    public void aWrongPinIsRefusedAndTheScreenStays() throws Exception {
        TransactionPinActivity a = open().get();
        enter(a, "9999");
        await(() -> "Invalid Pin!".equals(sweetText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
        // An empty code in mCodeView means the pad was reset for another try.
        assertEquals("", a.mCodeView.getCode());
        assertFalse(a.isFinishing());
    }
}

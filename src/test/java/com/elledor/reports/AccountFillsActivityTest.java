/*
 * Opens the ledger screen for a logged-in retailer, whose moves come from State.ledger, and checks
 * paging, the date spinner and the empty case through the base class's rows, rowText and
 * dialogText helpers.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.elledor.R;
import com.elledor.activity.AccountFillsActivity;
import com.elledor.requestmanager.MyPaymentHistoryListRequest;
import com.elledor.standin.State;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** Account ledger (hub tile 104), paged by 50 rows. */
public class AccountFillsActivityTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(MyPaymentHistoryListRequest.class);
    }

    private AccountFillsActivity open() {
        return Robolectric.buildActivity(AccountFillsActivity.class, new Intent(context, AccountFillsActivity.class)).setup().get();
    }

    @Test
    public void theLedgerLoadsTheNextPageAtTheEnd() throws Exception {
        login(ASHA);
        // Sixty extra moves stamped today from 12:00 to 12:59, with balances 2501.00 to 2560.00;
        // with the five moves the date test shows as already there, they make 65.
        for (int i = 0; i < 60; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("mobile", ASHA);
            m.addProperty("wallet", "main");
            m.addProperty("id", "P" + i);
            m.addProperty("credit", "1.00");
            m.addProperty("debit", "0.00");
            m.addProperty("balance", String.valueOf(2501 + i) + ".00");
            m.addProperty("summary", "Cashback " + i);
            m.addProperty("timestamp", LocalDate.now() + String.format("T12:%02d:00", i % 60));
            State.ledger.add(m);
        }
        AccountFillsActivity a = open();
        await(() -> rows(a) == 50);
        // The first page holds 50 rows with the latest move, i = 59, on top; its 2560.00 balance
        // is shown as 2560.0.
        assertEquals("Cashback 59", rowText(a, 0, R.id.info));
        assertEquals("2560.0", rowText(a, 0, R.id.bal));

        // Reaching row 49, the last of the first page, asks for the next page, which brings the
        // remaining 15 rows.
        row(a, 49);
        await(() -> rows(a) == 65);
        assertEquals("Recharge 9811122233 Aster Tel", rowText(a, 63, R.id.info));
    }

    @Test
    public void todayAfterYesterdayListsTodaysMoves() throws Exception {
        login(ASHA);
        AccountFillsActivity a = open();
        await(() -> rows(a) == 5);
        Spinner dates = a.findViewById(R.id.date);
        // Index 1 narrows the list to two moves; index 0 brings back all five.
        dates.setSelection(1);
        await(() -> rows(a) == 2 && "Recharge 9822200011 Aster Tel".equals(rowText(a, 0, R.id.info)));
        dates.setSelection(0);
        await(() -> rows(a) == 5 && "Fund transfer to Shah Telecom".equals(rowText(a, 0, R.id.info)));
    }

    @Test
    public void aRetailerWithoutMovesIsTold() throws Exception {
        login(VIKRAM);
        AccountFillsActivity a = open();
        await(() -> "Account fills not found!".equals(dialogText()));
        // rows gives -1 here, not 0, for a retailer with no moves.
        assertEquals(-1, rows(a));
    }
}

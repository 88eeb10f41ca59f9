/*
 * Tests payment requests in both directions, a dealer's view of a retailer's transactions, and the
 * company bank list. Each test logs in as a retailer or a dealer, opens a screen with the
 * DownlineTest helpers, acts on it, and compares the rows and alerts with State. requestStatus
 * reads a request's status back from State; the tests treat "0" as pending, "1" as accepted and
 * "2" as rejected. confirm presses the confirm button of the latest alert, which each accept,
 * reject or delete step needs before anything is sent.
 */
package com.elledor.downline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.BankDetailsActivity;
import com.elledor.activity.DownActivity;
import com.elledor.activity.PaymentRequestActivity;
import com.elledor.activity.UserPaymentRequestActivity;
import com.elledor.standin.State;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Payment requests both ways, downline history and the company's banks. */
public class DownlineFundsTest extends DownlineTest {

    /**
     * A linear search of State's requests by prid; it returns null when none matches.
     */
    private static String requestStatus(String prid) {
        for (JsonObject p : State.paymentRequests) {
            if (p.get("prid").getAsString().equals(prid)) {
                return p.get("status").getAsString();
            }
        }
        return null;
    }

    /**
     * Expects the latest dialog to be a SweetAlertDialog; any other kind fails the cast.
     */
    private static void confirm() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    // Job 4 (dashboard tile 1706)
    @Test
    public void theDealerAcceptsOneRequestAndRejectsTheOther() throws Exception {
        login(DEALER);
        UserPaymentRequestActivity a = open(UserPaymentRequestActivity.class, null);
        // The dealer has two pending requests, 701 and 702, shown in that order.
        await(() -> rows(a) == 2);
        row(a, 0).findViewById(R.id.accept).performClick();
        confirm();
        // Accepting 701 sets its status to "1" and drops it from the list. The retailer's balance
        // rises from 2500.00 to 3500.00, and the dealer is left with 9000.00.
        await(() -> "1".equals(requestStatus("701")) && rows(a) == 1);
        assertEquals(new BigDecimal("3500.00"), State.balance(RETAILER));
        assertEquals(new BigDecimal("9000.00"), State.balance(DEALER));

        // Request 702 has moved up to row 0. Rejecting it sets status "2", empties the list, and
        // leaves RETAILER2's balance at 150.00.
        row(a, 0).findViewById(R.id.reject).performClick();
        confirm();
        await(() -> "2".equals(requestStatus("702")) && rows(a) == 0);
        assertEquals(new BigDecimal("150.00"), State.balance(RETAILER2));
    }

    @Test
    public void acceptingWithoutTheBalanceLeavesTheRequestPending() throws Exception {
        login(DEALER);
        // With only 100.00 the dealer cannot cover request 701, so it stays "0" and the retailer
        // keeps 2500.00.
        State.user(DEALER).balance = new BigDecimal("100.00");
        UserPaymentRequestActivity a = open(UserPaymentRequestActivity.class, null);
        await(() -> rows(a) == 2);
        row(a, 0).findViewById(R.id.accept).performClick();
        confirm();
        await(() -> "Insufficient balance".equals(dialogText()));
        assertEquals("0", requestStatus("701"));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    // Job 5 (dashboard tile 1707)
    @Test
    public void theDealerSeesARetailersTransactionsOfToday() throws Exception {
        login(DEALER);
        DownActivity a = open(DownActivity.class, null);
        // Waits for all three spinner entries before picking position 1.
        await(() -> count(a, R.id.status) == 3);
        pick(a, R.id.status, 1);
        a.findViewById(R.id.icon_search).performClick();
        // The expected row count comes from State: RETAILER's transactions whose timestamp begins
        // with today's date in the yyyy-MM-dd form that LocalDate.toString gives.
        long today = State.transactions.stream().filter(t -> t.get("mobile").getAsString().equals(RETAILER)
                && t.get("timestamp").getAsString().startsWith(LocalDate.now().toString())).count();
        await(() -> rows(a) == today);
        // Guards against both counts being zero, which would pass the wait without testing
        // anything.
        assertTrue(today > 0);
    }

    @Test
    public void withoutAUserNoHistoryIsAskedFor() throws Exception {
        login(DEALER);
        DownActivity a = open(DownActivity.class, null);
        await(() -> count(a, R.id.status) == 3);
        // Searching without a pick answers with the select_user message instead of a list.
        a.findViewById(R.id.icon_search).performClick();
        assertEquals(a.getString(R.string.select_user), dialogText());
    }

    private PaymentRequestActivity requestScreen() throws Exception {
        login(RETAILER);
        PaymentRequestActivity a = open(PaymentRequestActivity.class, null);
        ListView mine = a.findViewById(R.id.activity_listview);
        // The screen is ready only once four payment modes, three banks and the retailer's one
        // earlier request have loaded.
        await(() -> count(a, R.id.select_paymentmode) == 4 && count(a, R.id.select_bank) == 3
                && mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        return a;
    }

    // Job 6 (HomeFragment tile 907, menu "payment_req")
    @Test
    public void theRetailerAsksTheUplineForFundsAndSeesTheRequest() throws Exception {
        PaymentRequestActivity a = requestScreen();
        pick(a, R.id.select_paymentmode, 2);
        // Bank position 2 is sent as bankid "B2", and the request is stored as pending.
        pick(a, R.id.select_bank, 2);
        type(a, R.id.input_amount, "2000");
        type(a, R.id.input_info, "UTR 889900");
        a.findViewById(R.id.btn_request).performClick();
        ListView mine = a.findViewById(R.id.activity_listview);
        await(() -> mine.getAdapter().getCount() == 2);
        // The confirmation shows the amount with two decimals, so 2000 appears as 2000.00.
        assertEquals("Payment request of Rs. 2000.00 sent", dialogText());
        JsonObject sent = State.paymentRequests.get(State.paymentRequests.size() - 1);
        assertEquals(RETAILER, sent.get("mobile").getAsString());
        assertEquals("B2", sent.get("bankid").getAsString());
        assertEquals("0", sent.get("status").getAsString());
    }

    @Test
    public void withoutAnAmountNoRequestIsSent() throws Exception {
        PaymentRequestActivity a = requestScreen();
        pick(a, R.id.select_paymentmode, 1);
        pick(a, R.id.select_bank, 1);
        // No amount is typed, so the form error shows and State keeps its two requests.
        a.findViewById(R.id.btn_request).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals(2, State.paymentRequests.size());
    }

    // Job 7 (HomeFragment menu "bank")
    @Test
    public void theCompanyBanksAreListedAndSearched() throws Exception {
        login(RETAILER);
        BankDetailsActivity a = open(BankDetailsActivity.class, null);
        await(() -> a.adapter != null && a.adapter.getCount() == 3);
        // The lowercase query still matches one of the three banks, which shows the account number
        // of that bank.
        type(a, R.id.search_field, "hdfc");
        assertEquals(1, a.adapter.getCount());
        View row = a.adapter.getView(0, null, a.findViewById(R.id.activity_listview));
        assertEquals("50200011223344", ((TextView) row.findViewById(R.id.ac_number)).getText().toString());
    }
}

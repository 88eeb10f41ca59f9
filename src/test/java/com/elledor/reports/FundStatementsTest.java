/*
 * Opens the fund-received and fund-transfer screens for retailer ASHA with the separatedmrbalance
 * flag set. It reads the first row of each list, then clicks report_swap and reads the other
 * wallet's result. The row readers lay out the RecyclerView before reading, so every asserted text
 * comes from a bound row.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elledor.R;
import com.elledor.activity.FundReceivedActivity;
import com.elledor.activity.FundTransferActivity;
import com.elledor.requestmanager.FundReceivedRequest;
import com.elledor.requestmanager.FundTransferRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Fund-transfer and fund-received statements (hub tiles 102, 103), main and DMR wallets. */
public class FundStatementsTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // forget is given the request classes of both screens before login, so each test begins
        // from the same setup.
        forget(FundTransferRequest.class, FundReceivedRequest.class);
        login(ASHA);
        // Stored as the login response would store it; both tests click report_swap and expect a
        // second wallet's list.
        flag("separatedmrbalance", "true");
    }

    @Test
    public void receivedFundsOfBothWalletsAreListed() throws Exception {
        FundReceivedActivity a = Robolectric.buildActivity(FundReceivedActivity.class,
                new Intent(context, FundReceivedActivity.class)).setup().get();
        // rows returns -1 until the screen sets an adapter, so this waits for the first wallet's
        // single row rather than reading an absent list.
        await(() -> rows(a) == 1);
        assertEquals("Shah Telecom (9000000002)", rowText(a, 0, R.id.name));
        assertEquals("\u20b9 1000.00", rowText(a, 0, R.id.amt));
        assertEquals("Cash deposit", rowText(a, 0, R.id.info));

        a.findViewById(R.id.report_swap).performClick();
        // The info text is part of the wait because both wallets show one row, and the count alone
        // could match before the swapped list is bound.
        await(() -> rows(a) == 1 && "DMR top-up".equals(rowText(a, 0, R.id.info)));
        assertEquals("\u20b9 2200.00", rowText(a, 0, R.id.amt));
    }

    @Test
    public void transferredFundsAreListedAndAnEmptyWalletSaysSo() throws Exception {
        FundTransferActivity a = Robolectric.buildActivity(FundTransferActivity.class,
                new Intent(context, FundTransferActivity.class)).setup().get();
        await(() -> rows(a) == 1);
        assertEquals("Shah Telecom (9000000002)", rowText(a, 0, R.id.name));
        assertEquals("\u20b9 300.00", rowText(a, 0, R.id.amt));

        a.findViewById(R.id.report_swap).performClick();
        // ASHA's second wallet has no transfers, so a SweetAlert message replaces the rows;
        // dialogText is null for any other kind of dialog.
        await(() -> "No Record Found User!".equals(dialogText()));
    }
}

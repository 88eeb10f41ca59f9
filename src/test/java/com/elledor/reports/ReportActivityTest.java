/*
 * Checks the daily report screen's figures for ASHA on both wallets, then for yesterday after
 * setting the date fields and clicking btn_view. A second test checks that a token State never
 * issued leaves the main account section hidden behind a session-expired message.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.ReportActivity;
import com.elledor.requestmanager.ReportDmrRequest;
import com.elledor.requestmanager.ReportMainRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Today's report (reports hub tile 100), main and money-transfer wallets. */
public class ReportActivityTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Both wallet request classes are passed to forget; login and flags are set per test.
        forget(ReportMainRequest.class, ReportDmrRequest.class);
    }

    private ReportActivity open() {
        return Robolectric.buildActivity(ReportActivity.class, new Intent(context, ReportActivity.class)).setup().get();
    }

    @Test
    public void todaysFiguresOfBothWalletsAreShown() throws Exception {
        login(ASHA);
        flag("separatedmrbalance", "true");
        ReportActivity a = open();
        // The wait is on the DMR closing balance; every other figure is then read without waiting.
        await(() -> "1200.00".equals(text(a, R.id.dmr_closingbalance)));
        assertEquals("Asha Mobile Point", text(a, R.id.user));
        assertEquals("2000.00", text(a, R.id.main_openingbal));
        assertEquals("2500.00", text(a, R.id.main_closingbalance));
        assertEquals("1000.00", text(a, R.id.main_addbalance));
        assertEquals("300.00", text(a, R.id.main_baltransfer));
        assertEquals("199", text(a, R.id.main_totalrecharge));
        assertEquals("3.98", text(a, R.id.main_commission));
        assertEquals("4.98", text(a, R.id.main_surcharge));
        assertEquals("0.00", text(a, R.id.dmr_openingbal));
        assertEquals("1000", text(a, R.id.dmr_totalrecharge));
        // With separatedmrbalance set, the account_dmr section is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_dmr).getVisibility());

        // Yesterday, before the DMR wallet had any credit.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        ((TextView) a.findViewById(R.id.dt1)).setText(yesterday);
        ((TextView) a.findViewById(R.id.dt2)).setText(yesterday);
        // Both dates are yesterday, so the range covers that single day.
        a.findViewById(R.id.btn_view).performClick();
        // Yesterday's main closing balance of 2000.00 matches today's opening balance asserted
        // above.
        await(() -> "0.00".equals(text(a, R.id.dmr_closingbalance)));
        assertEquals("99.00", text(a, R.id.main_openingbal));
        assertEquals("2000.00", text(a, R.id.main_closingbalance));
    }

    @Test
    public void anExpiredSessionIsRefused() throws Exception {
        login(ASHA);
        // Replacing the token with one State never issued makes the report request come back
        // refused.
        new com.elledor.appsession.SessionManager(context).setApiToken("login", "stale", "device-1");
        ReportActivity a = open();
        await(() -> "Session expired".equals(dialogText()));
        // account_main stays GONE when the session is refused.
        assertEquals(View.GONE, a.findViewById(R.id.account_main).getVisibility());
    }
}

/*
 * Checks the reports hub for ASHA: its totals come from the session figures stored by the token
 * check, and its grid has one tile per report screen, each starting its activity in order. The
 * test runs LoginRequest's token check first, then sets three feature flags, and only then opens
 * the hub.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elledor.R;
import com.elledor.activity.AccountFillsActivity;
import com.elledor.activity.FundReceivedActivity;
import com.elledor.activity.FundTransferActivity;
import com.elledor.activity.GetDMRHistoryActivity;
import com.elledor.activity.HistoryActivity;
import com.elledor.activity.ReportActivity;
import com.elledor.activity.ReportServicesActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.micro.AepsReportActivity;
import com.elledor.micro.MicroAtmActivity;
import com.elledor.requestmanager.LoginRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** Reports hub (HomeFragment menu "report"): its tiles and the screen each opens. */
public class ReportServicesActivityTest extends ReportsTestBase {

    private ReportServicesActivity open() {
        return Robolectric.buildActivity(ReportServicesActivity.class, new Intent(context, ReportServicesActivity.class)).setup().get();
    }

    @Test
    public void theFiguresAreTheUsersAndEveryTileOpensItsReport() throws Exception {
        login(ASHA);
        // The main screen's verifytoken stores the hub's figures.
        forget(LoginRequest.class);
        // A one-element array lets the callback lambda record the response type.
        String[] got = new String[1];
        LoginRequest.getInstance(context).serverRequest((type, msg) -> got[0] = type, new SessionManager(context).getUSER_NAME(),
                "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<>());
        await(() -> got[0] != null);
        // forget runs again after the check, as it did before it.
        forget(LoginRequest.class);
        flag("enablefingpayaeps", "true");
        flag("enableinstantpaydmr", "true");
        flag("enablemicroatm", "true");
        ReportServicesActivity a = open();
        // These three totals are read from what the token check stored, not fetched by the hub.
        assertEquals("5", text(a, R.id.totalSuccess));
        assertEquals("1", text(a, R.id.totalFailed));
        assertEquals("2798", text(a, R.id.totalactivation));
        GridView grid = a.findViewById(R.id.gridviewtab_report);
        // Order matters: grid position i must start screens[i].
        Class<?>[] screens = {ReportActivity.class, HistoryActivity.class, FundTransferActivity.class,
            FundReceivedActivity.class, AccountFillsActivity.class, AepsReportActivity.class,
            GetDMRHistoryActivity.class, MicroAtmActivity.class};
        // The tile count must equal the eight screens listed.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // getView builds tile i, and performItemClick passes it to the grid's click listener
            // as a tap would.
            View tile = grid.getAdapter().getView(i, null, grid);
            grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
            // getNextStartedActivity takes each started intent once, so each pass reads only the
            // intent its tile just started.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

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
import com.elledor.micro.AepsReportActivity;
import com.elledor.micro.MicroAtmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Reports hub (HomeFragment menu "report"): its tiles and the screen each opens. */
public class ReportServicesActivityTest extends ReportsTestBase {

    private ReportServicesActivity open() {
        return Robolectric.buildActivity(ReportServicesActivity.class, new Intent(context, ReportServicesActivity.class)).setup().get();
    }

    @Test
    public void everyTileOpensItsReport() {
        login(ASHA);
        flag("enablefingpayaeps", "true");
        flag("enableinstantpaydmr", "true");
        flag("enablemicroatm", "true");
        ReportServicesActivity a = open();
        GridView grid = a.findViewById(R.id.gridviewtab_report);
        Class<?>[] screens = {ReportActivity.class, HistoryActivity.class, FundTransferActivity.class,
            FundReceivedActivity.class, AccountFillsActivity.class, AepsReportActivity.class,
            GetDMRHistoryActivity.class, MicroAtmActivity.class};
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

/*
 * Checks the money-transfer history screen for two retailers: ASHA, whose single transfer appears
 * as one row, and VIKRAM, who has none and gets a message dialog instead.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.GetDMRHistoryActivity;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Money-transfer report (hub tile 106). */
public class GetDMRHistoryActivityTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Login is left to each test because the two tests use different retailers.
        forget(IPayGetHistoryListRequest.class);
    }

    @Test
    public void todaysTransfersAreListed() throws Exception {
        login(ASHA);
        GetDMRHistoryActivity a = Robolectric.buildActivity(GetDMRHistoryActivity.class,
                new Intent(context, GetDMRHistoryActivity.class)).setup().get();
        await(() -> rows(a) == 1);
        assertEquals("Bank. HDFC Bank", rowText(a, 0, R.id.bank));
        assertEquals("A/C No. 50100012345678", rowText(a, 0, R.id.accountnumber));
        // Each field carries its label prefix in the row, e.g. the RRN is shown after "Bank RRN. :
        // ".
        assertEquals("Bank RRN. : IMPS445566", rowText(a, 0, R.id.rrn));
    }

    @Test
    public void noTransfersAreReported() throws Exception {
        login(VIKRAM);
        Robolectric.buildActivity(GetDMRHistoryActivity.class, new Intent(context, GetDMRHistoryActivity.class)).setup();
        // The latest dialog can first be one without fancy_message, so the wait checks for that
        // view before the cast and text read below.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fancy_message) != null);
        assertEquals("transaction record not found!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fancy_message)).getText().toString());
    }
}

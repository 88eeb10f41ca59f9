/*
 * Checks the AEPS and micro-ATM reports. ASHA's single transaction of each kind is listed with a
 * masked card or ID number, and VIKRAM, who has none, gets a "No record found!" message. The AEPS
 * empty case reads the dialog's fancy_message view, while the micro-ATM one reads SweetAlert
 * content text through dialogText.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.micro.AepsReportActivity;
import com.elledor.micro.AepsReportRequest;
import com.elledor.micro.MicroATMTransRequest;
import com.elledor.micro.MicroAtmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** AEPS transaction report (hub tile 105) and micro-ATM transaction report (hub tile 107). */
public class MicroReportsTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Both screens' request classes are passed to forget; login is left to each test since the
        // retailer differs.
        forget(AepsReportRequest.class, MicroATMTransRequest.class);
    }

    @Test
    public void todaysAepsTransactionsAreListed() throws Exception {
        login(ASHA);
        AepsReportActivity a = Robolectric.buildActivity(AepsReportActivity.class, new Intent(context, AepsReportActivity.class)).setup().get();
        await(() -> rows(a) == 1);
        assertEquals("Cash Withdrawal", rowText(a, 0, R.id.txntype));
        // All but the last four digits of the ID number come out as X.
        assertEquals("XXXXXXXX4321", rowText(a, 0, R.id.idno));
        // The AEPS amount is shown without decimals, unlike the two-place amounts of the fund
        // statements.
        assertEquals("\u20b9 500", rowText(a, 0, R.id.amt));
    }

    @Test
    public void noAepsTransactionsAreReported() throws Exception {
        login(VIKRAM);
        Robolectric.buildActivity(AepsReportActivity.class, new Intent(context, AepsReportActivity.class)).setup();
        // The latest dialog may not yet be the message dialog, so the wait checks for
        // fancy_message before it is cast and read.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fancy_message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No record found!", ((TextView) d.findViewById(R.id.fancy_message)).getText().toString());
    }

    @Test
    public void todaysMicroAtmTransactionsAreListed() throws Exception {
        login(ASHA);
        MicroAtmActivity a = Robolectric.buildActivity(MicroAtmActivity.class, new Intent(context, MicroAtmActivity.class)).setup().get();
        await(() -> rows(a) == 1);
        assertEquals("HDFC Bank", rowText(a, 0, R.id.bank));
        assertEquals("XXXXXXXXXXXX9876", rowText(a, 0, R.id.idno));
        assertEquals("412233445577", rowText(a, 0, R.id.rrn));
    }

    @Test
    public void noMicroAtmTransactionsAreReported() throws Exception {
        login(VIKRAM);
        Robolectric.buildActivity(MicroAtmActivity.class, new Intent(context, MicroAtmActivity.class)).setup();
        // This message is SweetAlert content text, so dialogText alone can be awaited.
        await(() -> "No record found!".equals(dialogText()));
    }
}

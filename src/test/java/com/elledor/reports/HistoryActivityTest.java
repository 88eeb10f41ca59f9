/*
 * Drives the recharge history screen through its list, status filter, date search, row buttons
 * (complaint, copy, invoice, repeat) and report_swap to the money-transfer side. open builds the
 * screen and waits until ASHA's two rows are in the adapter, so each row test starts from the same
 * two-row list. The complaint test then reads State's transaction record to see what was stored.
 * The invoice test first loads the operator list through AllOperatorBackGroundRequest before
 * opening the screen.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.HistoryActivity;
import com.elledor.activity.PrepaidActivity;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.AllOperatorBackGroundRequest;
import com.elledor.requestmanager.ComplaintRequest;
import com.elledor.requestmanager.DMRHistoryListRequest;
import com.elledor.requestmanager.HistoryListRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Recharge and money-transfer history (hub tile 101) and its row actions. */
public class HistoryActivityTest extends ReportsTestBase {
    /**
     * Set by the operator-list callback to the response type; it stays null until that request
     * answers, which the invoice test waits on.
     */
    private String loaded;

    @Before
    public void fresh() throws ReflectiveOperationException {
        // The operator-list request class is included because one test calls it directly.
        forget(HistoryListRequest.class, DMRHistoryListRequest.class, ComplaintRequest.class, AllOperatorBackGroundRequest.class);
    }

    private HistoryActivity open() throws Exception {
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(context, HistoryActivity.class)).setup().get();
        // ASHA has two rows: index 0 is the failed recharge and index 1 the Aster Tel recharge
        // that the row-action tests use.
        await(() -> rows(a) == 2);
        return a;
    }

    @Test
    public void todaysRechargesAreListedAndFilteredByStatus() throws Exception {
        login(ASHA);
        HistoryActivity a = open();
        assertEquals("FAILED", rowText(a, 0, R.id.status_first));
        assertEquals("Aster Tel", rowText(a, 1, R.id.provider));
        ((Spinner) a.findViewById(R.id.status)).setSelection(1);
        // Spinner position 1 leaves a single row, the AT778812 recharge.
        await(() -> rows(a) == 1);
        assertEquals("AT778812", rowText(a, 0, R.id.txnid));
        // From yesterday on, yesterday's recharge lists after today's.
        ((TextView) a.findViewById(R.id.inputDate1)).setText(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        a.findViewById(R.id.icon_search).performClick();
        // Moving the start date back to yesterday brings the earlier AT770001 recharge in as the
        // second row.
        await(() -> rows(a) == 2 && "AT770001".equals(rowText(a, 1, R.id.txnid)));
    }

    @Test
    public void aComplaintIsRaisedFromARow() throws Exception {
        login(ASHA);
        HistoryActivity a = open();
        // request_refund on row 1 first opens a SweetAlert confirm; its confirm button then opens
        // the reason form read on the next line.
        row(a, 1).findViewById(R.id.request_refund).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.reason)).setText("Not credited");
        form.findViewById(R.id.btn_submit).performClick();
        // The screen reloads after the answer: the row now shows the open complaint.
        await(() -> "Complaint raised".equals(rowText(a, 1, R.id.request_refund)));
        // The reason typed into the form is stored on State.transactions index 0 under
        // "complaint".
        assertEquals("Not credited", State.transactions.get(0).get("complaint").getAsString());
    }

    @Test
    public void tappingTheShownTransactionIdCopiesIt() throws Exception {
        login(ASHA);
        HistoryActivity a = open();
        assertEquals("AT778812", rowText(a, 1, R.id.txnid));
        // The click goes to the transaction id text itself; the clipboard's first item must match
        // the shown AT778812.
        row(a, 1).findViewById(R.id.txnid).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AT778812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theInvoiceOpensAndTheRechargeRepeats() throws Exception {
        login(ASHA);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new com.elledor.appsession.SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The test waits for this answer before opening the screen; the later repeat step expects
        // PrepaidActivity filled with the row's number and amount.
        AllOperatorBackGroundRequest.getInstance(context).serverRequest((type, body) -> loaded = type, AppConfig.OPERATORS_LIST_URL, params);
        await(() -> loaded != null);
        HistoryActivity a = open();
        row(a, 1).findViewById(R.id.pdf).performClick();
        Intent invoice = shadowOf(a).getNextStartedActivity();
        // The invoice intent's data is PRINT_INVOICE_URL, then the row's id 501, then TYPE_PDF.
        assertEquals(AppConfig.PRINT_INVOICE_URL + "501" + AppConfig.TYPE_PDF, invoice.getDataString());

        row(a, 1).findViewById(R.id.repeat_rech).performClick();
        Intent repeat = shadowOf(a).getNextStartedActivity();
        assertEquals(PrepaidActivity.class.getName(), repeat.getComponent().getClassName());
        // Building PrepaidActivity from the very intent the row started checks that its extras
        // fill the number and amount fields.
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class, repeat).setup().get();
        assertEquals("9811122233", text(prepaid, R.id.input_prepaidnumber));
        assertEquals("199", text(prepaid, R.id.input_amount));
    }

    @Test
    public void moneyTransfersAreListedOnTheDmrSide() throws Exception {
        login(ASHA);
        // report_swap is exercised with this flag set, as in the other two-wallet tests.
        flag("separatedmrbalance", "true");
        HistoryActivity a = open();
        a.findViewById(R.id.report_swap).performClick();
        // open already waited for two rows, so the wait needs both the single row and the IMPS
        // provider to know the swapped list is bound.
        await(() -> rows(a) == 1 && "IMPS".equals(rowText(a, 0, R.id.provider)));
        assertEquals("IMPS445566", rowText(a, 0, R.id.txnid));
    }

    @Test
    public void aRetailerWithoutTransactionsSeesAnEmptyList() throws Exception {
        login(VIKRAM);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(context, HistoryActivity.class)).setup().get();
        // "ELSE" only closes the wait dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // -1 means no adapter was ever set, not an adapter with zero rows.
        assertEquals(-1, rows(a));
    }
}

/*
 * Drives SettlementActivity in Robolectric as a logged-in user and checks the screen against the
 * user's data, which the tests read through State by mobile number. open() issues a token, builds
 * the activity and waits until both the balance and the bank list have loaded. The static helpers
 * then click through the add, picker, transfer and delete dialogs, and ShadowDialog always hands
 * back the newest dialog. The tests cover adding, listing and deleting an account, settling within
 * and beyond the balance, a cancelled transfer mode, bad or empty input, no network, and two
 * overlapping requests on one request instance.
 */
package com.elledor.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.settlement.act.SettlementActivity;
import com.elledor.settlement.request.AddSettlementRequest;
import com.elledor.settlement.request.DeleteSettlementRequest;
import com.elledor.settlement.request.DoSettlementRequest;
import com.elledor.settlement.request.SettlementListRequest;
import com.elledor.standin.State;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Main AEPS settlement (HomeFragment tile 1002): accounts and settle to bank. */
public class SettlementActivityTest extends StandInTest {
    /**
     * The account every token is issued for and that State.user is looked up by; open() expects it
     * to start with a settlement balance of 1800.00.
     */
    static final String MOBILE = "9000000001";

    @Before
    public void fresh() throws ReflectiveOperationException {
        // The request classes used by this screen are handed to the inherited forget helper before
        // each test, and the static Constant lists are swapped for empty ones so rows or banks
        // from an earlier test cannot show up here.
        forget(SettlementListRequest.class, AddSettlementRequest.class, DeleteSettlementRequest.class,
                DoSettlementRequest.class, GetBankListRequest.class);
        Constant.SETTLEMENTLIST = new ArrayList<>();
        Constant.BANKIFSC_LIST = new ArrayList<>();
    }

    private SettlementActivity open() throws InterruptedException {
        // The token must be stored before the activity is built, because the balance and bank
        // requests start while the activity is set up.
        new SessionManager(context).setApiToken("login", State.issueToken(MOBILE), "device-1");
        SettlementActivity a = Robolectric.buildActivity(SettlementActivity.class,
                new Intent(context, SettlementActivity.class)).setup().get();
        // Waits for both loads, since addAccount needs the bank picker filled and the balance
        // assertions compare against 1800.00.
        await(() -> "Rs. 1800.00".equals(text(a, R.id.bal)) && !Constant.BANKIFSC_LIST.isEmpty());
        return a;
    }

    /**
     * Public and static so other tests can read the same views of the settlement screen.
     */
    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String dialogText() {
        // Reads the newest dialog even if it has been dismissed; any other dialog type gives null,
        // so waits on this text must check for null first.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() : null;
    }

    public static int rows(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        // -1 means no adapter has been set yet, which tells "list not loaded" apart from an empty
        // list that gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row view of the first account, laid out. */
    public static View firstRow(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        // RecyclerView creates no child views until it is measured and laid out, which Robolectric
        // does not do by itself; the exact 1080 by 1920 size leaves room for the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Null when the list has no rows, so callers wait for rows(a) to reach at least 1 first.
        return list.getChildAt(0);
    }

    /** Fills the add form (bank picked in the picker) and submits it. */
    public static void addAccount(android.app.Activity a, String acno, String ifsc, int bank) {
        // The account number and IFSC are typed before the picker is opened; the bank index picks
        // a row of the picker list, and the tests show index 1 gives "HDFC Bank".
        a.findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ac_no)).setText(acno);
        ((EditText) form.findViewById(R.id.ifsc)).setText(ifsc);
        form.findViewById(R.id.search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView banks = picker.findViewById(R.id.banklist);
        banks.performItemClick(banks.getAdapter().getView(bank, null, banks), bank, bank);
        // The picker is closed before submitting, so the add form is left as the newest dialog.
        picker.dismiss();
        form.findViewById(R.id.btn_submit).performClick();
    }

    /** Opens the transfer dialog of the first row and submits the amount. */
    public static void settle(android.app.Activity a, String amount) {
        // The transfer dialog belongs to the first row, so an account must already be listed.
        firstRow(a).findViewById(R.id.transfer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // NEFT is chosen before the amount is typed; the cancelled-mode test below skips this step
        // on purpose.
        d.findViewById(R.id.neft).performClick();
        ((EditText) d.findViewById(R.id.amt)).setText(amount);
        d.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void anAccountIsAddedListedAndDeleted() throws Exception {
        SettlementActivity a = open();
        addAccount(a, "123456789012", "HDFC0001234", 1);
        await(() -> rows(a) == 1);
        // Index 1 in the picker is expected to store the account under the name "HDFC Bank".
        assertEquals("HDFC Bank", ((TextView) firstRow(a).findViewById(R.id.accountname)).getText().toString());

        firstRow(a).findViewById(R.id.del).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> rows(a) == 0);
        // The listed row going away is not enough: the account must also be gone from the user's
        // data.
        assertTrue(State.user(MOBILE).settlementAccounts.isEmpty());
    }

    @Test
    public void settlingMovesTheBalanceToTheAccount() throws Exception {
        SettlementActivity a = open();
        addAccount(a, "123456789012", "SBIN0004321", 0);
        await(() -> rows(a) == 1);
        settle(a, "500");
        // 1800.00 minus the settled 500 leaves 1300.00, both on screen and in the user's data.
        await(() -> "Rs. 1300.00".equals(text(a, R.id.bal)));
        assertEquals(new BigDecimal("1300.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aCancelledModeIsNotSentFromTheNextDialog() throws Exception {
        SettlementActivity a = open();
        addAccount(a, "123456789012", "SBIN0004321", 0);
        await(() -> rows(a) == 1);
        // The first dialog picks NEFT and is then cancelled without submitting.
        firstRow(a).findViewById(R.id.transfer).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.neft).performClick();
        cancelled.findViewById(R.id.cancel).performClick();
        // The second dialog is submitted for 100 without touching the mode, so the mode must start
        // fresh rather than keep the cancelled NEFT choice.
        firstRow(a).findViewById(R.id.transfer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.amt)).setText("100");
        d.findViewById(R.id.btn_submit).performClick();
        await(() -> dialogText() != null && dialogText().contains(" settled by "));
        // The result text must name IMPS, the mode the tests expect when none is picked.
        assertTrue(dialogText(), dialogText().contains(" settled by IMPS "));
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        SettlementActivity a = open();
        addAccount(a, "123456789012", "SBIN0004321", 0);
        await(() -> rows(a) == 1);
        // 5000 is more than the 1800.00 balance, so the request must be refused.
        settle(a, "5000");
        await(() -> "Insufficient settlement balance".equals(dialogText()));
        // The refused request must leave the balance at 1800.00.
        assertEquals(new BigDecimal("1800.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aBadIfscIsRefused() throws Exception {
        SettlementActivity a = open();
        // "HDFC1234" has 8 characters, unlike the 11 of the valid codes used above, and the test
        // expects it to be refused.
        addAccount(a, "123456789012", "HDFC1234", 1);
        await(() -> "Invalid IFSC".equals(dialogText()));
        assertTrue(State.user(MOBILE).settlementAccounts.isEmpty());
    }

    @Test
    public void emptyFieldsAreFlaggedAndNothingIsSent() throws Exception {
        SettlementActivity a = open();
        a.findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Nothing is typed, so both error views must appear and the form must stay open, with no
        // request sent.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorac_no).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorifsc).getVisibility());
        assertTrue(form.isShowing());
    }

    @Test
    public void offlineNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity must report the connection message while it is
        // being set up instead of sending requests.
        shadowOf(cm).setActiveNetworkInfo(null);
        new SessionManager(context).setApiToken("login", State.issueToken(MOBILE), "device-1");
        SettlementActivity a = Robolectric.buildActivity(SettlementActivity.class,
                new Intent(context, SettlementActivity.class)).setup().get();
        assertEquals(context.getString(R.string.network_conn), dialogText());
        // The balance view stays empty because no balance answer ever arrives.
        assertEquals("", text(a, R.id.bal));
    }

    @Test
    public void overlappingTransfersEachAnswerTheirOwnCaller() throws Exception {
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        Map<String, String> params = Map.of(AppConfig.FORMAT, AppConfig.JSON);
        // Both calls go through the same instance returned by getInstance, each with its own
        // callback, and the second starts before the first has been answered.
        DoSettlementRequest.getInstance(context).serverRequest((type, response) -> first.add(type), AppConfig.DO_SETTLEMENT_URL, params);
        DoSettlementRequest.getInstance(context).serverRequest((type, response) -> second.add(type), AppConfig.DO_SETTLEMENT_URL, params);
        // Waits for two answers in total, in whatever order they arrive.
        await(() -> first.size() + second.size() == 2);
        // Exactly one answer for the first caller, and so one for the second, shows the answers
        // were not both sent to the newer callback.
        assertEquals(1, first.size());
    }
}

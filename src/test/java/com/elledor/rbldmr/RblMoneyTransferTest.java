/*
 * Drives the RBL money-transfer screens through sender lookup and registration, beneficiary
 * validation, adding, OTP activation and deactivation, transfers and refunds, then checks the
 * results on screen and in State, whose balances, sender limits, beneficiaries, transfers and
 * ledger the requests change. Each test starts from loggedIn, which resets static RBLConstant and
 * AppConfig state, verifies the retailer's token and loads settings. The helpers chain:
 * enterSender hosts MoneyRBLFragment with a mobile typed in, querySender presses validate and
 * returns the next started intent, and tabs builds RBLTabsActivity from it and waits for its
 * lists. Outcomes appear as SweetAlertDialogs, read through ShadowDialog and matched by their
 * content text.
 */
package com.elledor.rbldmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.activity.CustomActivity;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.rbldmr.activity.RBLCreateSenderActivity;
import com.elledor.rbldmr.activity.RBLOTPActivity;
import com.elledor.rbldmr.activity.RBLRefundActivity;
import com.elledor.rbldmr.activity.RBLTabsActivity;
import com.elledor.rbldmr.activity.RBLTransferActivity;
import com.elledor.rbldmr.model.RBLModel;
import com.elledor.rbldmr.rblfragment.MoneyRBLFragment;
import com.elledor.rbldmr.rblfragment.RBLAddBenefFragment;
import com.elledor.rbldmr.rblfragment.RBLBeneficiariesFragment;
import com.elledor.rbldmr.rblfragment.RBLBeneficiariesTransFragment;
import com.elledor.rbldmr.rblrequestmanager.RBLAutoQueryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLBeneficiaryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLDeactivateBeneficiaryRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLGetHistoryListRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLLoginRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryBeneficiaryListRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLReSendBeneficiaryRegistrationOTPRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLRefundTransactionRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLSenderRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLTransferRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateBenRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateBeneficiaryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateDeactivateBeneficiaryRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateRefundTransactionRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.spdmr.sprequestdmr.BankIFSCListRequest;
import com.elledor.standin.State;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** RBL money transfer: sender login and registration, beneficiaries with OTP, transfer, history and refund. */
public class RblMoneyTransferTest extends StandInTest {
    /**
     * Retailer whose wallet the flows debit and credit; it starts at 2500.00, so a 5.00 validation
     * fee leaves 2495.00 and a 500 transfer leaves 2000.00.
     */
    private static final String RETAILER = "9000000001";
    /**
     * Seeded sender with a monthly limit of 24300, one beneficiary at row 0 and a transfer, 80001,
     * waiting for a refund claim.
     */
    private static final String SENDER = "9876500201";
    /**
     * Built in loggedIn; tests read the stored RBL customer from it, and one test overwrites its
     * token.
     */
    private SessionManager session;
    /**
     * Written by the login callback with its first argument; loggedIn waits for it to read
     * SUCCESS.
     */
    private String loggedIn;

    /** A logged-in retailer with settings loaded, as CustomActivity leaves things before HomeFragment's tile 1104. */
    @Before
    public void loggedIn() throws Exception {
        // Every request class the screens below can reach goes to forget before each test.
        forget(RBLLoginRequest.class, RBLKeepAliveRequest.class, RBLQueryRegistrationRequest.class,
                RBLAutoQueryRegistrationRequest.class, RBLSenderRegistrationRequest.class, RBLQueryBeneficiaryListRequest.class,
                RBLBeneficiaryRegistrationRequest.class, RBLValidateBenRequest.class, RBLReSendBeneficiaryRegistrationOTPRequest.class,
                RBLValidateBeneficiaryRegistrationRequest.class, RBLDeactivateBeneficiaryRequest.class,
                RBLValidateDeactivateBeneficiaryRequest.class, RBLTransferRequest.class, RBLGetHistoryListRequest.class,
                RBLRefundTransactionRequest.class, RBLValidateRefundTransactionRequest.class, BankIFSCListRequest.class,
                LoginRequest.class, AutoSettingsRequest.class);
        // RBLConstant and AppConfig hold static state that lives on across tests in one JVM; fresh
        // lists matter because tabs() waits for BENEFICIARYDETAIL and GETHISTORY to become
        // non-empty, which leftovers from an earlier test would satisfy at once, and the listeners
        // are cleared so none set by an earlier test's screens remains.
        RBLConstant.RBLDMR = new RBLModel();
        RBLConstant.BENEFICIARYDETAIL = new ArrayList<>();
        RBLConstant.GETHISTORY = new ArrayList<>();
        AppConfig.BALUPDATELISTENER_RBL = null;
        AppConfig.BALUPDATELISTENER_LIMIT_RBL = null;
        AppConfig.TAB_REFERSH_LISTENER = null;
        AppConfig.POSITION = 0;
        // The token comes from State for RETAILER and must be stored before the two requests,
        // since the settings parameters read it back from the session.
        session = new SessionManager(context);
        session.setApiToken(State.issueToken(RETAILER));
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        // RBLDMR was just replaced, so its minimum amount reading 100 is taken as the sign that
        // this run's settings load arrived; together with SUCCESS from the login callback, both
        // requests have reported back.
        await(() -> "SUCCESS".equals(loggedIn) && "100".equals(RBLConstant.RBLDMR.getMinamt()));
    }

    /** MoneyRBLFragment in the place of HomeFragment (CustomActivity's rootLayout), the mobile typed in. */
    private MoneyRBLFragment enterSender(String mobile) {
        // A bare AppCompatActivity brought to resumed state hosts the fragment; commitNow runs the
        // transaction at once so getView is non-null when the mobile is typed.
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoneyRBLFragment f = new MoneyRBLFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        ((EditText) f.getView().findViewById(R.id.customer_no)).setText(mobile);
        return f;
    }

    private Intent querySender(String mobile) throws InterruptedException {
        return querySender(enterSender(mobile));
    }

    /** Logs in, then continues with the mobile: the registration query picks the next screen. */
    private static Intent querySender(MoneyRBLFragment f) throws InterruptedException {
        // validate shows only once the fragment's RBL session is up; with an expired token it
        // stays INVISIBLE, as anExpiredTokenGetsNoRblSession checks, and this wait would not
        // succeed.
        await(() -> f.validate.getVisibility() == View.VISIBLE);
        f.validate.performClick();
        // The query decides the screen: a registered mobile opens RBLTabsActivity, an unknown one
        // RBLCreateSenderActivity.
        return next(f.getActivity());
    }

    private static Intent next(Activity a) throws InterruptedException {
        // peek leaves the intent queued while polling; get then removes it, so a later call sees
        // the next start.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The tabs screen of the seeded sender, with its beneficiaries, history and banks loaded. */
    private RBLTabsActivity tabs() throws InterruptedException {
        // Robolectric only records started activities, so the tabs screen is built from the intent
        // the query produced; the wait covers both lists and the beneficiaries list view, and
        // idling the main looper then runs posted UI work before rows are read.
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class, querySender(SENDER)).setup().get();
        await(() -> !RBLConstant.BENEFICIARYDETAIL.isEmpty() && !RBLConstant.GETHISTORY.isEmpty()
                && fragment(tabs, RBLBeneficiariesFragment.class).getView().findViewById(R.id.activity_listview) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Searches only the fragments added to this activity's support manager, returning the
        // first of the type or null; the cast is checked by isInstance just above.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Row n of a fragment's list, laid out so its clicks see their adapter position. */
    private static View row(Fragment f, int n) {
        // A RecyclerView creates no view holders before a layout pass, which Robolectric does not
        // run by itself here; measuring and laying out at 1080 by 1920 binds the rows that fit, so
        // row n must be among them or findViewHolderForAdapterPosition returns null.
        RecyclerView list = f.getView().findViewById(R.id.activity_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private static SweetAlertDialog sweet() {
        // The latest dialog may already be dismissed or be another kind, so anything but a showing
        // SweetAlertDialog reads as null; anAmountAboveTheMaximumIsNotSent relies on that null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static void awaitDialog(String content) throws InterruptedException {
        // Matching the exact content text tells a result apart from an earlier dialog still
        // showing, such as the confirmation prompt raised before a request.
        await(() -> sweet() != null && content.equals(sweet().getContentText()));
    }

    private static void confirm() {
        // Accepts whatever SweetAlertDialog is showing, a prompt before a request or a result;
        // with none showing sweet() is null and this throws.
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private static JsonObject find(String list, String key, String value) {
        // Linear search of one array in State.rbl() by the string value of key; null stands for
        // absence, as for a deleted beneficiary or a sender that was never registered.
        for (JsonElement e : State.rbl().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // Job 1: main screen tile 1104, a registered sender's mobile opens the tabs with the sender's
    // name and limit; back returns to the main screen.
    @Test
    public void aRegisteredSenderOpensTheTabs() throws Exception {
        // The cast below expects the tile to leave MoneyRBLFragment in rootLayout.
        CustomActivity main = MainScreen.openTransferTile(context, RETAILER, 1104);
        MoneyRBLFragment f = (MoneyRBLFragment) main.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        ((EditText) f.getView().findViewById(R.id.customer_no)).setText(SENDER);
        Intent i = querySender(f);
        assertEquals(RBLTabsActivity.class.getName(), i.getComponent().getClassName());
        // The query also stores the sender's mobile in the session.
        assertEquals(SENDER, session.getPrefRblCustomer());
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class, i).setup().get();
        assertEquals("Suresh Nair", ((TextView) tabs.findViewById(R.id.sendername)).getText().toString());
        // The limit is rendered as a decimal, so 24300 shows as 24300.0.
        assertEquals("Available Monthly Limit ₹ 24300.0", ((TextView) tabs.findViewById(R.id.limit)).getText().toString());
        MainScreen.assertBackShowsHome(main);
    }

    // Job 1: an unknown mobile goes to sender registration, which registers it.
    @Test
    public void aNewSenderIsRegistered() throws Exception {
        Intent i = querySender("9876500299");
        assertEquals(RBLCreateSenderActivity.class.getName(), i.getComponent().getClassName());
        RBLCreateSenderActivity a = Robolectric.buildActivity(RBLCreateSenderActivity.class, i).setup().get();
        assertEquals("9876500299", ((EditText) a.findViewById(R.id.input_username)).getText().toString());
        // The decor view is the window's root, so text() finds each field wherever the layout puts
        // it.
        View form = a.getWindow().getDecorView();
        text(form, R.id.input_first, "Kavya");
        text(form, R.id.input_last, "Rao");
        // The date goes in as year-month-day; the day-first form is refused in
        // anInvalidBirthDateIsNotSent.
        text(form, R.id.input_birth, "1992-08-15");
        text(form, R.id.input_address, "110001");
        a.findViewById(R.id.btn_add).performClick();
        awaitDialog("Sender registered successfully");
        JsonObject s = find("senders", "mobile", "9876500299");
        assertEquals("Kavya", s.get("firstname").getAsString());
        // A new sender starts with a limit of 25000.
        assertEquals("25000", s.get("limit").getAsString());
        confirm();
        // Confirming the result dialog finishes the registration screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anExpiredTokenGetsNoRblSession() throws Exception {
        // The token is replaced before the fragment is created, so its RBL login runs with it and
        // fails.
        session.setApiToken("expired");
        MoneyRBLFragment f = enterSender(SENDER);
        await(() -> f.responsemsg.getText().length() > 0);
        assertEquals("Session expired, please log in again", f.responsemsg.getText().toString());
        assertEquals(View.INVISIBLE, f.validate.getVisibility());
    }

    @Test
    public void anInvalidBirthDateIsNotSent() throws Exception {
        RBLCreateSenderActivity a = Robolectric.buildActivity(RBLCreateSenderActivity.class, querySender("9876500299")).setup().get();
        View form = a.getWindow().getDecorView();
        text(form, R.id.input_first, "Kavya");
        // Day-first date: the screen shows its inline error and, as the null lookup below shows,
        // no sender is stored.
        text(form, R.id.input_birth, "15-08-1992");
        text(form, R.id.input_address, "110001");
        a.findViewById(R.id.btn_add).performClick();
        TextView error = a.findViewById(R.id.errorinputBirth);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.err_msg_valid_dateofbirth), error.getText().toString());
        assertNull(find("senders", "mobile", "9876500299"));
    }

    @Test
    public void aBadPincodeIsRefused() throws Exception {
        RBLCreateSenderActivity a = Robolectric.buildActivity(RBLCreateSenderActivity.class, querySender("9876500299")).setup().get();
        View form = a.getWindow().getDecorView();
        text(form, R.id.input_first, "Kavya");
        text(form, R.id.input_birth, "1992-08-15");
        // A four-digit pincode is refused through an error dialog titled with R.string.oops rather
        // than an inline error.
        text(form, R.id.input_address, "1100");
        a.findViewById(R.id.btn_add).performClick();
        awaitDialog("Name, date of birth and a 6-digit pincode are required");
        assertEquals(a.getString(R.string.oops), sweet().getTitleText());
        assertNull(find("senders", "mobile", "9876500299"));
    }

    /** The add tab's form filled with the seeded account that validates. */
    private View addForm(RBLTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting the tab schedules the fragment change; idling the looper runs it so
        // RBLAddBenefFragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(tabs, RBLAddBenefFragment.class).getView();
        // The add form comes pre-filled with the current sender's mobile.
        assertEquals(SENDER, ((EditText) form.findViewById(R.id.input_username)).getText().toString());
        text(form, R.id.input_name, "Pooja");
        text(form, R.id.input_mobile, "9876500212");
        // This account and IFSC validate; anUnknownAccountIsNotValidated swaps in 99999999 to get
        // a failure.
        text(form, R.id.input_number, "30012345678");
        text(form, R.id.input_ifsc, "ICIC0000104");
        return form;
    }

    // Job 2: the account is validated for the fee, added, and confirmed with the (resent) OTP.
    @Test
    public void aBeneficiaryIsValidatedAddedAndConfirmed() throws Exception {
        RBLTabsActivity tabs = tabs();
        View form = addForm(tabs);
        form.findViewById(R.id.btn_validate).performClick();
        // The validate click raises a confirmation first; accepting it here sends the request.
        confirm();
        awaitDialog("Account verified: Pooja Menon");
        assertEquals("SUCCESS", sweet().getTitleText());
        // The name field is replaced with the name the validation returned.
        assertEquals("Pooja Menon", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        // Validation costs a fee: 2500.00 less 5.00 leaves 2495.00, while a failed validation
        // leaves the balance at 2500.00.
        assertEquals(new BigDecimal("2495.00"), State.balance(RETAILER));
        sweet().dismiss();

        form.findViewById(R.id.btn_add).performClick();
        Intent i = next(tabs);
        assertEquals(RBLOTPActivity.class.getName(), i.getComponent().getClassName());
        // Adding stores the beneficiary as PENDING, and its code in State is the one handed to the
        // OTP screen as BeneficiaryCode.
        JsonObject b = find("beneficiaries", "account", "30012345678");
        assertEquals("PENDING", b.get("status").getAsString());
        assertEquals(b.get("code").getAsString(), i.getStringExtra("BeneficiaryCode"));
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, i).setup().get();
        otp.findViewById(R.id.re_otc).performClick();
        awaitDialog("OTP resent to the sender's mobile");
        sweet().dismiss();
        // The OTP is read from the beneficiary record in State, after the resend.
        text(otp.getWindow().getDecorView(), R.id.input_otp, b.get("otp").getAsString());
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Beneficiary activated");
        // The record found before the request reads ACTIVE after it.
        assertEquals("ACTIVE", b.get("status").getAsString());
        confirm();
        // Confirming the activation dialog starts the tabs screen again.
        assertEquals(RBLTabsActivity.class.getName(), next(otp).getComponent().getClassName());
    }

    @Test
    public void anUnknownAccountIsNotValidated() throws Exception {
        View form = addForm(tabs());
        text(form, R.id.input_number, "99999999");
        form.findViewById(R.id.btn_validate).performClick();
        confirm();
        awaitDialog("Account not found");
        assertEquals("FAILED", sweet().getTitleText());
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void aWrongOtpLeavesTheBeneficiaryPending() throws Exception {
        RBLTabsActivity tabs = tabs();
        addForm(tabs).findViewById(R.id.btn_add).performClick();
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, next(tabs)).setup().get();
        // A code that is not the stored OTP; the beneficiary must stay PENDING.
        text(otp.getWindow().getDecorView(), R.id.input_otp, "000000x");
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Invalid OTP");
        assertEquals(otp.getString(R.string.oops), sweet().getTitleText());
        assertEquals("PENDING", find("beneficiaries", "account", "30012345678").get("status").getAsString());
    }

    // Job 3: the list shows the sender's beneficiary, which is deactivated with its OTP.
    @Test
    public void aBeneficiaryIsListedAndDeactivatedWithItsOtp() throws Exception {
        RBLTabsActivity tabs = tabs();
        View r = row(fragment(tabs, RBLBeneficiariesFragment.class), 0);
        assertEquals("Neha Gupta", ((TextView) r.findViewById(R.id.nickname)).getText().toString());
        assertEquals("50100098765432", ((TextView) r.findViewById(R.id.accountnumber)).getText().toString());
        // An active beneficiary's row offers the transfer button next to delete.
        assertEquals(View.VISIBLE, r.findViewById(R.id.trans).getVisibility());
        r.findViewById(R.id.del).performClick();
        // Accepting the delete prompt starts the OTP screen, carrying TransactionRefNo "0".
        confirm();
        Intent i = next(tabs);
        assertEquals("0", i.getStringExtra("TransactionRefNo"));
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, i).setup().get();
        // Unlike the add flow, deactivation gives no resend button.
        assertEquals(View.GONE, otp.findViewById(R.id.re_otc).getVisibility());
        text(otp.getWindow().getDecorView(), R.id.input_otp, find("beneficiaries", "code", "RB1001").get("otp").getAsString());
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Beneficiary deactivated");
        // A confirmed deactivation removes the record from State altogether rather than changing
        // its status.
        assertNull(find("beneficiaries", "code", "RB1001"));
    }

    /** The transfer screen opened from the beneficiary's row. */
    private RBLTransferActivity transferScreen() throws InterruptedException {
        RBLTabsActivity tabs = tabs();
        row(fragment(tabs, RBLBeneficiariesFragment.class), 0).findViewById(R.id.trans).performClick();
        // Taken without waiting, so this relies on the trans click starting the activity before it
        // returns.
        return Robolectric.buildActivity(RBLTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    // Job 4: money goes out of the wallet and off the sender's limit.
    @Test
    public void moneyIsSentWithinTheSendersLimit() throws Exception {
        RBLTransferActivity t = transferScreen();
        assertEquals("Neha Gupta", ((TextView) t.findViewById(R.id.acname)).getText().toString());
        text(t.getWindow().getDecorView(), R.id.input_amt, "500");
        t.findViewById(R.id.btn_transfer).performClick();
        confirm();
        // Amount 500: the wallet goes from 2500.00 to 2000.00 and the sender limit from 24300 to
        // 23800, and the new transfer is recorded as 80002.
        awaitDialog("Rs. 500 sent to Neha Gupta A/c XX5432");
        assertEquals(new BigDecimal("2000.00"), State.balance(RETAILER));
        assertEquals("23800", find("senders", "mobile", SENDER).get("limit").getAsString());
        TextView limit = t.findViewById(R.id.limit);
        // The on-screen limit may be refreshed after the result dialog appears, so it is polled.
        await(() -> limit.getText().toString().equals("Available Monthly Limit ₹ 23800.0"));
        assertEquals("SUCCESS", find("transfers", "tranid", "80002").get("status").getAsString());
        // The transfer is a DMR transaction and the debit a ledger move.
        assertEquals("500.00", State.transactions.get(State.transactions.size() - 1).get("amt").getAsString());
        assertEquals("2000.00", State.ledger.get(State.ledger.size() - 1).get("balance").getAsString());
    }

    @Test
    public void aTransferBeyondTheWalletIsRefused() throws Exception {
        RBLTransferActivity t = transferScreen();
        // 3000 is under the 25000 maximum and the 24300 limit, so only the 2500.00 wallet balance
        // blocks it, and neither balance nor limit changes.
        text(t.getWindow().getDecorView(), R.id.input_amt, "3000");
        t.findViewById(R.id.btn_transfer).performClick();
        confirm();
        awaitDialog("Insufficient balance");
        assertEquals("FAILED", sweet().getTitleText());
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
        assertEquals("24300", find("senders", "mobile", SENDER).get("limit").getAsString());
    }

    @Test
    public void anAmountAboveTheMaximumIsNotSent() throws Exception {
        RBLTransferActivity t = transferScreen();
        // 30000 is over the 25000 maximum, so the screen shows an inline error and no dialog
        // appears at all.
        text(t.getWindow().getDecorView(), R.id.input_amt, "30000");
        t.findViewById(R.id.btn_transfer).performClick();
        assertNull(sweet());
        TextView error = t.findViewById(R.id.errorinputAmt);
        assertEquals("Amount must be at most 25000", error.getText().toString());
    }

    @Test
    public void theRefundScreenShowsAFemaleSender() throws Exception {
        // Only the query runs; the refund screen gets no intent extras, so the name and limit it
        // shows come from what the query stored.
        querySender("9876500202");
        RBLRefundActivity rf = Robolectric.buildActivity(RBLRefundActivity.class).setup().get();
        assertEquals("Anita Desai", ((TextView) rf.findViewById(R.id.sendername)).getText().toString());
        assertEquals("Available Monthly Limit ₹ 18000.0", ((TextView) rf.findViewById(R.id.limit)).getText().toString());
    }

    // Job 5: the history shows the transfer to claim, refunded with its OTP.
    @Test
    public void aFailedTransferIsRefundedWithItsOtp() throws Exception {
        RBLTabsActivity tabs = tabs();
        // Row 0 of the history is the seeded transfer 80001, whose CLAIMREFUND status shows the
        // refund button.
        View r = row(fragment(tabs, RBLBeneficiariesTransFragment.class), 0);
        assertEquals("80001", ((TextView) r.findViewById(R.id.tranid)).getText().toString());
        assertEquals("CLAIMREFUND", ((TextView) r.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.refund).getVisibility());
        r.findViewById(R.id.refund).performClick();
        // The refund screen is built from the intent the refund click started.
        RBLRefundActivity rf = Robolectric.buildActivity(RBLRefundActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("₹ 700", ((TextView) rf.findViewById(R.id.amt)).getText().toString());
        // The refund OTP is requested first, then read back from the transfer record in State.
        rf.findViewById(R.id.re_otp).performClick();
        awaitDialog("Refund OTP sent to the sender's mobile");
        sweet().dismiss();
        text(rf.getWindow().getDecorView(), R.id.input_otp, find("transfers", "tranid", "80001").get("otp").getAsString());
        rf.findViewById(R.id.btn_submit).performClick();
        awaitDialog("Rs. 700 refunded to the wallet");
        // 700 goes back: wallet 2500.00 to 3200.00, a 700.00 credit in the ledger, and the sender
        // limit 24300 plus 700 back to 25000.
        assertEquals(new BigDecimal("3200.00"), State.balance(RETAILER));
        assertEquals("REFUNDED", find("transfers", "tranid", "80001").get("status").getAsString());
        assertEquals("700.00", State.ledger.get(State.ledger.size() - 1).get("credit").getAsString());
        assertEquals("25000", find("senders", "mobile", SENDER).get("limit").getAsString());
    }
}

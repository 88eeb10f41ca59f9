package com.elledor.ekodmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.ekodmr.eko.AddBeneMain;
import com.elledor.ekodmr.eko.CreateCustomerActivity;
import com.elledor.ekodmr.eko.MoneyActivity;
import com.elledor.ekodmr.eko.OTCActivity;
import com.elledor.ekodmr.eko.ResendRf;
import com.elledor.ekodmr.eko.TransferActivity;
import com.elledor.ekodmr.ekofragment.AddBenefFragment;
import com.elledor.ekodmr.ekofragment.BeneficiariesFragment;
import com.elledor.ekodmr.ekofragment.TransactionsFragment;
import com.elledor.ekodmr.ekorequestmanager.AddBenefRequest;
import com.elledor.ekodmr.ekorequestmanager.CreateCustomerRequest;
import com.elledor.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.elledor.ekodmr.ekorequestmanager.GetAutoCustomersRequest;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.ekodmr.ekorequestmanager.GetBankRequest;
import com.elledor.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.elledor.ekodmr.ekorequestmanager.OTCRequest;
import com.elledor.ekodmr.ekorequestmanager.RefundRequest;
import com.elledor.ekodmr.ekorequestmanager.ResendOTPRequest;
import com.elledor.ekodmr.ekorequestmanager.ResendRFOTPRequest;
import com.elledor.ekodmr.ekorequestmanager.TransactionsListRequest;
import com.elledor.ekodmr.ekorequestmanager.TransferRequest;
import com.elledor.model.EkoModel;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.ProviderTypesRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.standin.State;
import com.elledor.utils.Constant;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** Eko money transfer (HomeFragment tile 1102): customer, registration, recipients, transfer, history and refund. */
public class EkoMoneyTransferTest extends StandInTest {
    /**
     * The retailer whose wallet starts at 2500.00 in these tests.
     */
    private static final String RETAILER = "9000000001";
    /**
     * A registered, verified customer whose remaining limit starts at 20000.
     */
    private static final String CUSTOMER = "9876500101";
    private SessionManager session;
    private String loggedIn;

    /** A logged-in retailer with settings loaded, as HomeFragment leaves things before tile 1102. */
    @Before
    public void loggedIn() throws Exception {
        // Every request class that the tests reach through getInstance is handed to forget before
        // the new login and settings requests run.
        forget(GetCustomersRequest.class, GetAutoCustomersRequest.class, CreateCustomerRequest.class,
                ResendOTPRequest.class, OTCRequest.class, GetAllRecipientRequest.class, GetBankListRequest.class,
                GetBankRequest.class, AddBenefRequest.class, RechargeRequest.class, TransferRequest.class,
                TransactionsListRequest.class, ResendRFOTPRequest.class, RefundRequest.class, LoginRequest.class,
                AutoSettingsRequest.class, ProviderTypesRequest.class);
        // These lists and listeners are static fields, so they outlive a single test in the JVM;
        // without this reset, recipients, limits or history from an earlier test would appear
        // here.
        Constant.EKOMSG = new EkoModel();
        Constant.EKO_BENEFICIARIES = new ArrayList<>();
        Constant.EKO_CUST_LIMIT = new ArrayList<>();
        Constant.EKO_TRANSACTION = new ArrayList<>();
        Constant.BANKIFSC_LIST = new ArrayList<>();
        AppConfig.BALUPDATELISTENER_REMAINING = null;
        AppConfig.BALUPDATELISTENER_MONEY = null;
        AppConfig.TRANSACTIONS_LISTENER = null;
        // The retailer has the transaction PIN on, so the provider types ask it for Banking services.
        State.user(RETAILER).profile.addProperty("enablepin", "true");
        // Cleared before ProviderTypesRequest fills it again, so the Banking PIN check below reads
        // only this login's list.
        Constant.PROVIDER_TYPES = new ArrayList<>();
        session = new SessionManager(context);
        // The token must be in the session before the login request, which is sent to the
        // verify-token address.
        session.setApiToken(State.issueToken(RETAILER));
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        ProviderTypesRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.PROVIDERTYPES_URL, params);
        // Waits for all four effects together (the login status, the minimum amount "100" from the
        // settings, the PIN flag in the session and the Banking PIN flag from the provider types),
        // since the requests finish in no fixed order.
        await(() -> "SUCCESS".equals(loggedIn) && "100".equals(Constant.EKOMSG.getMinamt()) && "true".equals(session.enablepin())
                && "true".equals(Common.getEnablePinCode(AppConfig.Banking)));
    }

    /**
     * Validating starts the next screen only after the lookup answers, so callers wait on next for
     * it.
     */
    private MoneyActivity enterCustomer(String number) {
        MoneyActivity a = Robolectric.buildActivity(MoneyActivity.class, new Intent(context, MoneyActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.customer_no)).setText(number);
        a.findViewById(R.id.validate).performClick();
        return a;
    }

    /**
     * Peeks until an intent is started and only then takes it, so each call consumes exactly one
     * started intent.
     */
    private static Intent next(Activity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The recipient tabs of the customer, once the recipients and the bank list are in. */
    private AddBeneMain tabsFor(String customer) throws InterruptedException {
        // The recipients and the bank list arrive separately; idling the main looper after both
        // lets the tab fragments bind them before a test reads their views.
        AddBeneMain tabs = Robolectric.buildActivity(AddBeneMain.class, next(enterCustomer(customer))).setup().get();
        await(() -> !Constant.EKO_BENEFICIARIES.isEmpty() && !Constant.BANKIFSC_LIST.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * Returns null when the latest dialog is another kind or has been dismissed, so a progress
     * dialog or an old alert is never read as the current answer.
     */
    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static void awaitDialog(String content) throws InterruptedException {
        await(() -> sweet() != null && content.equals(sweet().getContentText()));
    }

    private static void confirm() {
        // A SweetAlertDialog must be showing, since sweet() gives null otherwise.
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /**
     * Callers pass an activity's decor view or a fragment's view, so one helper reaches fields in
     * either.
     */
    private static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * Linear scan of the named array in State.eko(); it returns the first object whose key matches
     * and null if none does. Every element must carry the key.
     */
    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : State.eko().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // Job 1: a known customer opens the recipient tabs with the customer's limit.
    @Test
    public void aKnownCustomerOpensTheRecipientTabs() throws Exception {
        Intent tabs = next(enterCustomer(CUSTOMER));
        assertEquals(AddBeneMain.class.getName(), tabs.getComponent().getClassName());
        assertEquals(CUSTOMER, session.getPrefEkoCustomerId());
        AddBeneMain a = Robolectric.buildActivity(AddBeneMain.class, tabs).setup().get();
        // The limit is shown after the rupee sign and two spaces, as a double: "20000.0".
        assertEquals(AppConfig.RUPEE_SIGN + "  20000.0", ((TextView) a.findViewById(R.id.ekolimit)).getText().toString());
    }

    @Test
    public void anUnknownCustomerIsSentToRegistration() throws Exception {
        assertEquals(CreateCustomerActivity.class.getName(), next(enterCustomer("9876500199")).getComponent().getClassName());
    }

    @Test
    public void aShortCustomerNumberIsNotLookedUp() {
        // "98765" has only five digits, so validate sets the field error and starts no activity.
        MoneyActivity a = enterCustomer("98765");
        TextInputLayout layout = a.findViewById(R.id.input_layout_customernumber);
        assertEquals(a.getString(R.string.err_msg_cust_numberp), String.valueOf(layout.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Job 2: registration, OTP resent, OTP verified; the customer then opens the tabs.
    @Test
    public void aNewCustomerIsRegisteredAndVerifiedByOtp() throws Exception {
        // The stored customer id prefills the registration screen's number field, as the next
        // assertion checks.
        session.setEkocustomerId("9876500199");
        CreateCustomerActivity reg = Robolectric.buildActivity(CreateCustomerActivity.class,
                new Intent(context, CreateCustomerActivity.class)).setup().get();
        assertEquals("9876500199", ((EditText) reg.findViewById(R.id.input_customer_no)).getText().toString());
        text(reg.getWindow().getDecorView(), R.id.input_first, "Mohan Lal");
        reg.findViewById(R.id.btn_reg_cust).performClick();
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, next(reg)).setup().get();

        otc.findViewById(R.id.re_otc).performClick();
        // Only the last four digits of 9876500199 are shown: "XXXXXX0199".
        awaitDialog("OTP sent to XXXXXX0199");
        assertEquals(otc.getString(R.string.success), sweet().getTitleText());
        sweet().dismiss();
        JsonObject customer = find("customers", "mobile", "9876500199");
        assertEquals("Mohan Lal", customer.get("name").getAsString());
        String otp = customer.get("otp").getAsString();
        assertEquals(6, otp.length());

        text(otc.getWindow().getDecorView(), R.id.input_otc, otp);
        otc.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Customer verified");
        confirm();
        assertEquals(AddBeneMain.class.getName(), next(otc).getComponent().getClassName());
        // Verification moves the record from state "1" (pending, as in aWrongOtpIsRefused) to "2"
        // and sets the remaining limit to 25000.
        assertEquals("2", customer.get("state").getAsString());
        assertEquals("25000", customer.get("remaining").getAsString());
    }

    // Job 2b: a customer who registered but never verified, looked up from tile 1102, gets a new OTP and is verified.
    @Test
    public void aPendingCustomerFromTheTileIsVerifiedWithANewOtp() throws Exception {
        // The IMPS flag is turned on for the retailer before the main screen opens, and tapTile
        // returns the intent that tile 1102 in the DMT grid starts.
        State.user(RETAILER).profile.addProperty("enableekoimps", "true");
        Intent tile = MainScreen.tapTile(MainScreen.open(context, RETAILER), R.id.gridviewtab_dmt, 1102);
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, tile).setup().get();
        text(money.getWindow().getDecorView(), R.id.customer_no, "9876500102");
        money.findViewById(R.id.validate).performClick();
        Intent toOtc = next(money);
        // A pending customer is sent to the OTP screen with the stored name, instead of to
        // registration.
        assertEquals("Anil Yadav", toOtc.getStringExtra(AppConfig.INTENT_CUSTOMER_NAME));
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, toOtc).setup().get();

        otc.findViewById(R.id.re_otc).performClick();
        awaitDialog("OTP sent to XXXXXX0102");
        confirm();
        // OK runs the lookup, which answers "01" again: the screen stays for the new OTP.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // No alert is left showing, so the screen is still waiting for the new OTP.
        assertNull(sweet());
        // The OTP is read again because the resend replaced it in the record.
        text(otc.getWindow().getDecorView(), R.id.input_otc, find("customers", "mobile", "9876500102").get("otp").getAsString());
        otc.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Customer verified");
        confirm();
        assertEquals(AddBeneMain.class.getName(), next(otc).getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        session.setEkocustomerId("9876500102");
        Intent intent = new Intent(context, OTCActivity.class).putExtra(AppConfig.INTENT_CUSTOMER_NAME, "Anil Yadav");
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, intent).setup().get();
        text(otc.getWindow().getDecorView(), R.id.input_otc, "000000");
        otc.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Wrong OTP");
        // The record stays pending at state "1".
        assertEquals("1", find("customers", "mobile", "9876500102").get("state").getAsString());
    }

    /** Picks the bank in AddBenefFragment's picker and fills the form. */
    private View addForm(AddBeneMain tabs, int bank, String account) throws InterruptedException {
        // The validate button only becomes visible once a bank is chosen, so the fields are filled
        // after that wait. The name "Kiran" is replaced by the name the account check returns.
        View form = fragment(tabs, AddBenefFragment.class).getView();
        form.findViewById(R.id.mdi_bank).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView banks = picker.findViewById(R.id.banklist);
        banks.performItemClick(banks.getAdapter().getView(bank, null, banks), bank, bank);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> form.findViewById(R.id.btn_validate).getVisibility() == View.VISIBLE);
        text(form, R.id.input_name, "Kiran");
        text(form, R.id.input_number, account);
        text(form, R.id.input_mobile, "9876500121");
        return form;
    }

    // Job 3: a recipient of a bank without IFSC is validated (₹3) and added.
    @Test
    public void aRecipientIsValidatedAndAdded() throws Exception {
        AddBeneMain tabs = tabsFor(CUSTOMER);
        View form = addForm(tabs, 0, "20012345678");
        // Bank 0 is one without IFSC, so the IFSC field stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ifscshow).getVisibility());
        form.findViewById(R.id.btn_validate).performClick();
        // Confirms the fee prompt that validation shows before charging.
        confirm();
        await(() -> sweet() != null && sweet().getContentText().contains("Kiran Patel"));
        sweet().dismiss();
        assertEquals("Kiran Patel", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        // The account check costs ₹3: 2500 − 3 = 2497.00.
        assertEquals(new BigDecimal("2497.00"), State.balance(RETAILER));

        form.findViewById(R.id.btn_addbenef).performClick();
        awaitDialog("Recipient added");
        JsonObject added = find("recipients", "account", "20012345678");
        assertEquals(CUSTOMER, added.get("customer").getAsString());
        assertEquals("State Bank of India", added.get("bank").getAsString());
        assertEquals("Kiran Patel", added.get("recipient_name").getAsString());
        confirm();
        // Confirming the "Recipient added" alert starts the tabs again.
        assertEquals(AddBeneMain.class.getName(), next(tabs).getComponent().getClassName());
    }

    @Test
    public void anUnknownAccountIsNotValidated() throws Exception {
        View form = addForm(tabsFor(CUSTOMER), 0, "99999999999");
        form.findViewById(R.id.btn_validate).performClick();
        confirm();
        awaitDialog("Account not found");
        assertEquals("FAILED", sweet().getTitleText());
        // A failed account check charges nothing, so the wallet stays at 2500.00.
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    /** The transfer screen as a recipient row's Transfer button opens it, with a GPS fix. */
    private TransferActivity transferFrom(AddBeneMain tabs) {
        // Grants location permissions and feeds a GPS fix before the row is tapped, so the
        // transfer screen is opened with a location available.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        shadowOf(lm).simulateLocation(fix);
        StickyListHeadersListView lv = fragment(tabs, BeneficiariesFragment.class).getView()
                .findViewById(R.id.activity_stickylistheaders_listview);
        // Builds row 0 of the recipients list through its adapter, with the wrapped list as
        // parent, and taps that row's Transfer button.
        lv.getAdapter().getView(0, null, lv.getWrappedList()).findViewById(R.id.transfer).performClick();
        Intent i = shadowOf(tabs).getNextStartedActivity();
        return Robolectric.buildActivity(TransferActivity.class, i).setup().get();
    }

    /** Enters the amount, confirms and types the PIN 1234 on EnterPinAPI's pad. */
    private static void send(TransferActivity t, String amount) {
        ((EditText) t.findViewById(R.id.input_amt)).setText(amount);
        // The first click brings up the confirmation, and confirming it opens the PIN pad, which
        // takes 1 2 3 4 in that order.
        t.findViewById(R.id.btn_transfer).performClick();
        confirm();
        Dialog pad = ShadowDialog.getLatestDialog();
        for (int key : new int[] {R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4}) {
            pad.findViewById(key).performClick();
        }
    }

    // Job 4: money sent to a listed recipient; the wallet and the customer's limit drop.
    @Test
    public void moneyIsSentToARecipient() throws Exception {
        AddBeneMain tabs = tabsFor(CUSTOMER);
        TransferActivity t = transferFrom(tabs);
        assertEquals("A/C Number : 50100098765432", ((TextView) t.findViewById(R.id.acno)).getText().toString());
        send(t, "1000");
        // 1000 is sent by IMPS, so the wallet falls to 2500 − 1000 = 1500.00 and the limit to
        // 20000 − 1000 = 19000.00; the account 50100098765432 is masked to "XX5432".
        awaitDialog("Rs. 1000.00 sent by IMPS to Neha Gupta A/c XX5432");
        await(() -> "1500.00".equals(session.getUSER_BALANCE())
                && "19000.00".equals(Constant.EKO_CUST_LIMIT.get(0).getRemaining()));
        assertEquals(new BigDecimal("1500.00"), State.balance(RETAILER));
        // Going back shows the tabs' limit label updated from EKO_CUST_LIMIT to 19000.0.
        t.onBackPressed();
        assertEquals(AppConfig.RUPEE_SIGN + "  19000.0", ((TextView) tabs.findViewById(R.id.ekolimit)).getText().toString());
    }

    @Test
    public void anAmountOverTheLimitIsNotSent() throws Exception {
        TransferActivity t = transferFrom(tabsFor(CUSTOMER));
        ((EditText) t.findViewById(R.id.input_amt)).setText("20001");
        t.findViewById(R.id.btn_transfer).performClick();
        TextInputLayout layout = t.findViewById(R.id.input_layout_amount);
        assertEquals(t.getString(R.string.err_amt_valid), String.valueOf(layout.getError()));
        assertEquals(1, State.eko().getAsJsonArray("transfers").size());
    }

    @Test
    public void aShortWalletIsRefused() throws Exception {
        TransferActivity t = transferFrom(tabsFor(CUSTOMER));
        // 5000 is more than the 2500.00 wallet, and the customer's remaining limit is left at
        // 20000.
        send(t, "5000");
        awaitDialog("Insufficient balance");
        assertEquals("FAILED", sweet().getTitleText());
        assertEquals("20000", find("customers", "mobile", CUSTOMER).get("remaining").getAsString());
    }

    /** The refund screen as the history row of the failed transfer opens it. */
    private ResendRf refundScreen() throws InterruptedException {
        // Tab 2 is the history. The wait covers the transaction list first and the adapter next,
        // since the fragment binds the list only after it arrives.
        AddBeneMain tabs = tabsFor(CUSTOMER);
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> Constant.EKO_TRANSACTION.size() == 1);
        StickyListHeadersListView lv = fragment(tabs, TransactionsFragment.class).getView()
                .findViewById(R.id.activity_stickylistheaders_listview);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv.getWrappedList());
        assertEquals("FAILED", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.findViewById(R.id.refund).performClick();
        // The row's refund button starts ResendRf from the tabs activity, not from the fragment.
        return Robolectric.buildActivity(ResendRf.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    // Job 5: the history shows the failed transfer, which is refunded with its OTP.
    @Test
    public void aFailedTransferIsRefundedWithItsOtp() throws Exception {
        ResendRf rf = refundScreen();
        rf.findViewById(R.id.re_otc).performClick();
        awaitDialog("Refund OTP sent to the customer");
        sweet().dismiss();
        text(rf.getWindow().getDecorView(), R.id.input_otc, find("transfers", "t_id", "70001").get("otp").getAsString());
        rf.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Rs. 500.00 refunded to the wallet");
        // The failed 500 comes back to the wallet, 2500 + 500 = 3000.00, and the transfer is
        // marked REFUNDED.
        assertEquals(new BigDecimal("3000.00"), State.balance(RETAILER));
        assertEquals("REFUNDED", find("transfers", "t_id", "70001").get("status").getAsString());
        confirm();
        assertEquals(AddBeneMain.class.getName(), next(rf).getComponent().getClassName());
    }

    @Test
    public void aWrongRefundOtpIsRefused() throws Exception {
        ResendRf rf = refundScreen();
        // The OTP is typed without asking for one first, and a wrong one leaves the wallet at
        // 2500.00.
        text(rf.getWindow().getDecorView(), R.id.input_otc, "000000");
        rf.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Wrong OTP");
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }
}

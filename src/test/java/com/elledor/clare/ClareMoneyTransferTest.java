/*
 * Drives the Clare money-transfer screens end to end under Robolectric, and checks both what the
 * screens show and what State records for beneficiaries, transfers and balances. The @Before
 * method logs a retailer in, loads the settings, and gives the device a GPS position and a bound
 * location service. The helpers then chain the screens in the app's own order: enterCustomer types
 * the customer number, tabsFor follows the started intent into the tabs screen, and transferTo
 * opens the transfer screen from a beneficiary row. Dialog outcomes are read through sweet(),
 * which reports only a showing SweetAlertDialog. Most checks await an asynchronous answer before
 * asserting.
 */
package com.elledor.clare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareactivity.ClareMoneyActivity;
import com.elledor.clare.clareactivity.ClareTransferActivity;
import com.elledor.clare.clareactivity.MoneyIconTextTabsActivity;
import com.elledor.clare.clareadapter.ListBeneAdapter;
import com.elledor.clare.clareadapter.ListTransAdapter;
import com.elledor.clare.clareimps.AddBeneRequest;
import com.elledor.clare.clareimps.BeneficiariesListRequest;
import com.elledor.clare.clareimps.DelBeneRequest;
import com.elledor.clare.clareimps.TransListRequest;
import com.elledor.clare.clareimps.TransferRequest;
import com.elledor.clare.clareimps.VerifyRequest;
import com.elledor.clare.claremodel.ClareModel;
import com.elledor.clare.clarefragments.BenefListFragment;
import com.elledor.clare.clarefragments.CreateBenefFragment;
import com.elledor.clare.clarefragments.TransListFragment;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.ProviderTypesRequest;
import com.elledor.secure.EnterPinAPI;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;
import com.elledor.utils.Constant;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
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

/** Clare money transfer: customer, beneficiaries (add, verify, delete), IMPS/UPI transfer, transactions. */
public class ClareMoneyTransferTest extends StandInTest {
    /**
     * The retailer whose wallet pays for the transfers; its balance starts at 2500.00, which the
     * refusal tests assert is left unchanged.
     */
    private static final String RETAILER = "9000000001";
    /**
     * A customer with two seeded beneficiaries, listed in this order: a bank account first and a
     * UPI handle second.
     */
    private static final String CUSTOMER = "9876500001";
    private SessionManager session;
    /**
     * Set by the login callback; the set-up waits until it reads SUCCESS.
     */
    private String loggedIn;

    /** A logged-in retailer with settings loaded, as HomeFragment leaves things before tile 1103. */
    @Before
    public void loggedIn() throws Exception {
        // Called with every request class the tests reach through getInstance, before any of them
        // is used in this test.
        forget(BeneficiariesListRequest.class, AddBeneRequest.class, DelBeneRequest.class, VerifyRequest.class,
                TransferRequest.class, TransListRequest.class, LoginRequest.class, AutoSettingsRequest.class,
                ProviderTypesRequest.class);
        // Replaced with empty values so that beneficiaries, transactions or transfer modes left by
        // an earlier test cannot satisfy this test's waits or counts.
        Constant.CLAREMSG = new ClareModel();
        Constant.CLARE_BENELIST = new ArrayList<>();
        Constant.CLARE_TRANSLIST = new ArrayList<>();
        Constant.PROVIDER_TYPES = new ArrayList<>();
        IPayConstant.IPAY_BANKIFSC = new ArrayList<>();
        // Both listeners are cleared so that no listener registered by an earlier test's screens
        // is called here.
        AppConfig.BALUPDATELISTENER_MONEY_CLARE = null;
        AppConfig.TRANSACTIONS_LISTENER_CLARE = null;
        session = new SessionManager(context);
        // The token issued for the retailer is stored before login, because the verify-token call
        // and the settings call both send the session's token.
        session.setApiToken(State.issueToken(RETAILER));
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The settings reply fills the Clare transfer modes that the wait below checks for UPI.
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        // Both conditions are needed, because login success alone does not show that the settings
        // reply has been handled.
        await(() -> "SUCCESS".equals(loggedIn) && Constant.CLAREMSG.getTransfermodes().contains("UPI"));
        // The device has a GPS fix and the app may read it.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The GPS provider is enabled and given one position, 28.6139 and 77.2090. The first test
        // reads it back as "28.6139,77.209", because the double's string form drops the trailing
        // zero.
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        shadowOf(lm).simulateLocation(fix);
        // A real LocationUpdatesService is created, and its binder is what bindService hands out
        // for that component, so screens that bind to the service get this instance.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
    }

    /**
     * Opens the customer screen, types the number and presses validate, then returns without
     * waiting; callers await whatever the press starts.
     */
    private ClareMoneyActivity enterCustomer(String number) throws InterruptedException {
        ClareMoneyActivity a = Robolectric.buildActivity(ClareMoneyActivity.class, new Intent(context, ClareMoneyActivity.class)).setup().get();
        // Idling runs the work posted during setup before the field is filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.customer_no)).setText(number);
        a.findViewById(R.id.validate).performClick();
        return a;
    }

    /** The tabs screen for the customer, as ClareMoneyActivity opens it once the list is in. */
    private MoneyIconTextTabsActivity tabsFor(String customer) throws InterruptedException {
        // Waits with peek, which leaves the intent queued, then takes it with get, so later checks
        // on this activity see only newer starts.
        ClareMoneyActivity a = enterCustomer(customer);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The tabs screen is built from the exact intent the customer screen started, so it
        // receives that screen's extras.
        MoneyIconTextTabsActivity tabs = Robolectric.buildActivity(MoneyIconTextTabsActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs;
    }

    /**
     * The unchecked cast below is guarded by isInstance.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Searches only the fragments the support manager holds directly; returns the first one of
        // the type, or null when none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * A dismissed alert or another kind of dialog gives null, so an await on sweet() waits for a
     * new showing alert.
     */
    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * Looks the beneficiary up by id in State rather than in the app's list, and returns null once
     * it has been deleted there.
     */
    private JsonObject beneficiary(String id) {
        for (JsonObject b : State.clareBeneficiaries) {
            if (b.get("id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    // Job 1: the customer number loads the beneficiaries and opens the tabs.
    @Test
    public void theCustomerNumberLoadsItsBeneficiaries() throws Exception {
        // The two seeded beneficiaries arrive in order, the bank account holder first and the UPI
        // handle second; the location comes from the GPS position given in set-up.
        ClareMoneyActivity a = enterCustomer(CUSTOMER);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MoneyIconTextTabsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CUSTOMER, session.getPrefCustomer());
        assertEquals(2, Constant.CLARE_BENELIST.size());
        assertEquals("Ravi Kumar", Constant.CLARE_BENELIST.get(0).getAcname());
        assertEquals("meena@okbank", Constant.CLARE_BENELIST.get(1).getUpihandle());
        assertEquals("28.6139,77.209", session.getDeviceLOC());
    }

    @Test
    public void aShortCustomerNumberIsNotLookedUp() throws Exception {
        // Five digits fail the screen's own number check, so the error is set synchronously and
        // nothing is started, with no wait needed.
        ClareMoneyActivity a = enterCustomer("98765");
        TextInputLayout layout = a.findViewById(R.id.input_layout_customernumber);
        assertEquals(a.getString(R.string.err_msg_cust_numberp), String.valueOf(layout.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionShowsTheRefusal() throws Exception {
        // With this token the server refuses the lookup, and the screen shows the oops title
        // instead of opening the tabs.
        session.setApiToken("expired");
        ClareMoneyActivity a = enterCustomer(CUSTOMER);
        await(() -> sweet() != null);
        assertEquals(a.getString(R.string.oops), sweet().getTitleText());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Job 2: a new customer adds a bank beneficiary after verifying the account, then a UPI one.
    @Test
    public void aBankAndAUpiBeneficiaryAreVerifiedAndAdded() throws Exception {
        // This customer has no seeded beneficiaries, so the list reloaded later holds only what
        // this test adds.
        MoneyIconTextTabsActivity tabs = tabsFor("9876500002");
        CreateBenefFragment add = fragment(tabs, CreateBenefFragment.class);
        View form = add.getView();
        text(form, R.id.input_number, "123456789012");
        text(form, R.id.input_ifsc, "SBIN0000456");
        // Verify sends the account number and IFSC; on success the account name is written into
        // the name field, which the add press requires.
        form.findViewById(R.id.verify).performClick();
        await(() -> sweet() != null);
        assertEquals("SUCCESS", sweet().getTitleText());
        assertEquals("Sunil Verma", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        // Dismissing makes sweet() null again, so the next await waits for the alert that answers
        // the add.
        sweet().dismiss();
        text(form, R.id.input_mobile, "9876500021");
        form.findViewById(R.id.btn_addbenef).performClick();
        await(() -> sweet() != null);
        // The two seeded beneficiaries plus this one make three; the new one sits last, at index
        // 2, tied to this customer and to the bank the IFSC belongs to.
        assertEquals(3, State.clareBeneficiaries.size());
        JsonObject bank = State.clareBeneficiaries.get(2);
        assertEquals("9876500002", bank.get("transferer").getAsString());
        assertEquals("State Bank of India", bank.get("bankname").getAsString());
        // Confirming reloads the list and reopens the tabs with it.
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        // Only the beneficiary added here belongs to this customer, hence one entry.
        assertEquals(1, Constant.CLARE_BENELIST.size());

        // The UPI switch makes verify and add work on the UPI handle field.
        form.findViewById(R.id.upi).performClick();
        text(form, R.id.input_upi, "sunil@upibank");
        form.findViewById(R.id.verify).performClick();
        // The wait also requires the SUCCESS title, so an alert with any other title does not end
        // it.
        await(() -> sweet() != null && "SUCCESS".equals(sweet().getTitleText()));
        assertEquals("Sunil Verma", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        sweet().dismiss();
        text(form, R.id.input_mobile, "9876500021");
        form.findViewById(R.id.btn_addbenef).performClick();
        // The fourth entry is the UPI beneficiary, and it carries the handle that was verified.
        await(() -> State.clareBeneficiaries.size() == 4);
        assertEquals("sunil@upibank", State.clareBeneficiaries.get(3).get("upihandle").getAsString());
    }

    @Test
    public void theIfscIsPickedFromTheBankListAndTheAccountVerifies() throws Exception {
        View form = fragment(tabsFor("9876500002"), CreateBenefFragment.class).getView();
        text(form, R.id.input_number, "30001234567");
        // Search opens a dialog holding the bank list; the wait holds until the latest dialog
        // contains that list.
        form.findViewById(R.id.search).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.banklist) != null);
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        // getPosition finds the row by bank name, so the test does not depend on the order of the
        // list.
        @SuppressWarnings("unchecked") int sbi = ((ArrayAdapter<String>) banks.getAdapter()).getPosition("State Bank of India");
        // Clicking the row fills the IFSC field with that bank's code before verify runs.
        banks.performItemClick(banks.getAdapter().getView(sbi, null, banks), sbi, sbi);
        assertEquals("SBIN0000691", ((EditText) form.findViewById(R.id.input_ifsc)).getText().toString());
        form.findViewById(R.id.verify).performClick();
        await(() -> sweet() != null);
        assertEquals("Kiran Joshi", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
    }

    @Test
    public void anUnknownAccountIsNotVerified() throws Exception {
        CreateBenefFragment add = fragment(tabsFor("9876500002"), CreateBenefFragment.class);
        View form = add.getView();
        // This account number is unknown at the given IFSC, so verify answers FAILED and the name
        // field stays empty.
        text(form, R.id.input_number, "999999999");
        text(form, R.id.input_ifsc, "SBIN0000456");
        form.findViewById(R.id.verify).performClick();
        await(() -> sweet() != null);
        assertEquals("FAILED", sweet().getTitleText());
        assertEquals("Account not found at this IFSC", sweet().getContentText());
        assertEquals("", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
    }

    @Test
    public void aBeneficiaryWithoutANameIsNotSent() throws Exception {
        CreateBenefFragment add = fragment(tabsFor("9876500002"), CreateBenefFragment.class);
        View form = add.getView();
        text(form, R.id.input_number, "123456789012");
        text(form, R.id.input_ifsc, "SBIN0000456");
        text(form, R.id.input_mobile, "9876500021");
        // Without a verify the name stays empty, so the add press stops at the form check: the
        // error shows and State keeps its two seeded beneficiaries.
        form.findViewById(R.id.btn_addbenef).performClick();
        TextView error = form.findViewById(R.id.errorinputname);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(add.getString(R.string.err_msg_acount_name), error.getText().toString());
        assertEquals(2, State.clareBeneficiaries.size());
    }

    @Test
    public void aDuplicateBeneficiaryIsRefused() throws Exception {
        MoneyIconTextTabsActivity tabs = tabsFor(CUSTOMER);
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling lets the tab selection take effect before the add form fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View form = fragment(tabs, CreateBenefFragment.class).getView();
        // These are the account, IFSC and name of the first seeded beneficiary, so the server
        // refuses the add and State stays at two entries.
        text(form, R.id.input_number, "50100012345678");
        text(form, R.id.input_ifsc, "HDFC0001234");
        text(form, R.id.input_name, "Ravi Kumar");
        text(form, R.id.input_mobile, "9876500011");
        form.findViewById(R.id.btn_addbenef).performClick();
        await(() -> sweet() != null);
        assertEquals("Beneficiary already exists", sweet().getContentText());
        assertEquals(2, State.clareBeneficiaries.size());
    }

    /**
     * Builds row 0 from the adapter, with the wrapped ListView as parent, so its buttons can be
     * pressed without the list being drawn.
     */
    private View firstRow(MoneyIconTextTabsActivity tabs) {
        BenefListFragment list = fragment(tabs, BenefListFragment.class);
        StickyListHeadersListView lv = list.getView().findViewById(R.id.activity_stickylistheaders_listview);
        ListBeneAdapter adapter = (ListBeneAdapter) lv.getAdapter();
        return adapter.getView(0, null, lv.getWrappedList());
    }

    // Job 3: delete a beneficiary from its row.
    @Test
    public void aBeneficiaryIsDeletedFromItsRow() throws Exception {
        MoneyIconTextTabsActivity tabs = tabsFor(CUSTOMER);
        // The delete button asks for confirmation in an alert, and only the confirm press sends
        // the delete.
        firstRow(tabs).findViewById(R.id.ben_del).performClick();
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The list then reloads and falls from two entries to one, which leaves the UPI
        // beneficiary first.
        await(() -> Constant.CLARE_BENELIST.size() == 1);
        assertNull(beneficiary("CB1001"));
        assertEquals("Meena Devi", Constant.CLARE_BENELIST.get(0).getAcname());
    }

    @Test
    public void deletingAGoneBeneficiaryIsRefused() throws Exception {
        MoneyIconTextTabsActivity tabs = tabsFor(CUSTOMER);
        // Removing the entry from State after the list has loaded keeps the row on screen while
        // the server no longer holds it, so the delete is refused.
        State.clareBeneficiaries.remove(beneficiary("CB1001"));
        firstRow(tabs).findViewById(R.id.ben_del).performClick();
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> sweet() != null && "Beneficiary not found".equals(sweet().getContentText()));
    }

    /** The transfer screen as ListBeneAdapter's Transfer button opens it. */
    private ClareTransferActivity transferTo(int row) throws Exception {
        // The row index picks the beneficiary: 0 is the bank account and 1 is the UPI handle.
        MoneyIconTextTabsActivity tabs = tabsFor(CUSTOMER);
        ListBeneAdapter adapter = (ListBeneAdapter) ((StickyListHeadersListView) fragment(tabs, BenefListFragment.class)
                .getView().findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
        // The row is built without a parent because only its Transfer click, and the intent that
        // click starts, matter here.
        adapter.getView(row, null, null).findViewById(R.id.transfer).performClick();
        Intent i = shadowOf(tabs).getNextStartedActivity();
        return Robolectric.buildActivity(ClareTransferActivity.class, i).setup().get();
    }

    /**
     * A confirm dialog with a positive button appears only when the form passes its checks.
     * Otherwise, for example with too small an amount, nothing more is pressed and the form error
     * remains.
     */
    private void send(Activity a, int mode, String amount) {
        a.findViewById(mode).performClick();
        ((EditText) a.findViewById(R.id.input_amt)).setText(amount);
        a.findViewById(R.id.btn_transfer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing() && confirm.findViewById(R.id.fancy_positive) != null) {
            confirm.findViewById(R.id.fancy_positive).performClick();
        }
    }

    /** The retailer has the PIN on, so the settings and the provider types the server sends ask it for Banking. */
    private void pinOn() throws InterruptedException {
        // The profile change has no effect until settings and provider types are fetched again, so
        // both are requested here.
        State.user(RETAILER).profile.addProperty("enablepin", "true");
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        ProviderTypesRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.PROVIDERTYPES_URL, params);
        // Waits for both flags: the session's PIN switch, set from the settings, and the PIN flag
        // of the Banking provider type.
        await(() -> "true".equals(session.enablepin()) && "true".equals(Common.getEnablePinCode(AppConfig.Banking)));
    }

    /**
     * keys[c - '0'] maps '0' to button_0 through '9' to button_9; any other character gives an
     * index outside the array, which throws.
     */
    private static void typePin(String pin) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : pin.toCharArray()) {
            // The static dialog is read at each press, after send has opened it.
            EnterPinAPI.dialog.findViewById(keys[c - '0']).performClick();
        }
    }

    // Job 4: IMPS to a bank beneficiary and UPI to a UPI one, each with the PIN; the wallet is debited.
    @Test
    public void impsAndUpiTransfersWithThePinDebitTheWallet() throws Exception {
        pinOn();
        ClareTransferActivity imps = transferTo(0);
        assertEquals(View.VISIBLE, imps.findViewById(R.id.imps).getVisibility());
        send(imps, R.id.imps, "250");
        typePin("1234");
        // 2500.00 less 250 gives 2250.00, both in the session balance and in State.
        await(() -> "2250.00".equals(session.getUSER_BALANCE()));
        assertEquals(new BigDecimal("2250.00"), State.balance(RETAILER));
        assertEquals(imps.getString(R.string.success), sweet().getTitleText());

        ClareTransferActivity upi = transferTo(1);
        send(upi, R.id.upi, "300");
        typePin("1234");
        // A further 300 takes 2250.00 down to 1950.00. The transfer record keeps the UPI handle in
        // its acno field and the amount with two decimals.
        await(() -> "1950.00".equals(session.getUSER_BALANCE()));
        JsonObject last = State.clareTransfers.get(State.clareTransfers.size() - 1);
        assertEquals("meena@okbank", last.get("acno").getAsString());
        assertEquals("300.00", last.get("amt").getAsString());
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        pinOn();
        ClareTransferActivity a = transferTo(0);
        send(a, R.id.imps, "250");
        // A PIN other than 1234 is refused, and State still holds the full 2500.00.
        typePin("9999");
        await(() -> sweet() != null && "Invalid PIN".equals(sweet().getContentText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void anAmountUnderTheMinimumIsNotSent() throws Exception {
        ClareTransferActivity a = transferTo(0);
        // 50 is below the range of 100 to 25000, so the form error shows and State holds only its
        // one seeded transfer.
        send(a, R.id.imps, "50");
        TextView error = a.findViewById(R.id.errorinputamt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Amount must be 100 to 25000", error.getText().toString());
        assertEquals(1, State.clareTransfers.size());
    }

    @Test
    public void aShortBalanceIsRefused() throws Exception {
        ClareTransferActivity a = transferTo(0);
        // 20000 lies inside the allowed range, so it passes the form check; the refusal comes from
        // the server, which finds only 2500.00 in the wallet.
        send(a, R.id.imps, "20000");
        await(() -> sweet() != null && "Insufficient balance".equals(sweet().getContentText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void theChosenIdProofIsAskedForAgainOnTheNextTransfer() throws Exception {
        ClareTransferActivity a = transferTo(0);
        ((Spinner) a.findViewById(R.id.select_idprooftype)).setSelection(1);
        // Idling delivers the selection, which changes the ID number field's hint to the Aadhaar
        // label.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Aadhaar Card Number", ((EditText) a.findViewById(R.id.input_idnumber)).getHint().toString());
        // The text helper takes a view, so the field is reached through the window's decor view.
        text(a.getWindow().getDecorView(), R.id.input_idnumber, "567890123456");
        send(a, R.id.imps, "250");
        await(() -> sweet() != null && a.getString(R.string.success).equals(sweet().getTitleText()));
        // The second transfer is sent without typing the number again, and the form asks for it;
        // State holds only the seed and the first transfer.
        send(a, R.id.imps, "100");
        TextView error = a.findViewById(R.id.errorinputidnumber);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Aadhaar Card Number", error.getText().toString());
        assertEquals(2, State.clareTransfers.size());
    }

    // Job 5: the transactions tab lists the customer's transfers, newest first.
    @Test
    public void theTransactionsTabListsTheTransfers() throws Exception {
        ClareTransferActivity a = transferTo(0);
        // The seeded transfer plus this one make two in State, and the tab must show both.
        send(a, R.id.imps, "400");
        await(() -> State.clareTransfers.size() == 2);
        // The tabs are opened afresh, so the transactions tab loads after the new transfer has
        // been recorded.
        MoneyIconTextTabsActivity tabs = tabsFor(CUSTOMER);
        await(() -> Constant.CLARE_TRANSLIST.size() == 2);
        StickyListHeadersListView lv = fragment(tabs, TransListFragment.class).getView().findViewById(R.id.activity_stickylistheaders_listview);
        ListTransAdapter adapter = (ListTransAdapter) lv.getAdapter();
        // Row 0 is the newest entry, this 400.00 transfer; row 1 is the seeded transfer with its
        // RRN.
        View newest = adapter.getView(0, null, lv.getWrappedList());
        assertEquals(AppConfig.RUPEE_SIGN + "400.00", ((TextView) newest.findViewById(R.id.amt)).getText().toString());
        assertEquals("SUCCESS", ((TextView) newest.findViewById(R.id.status)).getText().toString());
        View seeded = adapter.getView(1, null, lv.getWrappedList());
        assertEquals("RRN 415312345678", ((TextView) seeded.findViewById(R.id.rrn)).getText().toString());
        assertTrue(((TextView) seeded.findViewById(R.id.time)).getText().toString().startsWith("2024-06-01"));
    }
}

/*
 * Walks the SPaisa money transfer screens in Robolectric as a logged-in retailer, and reads and
 * edits the customers, beneficiaries, OTC codes and transfers that the tests reach through
 * State.spaisa(), together with State's balance, transactions and ledger. Each test starts with
 * the customer fragment, or the main screen's tile, and follows the intents it starts:
 * registration and OTC screens for an unknown number, or the tabs screen for a known one. From the
 * tabs it adds, validates, deletes and sends to beneficiaries, and re-initiates a failed transfer
 * from the history. started() waits for and takes each new intent, and sweet() and confirm()
 * handle the result dialogs. Before each test, setup resets the static lists and listeners and
 * logs in again.
 */
package com.elledor.spdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.elledor.requestmanager.LoginRequest;
import com.elledor.spdmr.dmrfragments.AddBenefFragment;
import com.elledor.spdmr.dmrfragments.BeneficiariesFragment;
import com.elledor.spdmr.dmrfragments.MoneySPaisaFragment;
import com.elledor.spdmr.dmrfragments.TransactionFragment;
import com.elledor.spdmr.sprequestdmr.AddBenefRequest;
import com.elledor.spdmr.sprequestdmr.BankIFSCListRequest;
import com.elledor.spdmr.sprequestdmr.DeleteRequest;
import com.elledor.spdmr.sprequestdmr.GetTransactionRequest;
import com.elledor.spdmr.sprequestdmr.ReTransferRequest;
import com.elledor.spdmr.sprequestdmr.SPCustomerRegisterRequest;
import com.elledor.spdmr.sprequestdmr.SPGetBeneficiariesRequest;
import com.elledor.spdmr.sprequestdmr.SPOTCRequest;
import com.elledor.spdmr.sprequestdmr.SPResendOTCRequest;
import com.elledor.spdmr.sprequestdmr.SPValidateBeneRequest;
import com.elledor.spdmr.sprequestdmr.SPValidateCustomerRequest;
import com.elledor.spdmr.sprequestdmr.TransferRequest;
import com.elledor.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.elledor.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.elledor.spdmr.sptransfer.SPOTCActivity;
import com.elledor.spdmr.sptransfer.SPReTransferActivity;
import com.elledor.spdmr.sptransfer.SPTransferActivity;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

/** SPaisa money transfer: customer and registration, beneficiaries with OTC, validate, delete, remit, history, re-initiate. */
public class SPaisaMoneyTransferTest extends StandInTest {
    /**
     * The retailer that logs in; the tests expect this retailer's balance to start at 2500.00.
     */
    private static final String RETAILER = "9000000001";
    /**
     * A registered customer with one beneficiary, SP3001, named Neha Gupta; an unknown number such
     * as 9876500299 leads to registration instead.
     */
    private static final String CUSTOMER = "9876500201";
    private SessionManager session;
    /**
     * Set by the login callback to its result type; setup waits until it reads "SUCCESS".
     */
    private String loggedIn;

    @Before
    public void loggedIn() throws Exception {
        // The request classes used in these flows are handed to the inherited forget helper, so
        // each test starts from the same set of requests.
        forget(SPValidateCustomerRequest.class, SPCustomerRegisterRequest.class, SPGetBeneficiariesRequest.class,
                BankIFSCListRequest.class, AddBenefRequest.class, SPOTCRequest.class, SPResendOTCRequest.class,
                SPValidateBeneRequest.class, DeleteRequest.class, TransferRequest.class, ReTransferRequest.class,
                GetTransactionRequest.class, LoginRequest.class);
        // The static lists and balance listeners are shared by every screen, so they are cleared
        // here to keep data and callbacks from an earlier test out of this one.
        Constant.BENEFICIARIES = new ArrayList<>();
        Constant.TRANSACTION = new ArrayList<>();
        Constant.BANKIFSC = new ArrayList<>();
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;
        AppConfig.BALUPDATELISTENER_MONEY = null;
        // AppConfig.IFSC is static, so it is reset to a fixed value in case an earlier test
        // changed it.
        AppConfig.IFSC = "IFSC";
        session = new SessionManager(context);
        session.setApiToken(State.issueToken(RETAILER));
        // The token stored just above is checked through the login request, and the next screens
        // are only opened after its callback reports SUCCESS.
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        await(() -> "SUCCESS".equals(loggedIn));
    }

    /**
     * MoneySPaisaFragment with the number typed and Validate pressed, a plain activity holding it
     * as CustomActivity does after HomeFragment's tile 1106.
     */
    private AppCompatActivity enterCustomer(String number) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment right away, so its views exist before validate() looks up
        // the customer field.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoneySPaisaFragment()).commitNow();
        return validate(host, number);
    }

    /**
     * Generic so the same step works on the plain host above and on the CustomActivity returned by
     * MainScreen.
     */
    private static <T extends FragmentActivity> T validate(T host, String number) {
        ((EditText) host.findViewById(R.id.customer_no)).setText(number);
        host.findViewById(R.id.validate).performClick();
        return host;
    }

    private static Intent started(android.app.Activity a) throws InterruptedException {
        // peek does not take the intent, so the wait can poll; getNextStartedActivity then takes
        // it, and the next call of started sees only later intents.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The tabs screen as MoneySPaisaFragment opens it for a registered customer, lists loaded. */
    private SPAddBeneAndBeneDataTabsActivity tabsFor(String customer) throws InterruptedException {
        return tabs(started(enterCustomer(customer)));
    }

    private static SPAddBeneAndBeneDataTabsActivity tabs(Intent next) throws InterruptedException {
        assertEquals(SPAddBeneAndBeneDataTabsActivity.class.getName(), next.getComponent().getClassName());
        SPAddBeneAndBeneDataTabsActivity tabs = Robolectric.buildActivity(SPAddBeneAndBeneDataTabsActivity.class, next).setup().get();
        // Waits until the progress dialog has closed and the bank list has loaded, both of which
        // the beneficiary form depends on.
        await(() -> !tabs.pDialog.isShowing() && !Constant.BANKIFSC.isEmpty());
        // Runs work still queued on the main looper, such as creating the tab fragments, before
        // tests look for their views.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Instances whose view has not been created are skipped; null comes back if no
            // fragment of the type has a view.
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so await(() -> sweet() != null) waits for a new
        // dialog to be shown after an earlier one was dismissed.
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static void confirm() {
        // Fails with a NullPointerException if no SweetAlertDialog is showing, so callers press it
        // only when a dialog is expected.
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private static JsonObject pendingOtc(String kind) {
        // Keeps overwriting the match, so the last OTC of the kind is returned, or null if none
        // has been issued.
        JsonObject last = null;
        for (JsonElement e : State.spaisa().getAsJsonArray("otcs")) {
            if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    private static JsonObject spaisa(String list, String key, String value) {
        // Returns the first matching element itself, not a copy, so a test that adds a property to
        // it changes the data the screens are answered from.
        for (JsonElement e : State.spaisa().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types the code and presses Verify on the OTC screen the intent opens. */
    private SPOTCActivity enterOtc(Intent intent, String otc) {
        // The intent decides which flow the OTC screen finishes, whether register, add or delete,
        // so it must come from started().
        SPOTCActivity a = Robolectric.buildActivity(SPOTCActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.input_otc)).setText(otc);
        a.findViewById(R.id.btn_otc).performClick();
        return a;
    }

    // Job 1: main screen tile 1106, a registered customer opens the tabs with the card balance and
    // limit; back returns to the main screen.
    @Test
    public void aRegisteredCustomerOpensTheTabs() throws Exception {
        // Opens the app's main screen on tile 1106, so the tabs come from the real path rather
        // than the plain host used elsewhere.
        CustomActivity main = MainScreen.openTransferTile(context, RETAILER, 1106);
        SPAddBeneAndBeneDataTabsActivity tabs = tabs(started(validate(main, CUSTOMER)));
        // Validating stores the customer in the session, which the later screens read.
        assertEquals(CUSTOMER, session.getPrefCustomer());
        // The limit text is AppConfig.LIMIT followed by the customer's remaining limit, 20000.0,
        // before any transfer.
        assertEquals(AppConfig.LIMIT + "20000.0", ((TextView) tabs.findViewById(R.id.limit)).getText().toString());
        // CUSTOMER has exactly one beneficiary, SP3001.
        assertEquals(1, Constant.BENEFICIARIES.size());
        MainScreen.assertBackShowsHome(main);
    }

    // Job 1: an unknown customer registers and confirms with the OTC.
    @Test
    public void anUnknownCustomerRegistersWithTheOtc() throws Exception {
        // 9876500299 is not a known customer, so validating starts the registration screen instead
        // of the tabs.
        Intent register = started(enterCustomer("9876500299"));
        assertEquals(SPCustomerRegisterActivity.class.getName(), register.getComponent().getClassName());
        SPCustomerRegisterActivity reg = Robolectric.buildActivity(SPCustomerRegisterActivity.class, register).setup().get();
        // The typed number is passed along and shown prefilled on the registration form.
        assertEquals("9876500299", ((EditText) reg.findViewById(R.id.input_customer_no)).getText().toString());
        text(reg.getWindow().getDecorView(), R.id.input_first, "Mohan");
        text(reg.getWindow().getDecorView(), R.id.input_last, "Das");
        reg.findViewById(R.id.btn_reg_cust).performClick();
        Intent otc = started(reg);
        assertEquals(SPOTCActivity.class.getName(), otc.getComponent().getClassName());
        // Reads the code issued for this registration from the OTC records and enters it.
        SPOTCActivity a = enterOtc(otc, pendingOtc("register").get("otc").getAsString());
        await(() -> sweet() != null);
        assertEquals("Customer registered", sweet().getContentText());
        // Only after the OTC check does the new customer's record read verified "true".
        assertEquals("true", spaisa("customers", "mobile", "9876500299").get("verified").getAsString());
        confirm();
        // Pressing confirm on the success dialog finishes the OTC screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEditedCustomerNumberIsTheOneVerifiedWithTheOtc() throws Exception {
        SPCustomerRegisterActivity reg = Robolectric.buildActivity(SPCustomerRegisterActivity.class, started(enterCustomer("9876500299"))).setup().get();
        // The prefilled 9876500299 is replaced with 9876500288 before submitting.
        text(reg.getWindow().getDecorView(), R.id.input_customer_no, "9876500288");
        text(reg.getWindow().getDecorView(), R.id.input_first, "Mohan");
        text(reg.getWindow().getDecorView(), R.id.input_last, "Das");
        reg.findViewById(R.id.btn_reg_cust).performClick();
        Intent otc = started(reg);
        // The OTC screen must receive the edited number, not the one first typed on the customer
        // screen.
        assertEquals("9876500288", otc.getStringExtra(AppConfig.CUST));
        enterOtc(otc, pendingOtc("register").get("otc").getAsString());
        await(() -> sweet() != null);
        assertEquals("Customer registered", sweet().getContentText());
        // The edited number is the one marked verified.
        assertEquals("true", spaisa("customers", "mobile", "9876500288").get("verified").getAsString());
    }

    @Test
    public void aShortCustomerNumberIsNotValidated() {
        // Five digits are rejected on the form itself, before any request, so the test checks
        // right away without waiting.
        AppCompatActivity host = enterCustomer("98765");
        TextInputLayout layout = host.findViewById(R.id.input_layout_customernumber);
        assertEquals(host.getString(R.string.err_msg_cust_numberp), String.valueOf(layout.getError()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionIsRefused() throws Exception {
        // Replaces the token with "expired", so the validate request is answered with the generic
        // server message and no screen is opened.
        session.setApiToken("expired");
        AppCompatActivity host = enterCustomer(CUSTOMER);
        await(() -> sweet() != null);
        assertEquals(host.getString(R.string.server), sweet().getContentText());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void registrationWithoutAFirstNameIsNotSent() throws Exception {
        SPCustomerRegisterActivity reg = Robolectric.buildActivity(SPCustomerRegisterActivity.class, started(enterCustomer("9876500299"))).setup().get();
        // Submitted with both names blank, so the first-name error is shown.
        reg.findViewById(R.id.btn_reg_cust).performClick();
        TextInputLayout first = reg.findViewById(R.id.input_layout_first);
        assertEquals(reg.getString(R.string.err_msg_cust_first), String.valueOf(first.getError()));
        // No customer record exists, which shows nothing was sent.
        assertNull(spaisa("customers", "mobile", "9876500299"));
    }

    @Test
    public void aWrongOtcIsRefused() throws Exception {
        SPCustomerRegisterActivity reg = Robolectric.buildActivity(SPCustomerRegisterActivity.class, started(enterCustomer("9876500299"))).setup().get();
        text(reg.getWindow().getDecorView(), R.id.input_first, "Mohan");
        text(reg.getWindow().getDecorView(), R.id.input_last, "Das");
        reg.findViewById(R.id.btn_reg_cust).performClick();
        Intent otc = started(reg);
        // Chooses a code that is sure to differ from the issued one: "111111" if the issued code
        // happens to be "000000", otherwise "000000".
        String wrong = pendingOtc("register").get("otc").getAsString().equals("000000") ? "111111" : "000000";
        enterOtc(otc, wrong);
        await(() -> sweet() != null);
        assertEquals("Invalid OTC", sweet().getContentText());
        // The record from submitting the form exists but stays unverified after the wrong code.
        assertEquals("false", spaisa("customers", "mobile", "9876500299").get("verified").getAsString());
    }

    private AddBenefFragment addTab(SPAddBeneAndBeneDataTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(tabs, AddBenefFragment.class);
    }

    // Job 2: a beneficiary is added with the bank picked from the list, the OTC resent and confirmed.
    @Test
    public void aBeneficiaryIsAddedAndConfirmedWithAResentOtc() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabsFor(CUSTOMER);
        View form = addTab(tabs).getView();
        // The bank icon opens a picker, and item 0 fills the IFSC field with SBIN0000456.
        form.findViewById(R.id.mdi_ifsc).performClick();
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        shadowOf(banks).performItemClick(0);
        assertEquals("SBIN0000456", ((EditText) form.findViewById(R.id.input_ifsc)).getText().toString());
        // The picker is closed so the later dialog lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss();
        text(form, R.id.input_name, "Kiran Patel");
        text(form, R.id.input_number, "20012345678");
        form.findViewById(R.id.btn_addbenef).performClick();
        Intent otcIntent = started(tabs);
        assertEquals(SPOTCActivity.class.getName(), otcIntent.getComponent().getClassName());
        // Taken before the resend, for the code entered after it.
        JsonObject pending = pendingOtc("add");

        SPOTCActivity otc = Robolectric.buildActivity(SPOTCActivity.class, otcIntent).setup().get();
        // Resending must show a success dialog before the code is entered.
        otc.findViewById(R.id.re_otc).performClick();
        await(() -> sweet() != null);
        assertEquals(otc.getString(R.string.success), sweet().getTitleText());
        sweet().dismiss();
        ((EditText) otc.findViewById(R.id.input_otc)).setText(pending.get("otc").getAsString());
        otc.findViewById(R.id.btn_otc).performClick();
        await(() -> sweet() != null);
        assertEquals("Beneficiary added", sweet().getContentText());
        JsonObject bene = spaisa("beneficiaries", "acnumber", "20012345678");
        assertEquals("true", bene.get("active").getAsString());
        // The bank name on the new record comes from the bank chosen by IFSC SBIN0000456.
        assertEquals("State Bank of India", bene.get("bankname").getAsString());
    }

    @Test
    public void aBeneficiaryWithoutANameIsNotSent() throws Exception {
        View form = addTab(tabsFor(CUSTOMER)).getView();
        text(form, R.id.input_number, "20012345678");
        text(form, R.id.input_ifsc, "SBIN0000456");
        form.findViewById(R.id.btn_addbenef).performClick();
        TextInputLayout name = form.findViewById(R.id.input_layout_name);
        assertEquals(form.getContext().getString(R.string.err_msg_acount_name), String.valueOf(name.getError()));
        // No "add" OTC was issued, so the form stopped the request before it was sent.
        assertNull(pendingOtc("add"));
    }

    @Test
    public void aDuplicateBeneficiaryIsRefused() throws Exception {
        View form = addTab(tabsFor(CUSTOMER)).getView();
        text(form, R.id.input_name, "Neha Gupta");
        // Same account and IFSC as the existing beneficiary SP3001, so it must be refused before
        // any OTC is issued.
        text(form, R.id.input_number, "50100098765432");
        text(form, R.id.input_ifsc, "HDFC0001234");
        form.findViewById(R.id.btn_addbenef).performClick();
        await(() -> sweet() != null);
        assertEquals("Beneficiary already exists", sweet().getContentText());
        assertNull(pendingOtc("add"));
    }

    private View firstBeneficiaryRow(SPAddBeneAndBeneDataTabsActivity tabs) {
        RecyclerView list = fragment(tabs, BeneficiariesFragment.class).getView().findViewById(R.id.activity_listview);
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 by 2000 layout lets the list create
        // its first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    // Job 3: the list shows the beneficiary; validating names the holder and costs 5; deleting needs the OTC.
    @Test
    public void beneficiariesAreListedValidatedAndDeleted() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabsFor(CUSTOMER);
        View row = firstBeneficiaryRow(tabs);
        assertEquals("Nick Name : Neha Gupta", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        // Validating asks for confirmation first; only after confirm is the fee taken and the
        // holder's name returned.
        row.findViewById(R.id.validates).performClick();
        confirm();
        await(() -> sweet() != null && "Beneficiary validated".equals(sweet().getTitleText()));
        assertTrue(sweet().getContentText().contains("Account Name : Neha Gupta"));
        // 2500.00 minus the validation fee of 5 leaves 2495.00.
        assertEquals(new BigDecimal("2495.00"), State.balance(RETAILER));
        sweet().dismiss();

        // Delete also asks for confirmation, then opens an OTC screen instead of deleting right
        // away.
        row.findViewById(R.id.del).performClick();
        confirm();
        Intent otcIntent = started(tabs);
        assertEquals(SPOTCActivity.class.getName(), otcIntent.getComponent().getClassName());
        enterOtc(otcIntent, pendingOtc("delete").get("otc").getAsString());
        await(() -> sweet() != null);
        assertEquals("Beneficiary deleted", sweet().getContentText());
        // SP3001 is gone from the beneficiaries only after the delete code is entered.
        assertNull(spaisa("beneficiaries", "benecode", "SP3001"));
    }

    @Test
    public void anUnknownAccountIsNotValidated() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabsFor(CUSTOMER);
        // Changes SP3001's stored account number after the list is shown, so validation looks up
        // an account that does not exist.
        spaisa("beneficiaries", "benecode", "SP3001").addProperty("acnumber", "999999999");
        firstBeneficiaryRow(tabs).findViewById(R.id.validates).performClick();
        confirm();
        await(() -> sweet() != null && "Account not found at this IFSC".equals(sweet().getContentText()));
        // A failed validation takes no fee, so the balance stays at 2500.00.
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    /** The transfer screen as the row's Transfer button opens it. */
    private SPTransferActivity transferScreen() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabsFor(CUSTOMER);
        firstBeneficiaryRow(tabs).findViewById(R.id.trans).performClick();
        // The row's Transfer button starts SPTransferActivity, built here from that intent.
        return Robolectric.buildActivity(SPTransferActivity.class, started(tabs)).setup().get();
    }

    private static void send(SPTransferActivity a, String amount) {
        ((EditText) a.findViewById(R.id.input_amt)).setText(amount);
        a.findViewById(R.id.btn_transfer).performClick();
        // Transfer shows a confirmation dialog first; the amount is only sent after confirm.
        confirm();
    }

    // Job 4: an IMPS transfer debits the wallet and the customer's limit.
    @Test
    public void aTransferDebitsTheWalletAndTheLimit() throws Exception {
        SPTransferActivity a = transferScreen();
        assertEquals("A/C Name : Neha Gupta", ((TextView) a.findViewById(R.id.acname)).getText().toString());
        send(a, "1000");
        // The success title shows only after the answer arrives, so the test waits for it.
        await(() -> sweet() != null && a.getString(R.string.success).equals(sweet().getTitleText()));
        assertTrue(sweet().getContentText().startsWith("IMPS transfer of Rs 1000.00"));
        // The session balance is updated after the answer, so it is waited for: 2500.00 minus 1000
        // leaves 1500.00.
        await(() -> "1500.00".equals(session.getUSER_BALANCE()));
        assertEquals(new BigDecimal("1500.00"), State.balance(RETAILER));
        // The customer's limit drops by the same 1000, from 20000.00 to 19000.00.
        assertEquals("19000.00", spaisa("customers", "mobile", CUSTOMER).get("remitlimitavailable").getAsString());
        // The transfer is a DMR transaction and the debit a ledger move.
        assertEquals("1000.00", State.transactions.get(State.transactions.size() - 1).get("amt").getAsString());
        assertEquals("1500.00", State.ledger.get(State.ledger.size() - 1).get("balance").getAsString());
    }

    @Test
    public void anEmptyAmountIsNotSent() throws Exception {
        SPTransferActivity a = transferScreen();
        // No amount is typed, so the form shows an error and no confirmation dialog appears.
        a.findViewById(R.id.btn_transfer).performClick();
        TextInputLayout amount = a.findViewById(R.id.input_layout_amount);
        assertEquals(a.getString(R.string.err_amt), String.valueOf(amount.getError()));
        assertNull(sweet());
    }

    @Test
    public void aShortBalanceIsRefused() throws Exception {
        SPTransferActivity a = transferScreen();
        // 5000 is more than the 2500.00 balance.
        send(a, "5000");
        await(() -> sweet() != null && "Insufficient balance".equals(sweet().getContentText()));
        // The refused transfer leaves the balance at 2500.00.
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    /** The re-initiate screen as the failed transfer's row opens it. */
    private SPReTransferActivity reTransferScreen() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabsFor(CUSTOMER);
        // The history loads on its own after the tabs, so this waits for it and then idles the
        // looper before laying out the list.
        await(() -> !Constant.TRANSACTION.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment(tabs, TransactionFragment.class).getView().findViewById(R.id.activity_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        // The seeded transfer SPA5001 is the first row, with status FAILED and the re-initiate
        // button shown.
        assertEquals("FAILED", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.reinitiate).getVisibility());
        row.findViewById(R.id.reinitiate).performClick();
        Intent i = started(tabs);
        // The re-initiate intent carries the failed transfer's id SPA5001.
        assertEquals("SPA5001", i.getStringExtra(AppConfig.INTENT_AGENT));
        return Robolectric.buildActivity(SPReTransferActivity.class, i).setup().get();
    }

    // Job 5: the history lists the failed transfer, which is re-initiated to the chosen beneficiary.
    @Test
    public void aFailedTransferIsReInitiatedFromTheHistory() throws Exception {
        SPReTransferActivity a = reTransferScreen();
        // The failed transfer's amount, 700.00, is prefilled.
        assertEquals("700.00", ((EditText) a.findViewById(R.id.input_amt)).getText().toString());
        ((Spinner) a.findViewById(R.id.select_paymentbenf)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_retransfer).performClick();
        confirm();
        await(() -> sweet() != null && a.getString(R.string.success).equals(sweet().getTitleText()));
        // 2500.00 minus the re-sent 700 leaves 1800.00.
        await(() -> "1800.00".equals(session.getUSER_BALANCE()));
        JsonObject old = spaisa("transfers", "AgentTransId", "SPA5001");
        // The original transfer can no longer be re-initiated once it has been sent again.
        assertEquals("false", old.get("Reinitiate").getAsString());
        JsonObject again = spaisa("transfers", "OriginalTransId", "SPA5001");
        // The dialog ends with the new transfer's id, which points back to SPA5001 through
        // OriginalTransId.
        assertTrue(sweet().getContentText().endsWith(again.get("AgentTransId").getAsString()));
    }

    @Test
    public void aReInitiatedTransferGoesToThePickedOfTwoNamesakes() throws Exception {
        // A copy of SP3001 with the same name but code SP3002 and account 50100011112222 is added
        // after it, so the two list entries share one name.
        JsonObject namesake = spaisa("beneficiaries", "benecode", "SP3001").deepCopy();
        namesake.addProperty("benecode", "SP3002");
        namesake.addProperty("acnumber", "50100011112222");
        State.spaisa().getAsJsonArray("beneficiaries").add(namesake);
        SPReTransferActivity a = reTransferScreen();
        ((Spinner) a.findViewById(R.id.select_paymentbenf)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_retransfer).performClick();
        confirm();
        await(() -> spaisa("transfers", "OriginalTransId", "SPA5001") != null);
        // The transfer must carry SP3001's account 50100098765432, not the copy's, so the picked
        // position decides the beneficiary, not the shared name.
        assertEquals("50100098765432", spaisa("transfers", "OriginalTransId", "SPA5001").get("BenefAccNo").getAsString());
    }

    @Test
    public void reInitiatingWithoutABeneficiaryIsNotSent() throws Exception {
        SPReTransferActivity a = reTransferScreen();
        // Submitted with nothing picked, so the select-beneficiary message shows and nothing is
        // sent.
        a.findViewById(R.id.btn_retransfer).performClick();
        assertEquals(a.getString(R.string.select_benefnick), sweet().getContentText());
        // SPA5001 still reads Reinitiate "true", which shows no request went out.
        assertEquals("true", spaisa("transfers", "AgentTransId", "SPA5001").get("Reinitiate").getAsString());
    }

    @Test
    public void aTransferReInitiatedTwiceIsRefused() throws Exception {
        SPReTransferActivity a = reTransferScreen();
        // The stored flag is set to "false" after the screen has opened, as if the transfer had
        // already been re-initiated elsewhere.
        spaisa("transfers", "AgentTransId", "SPA5001").addProperty("Reinitiate", "false");
        ((Spinner) a.findViewById(R.id.select_paymentbenf)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_retransfer).performClick();
        confirm();
        await(() -> sweet() != null && "This transfer cannot be re-initiated".equals(sweet().getContentText()));
        // The refusal takes no money, so the balance stays at 2500.00.
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
        // The screen stays open after the refusal.
        assertFalse(a.isFinishing());
    }
}

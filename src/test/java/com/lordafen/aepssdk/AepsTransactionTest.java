/*
 * Runs customer transactions from the SDK's start to their result. A typical test opens the action
 * screen, picks a bank in the sheet that opens by itself, fills Aadhaar, mobile and amount, picks
 * the RD device and proceeds to the scan screen. It then answers the scan screen's INFO and
 * CAPTURE requests, hands its result back by hand to the action screen's pending request, and
 * checks the result dialog and the retailer's AEPS balance in State. Other tests cover the host's
 * settings call, a bad token, certificate pinning on the SDK's API service, form checks and
 * transaction 2FA. In the money tests, CUSTOMER's State Bank account starts at 5400.00 and the
 * retailer's AEPS balance at 1800.00.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.GetAepsSettingsRequest;
import com.elledor.standin.State;
import com.lordafen.aepssdk.app.AepsApplication;
import com.lordafen.aepssdk.data.SettingResponse;
import com.lordafen.aepssdk.data.UiFlow;
import com.lordafen.aepssdk.network.AepsApiServiceKt;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.BankSelectionBottomSheet;
import com.lordafen.aepssdk.ui.action.DeviceSelectionBottomSheet;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.Constants;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.CertificatePinner;

/** The SDK's start and its transactions, from HomeFragment's AEPS tile to the result. */
public class AepsTransactionTest extends AepsSdkTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(GetAepsSettingsRequest.class);
        login();
    }

    /** The action screen (UI flow two), banks loaded and a bank picked in the sheet that opens. */
    private ActionActivity openAction(String bankName) throws Exception {
        // With eKYC OTP and daily 2FA off, the splash goes straight to the action screen.
        Activity splash = startSdk(config(false, false, UiFlow.FLOW_VERSION_TWO));
        ActionActivity a = next(splash, ActionActivity.class);
        // The bank sheet opens by itself under the tag "select_bank". The search text narrows its
        // list, so row 0 is the first bank that matches; for example, "State Bank" picks State
        // Bank of India.
        await(() -> fragment(a, "select_bank") != null && fragment(a, "select_bank").getView() != null);
        BankSelectionBottomSheet banks = (BankSelectionBottomSheet) fragment(a, "select_bank");
        ((EditText) banks.getView().findViewById(R.id.searchEditText)).setText(bankName);
        clickRow(banks.getView().findViewById(R.id.bankRecyclerView), 0);
        return a;
    }

    private void pickDevice(ActionActivity a) throws Exception {
        // Clicking the device row opens the device sheet under "select_device". Its list reuses
        // the bankRecyclerView id, and row 0 is the first device it offers.
        a.findViewById(R.id.deviceSelectionLinearLayout).performClick();
        await(() -> fragment(a, "select_device") != null && fragment(a, "select_device").getView() != null);
        DeviceSelectionBottomSheet devices = (DeviceSelectionBottomSheet) fragment(a, "select_device");
        clickRow(devices.getView().findViewById(R.id.bankRecyclerView), 0);
    }

    /** Fills the form and proceeds; returns the scan screen the action screen started. */
    private ScanFingerPrintActivity proceed(ActionActivity a, String aadhaar, String amount) throws Exception {
        type(a, R.id.aadharTextField, aadhaar);
        type(a, R.id.mobileTextField, "9811100000");
        // A null amount leaves the field empty, as enquiry and mini statement need.
        if (amount != null) {
            type(a, R.id.amountTextField, amount);
        }
        installRdService();
        pickDevice(a);
        a.findViewById(R.id.proceedButton).performClick();
        // peek leaves the scan request on the action screen's record, so scanAndReturn can later
        // take it and deliver the scan's result to it.
        ShadowActivity.IntentForResult scan = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(ScanFingerPrintActivity.class.getName(), scan.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanFingerPrintActivity.class, scan.intent).setup().get();
    }

    /** The customer's finger on the RD device, then the scan screen's result back to the action screen. */
    private void scanAndReturn(ActionActivity a, ScanFingerPrintActivity scan, Intent capture) throws Exception {
        // The scan screen asks for INFO first. When that answer already finishes it, as a
        // disconnected device does, no CAPTURE is asked, so the capture is only answered while the
        // scan screen is still running.
        answer(scan, "in.gov.uidai.rdservice.fp.INFO", Activity.RESULT_OK, rdReady());
        if (!scan.isFinishing()) {
            answer(scan, "in.gov.uidai.rdservice.fp.CAPTURE", Activity.RESULT_OK, capture);
        }
        await(scan::isFinishing);
        // Delivers the finished scan's result code and intent to the action screen's pending
        // request, as Android does when the scan screen returns.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void theSdkStartsWithTheHostsSettingsAndShowsTheConfiguredMenu() throws Exception {
        // Marking ekycotp done first means the session's flags, read back after the settings call,
        // lead the splash straight to the action screen.
        State.aepsAgent(MOBILE).addProperty("ekycotp", "done");
        SessionManager session = new SessionManager(context);
        session.setApiToken("login", token, "device-1");
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, token);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        String[] status = new String[1];
        // The host's settings request is sent with the saved token. Its callback records the
        // status string, which the test waits for, and a "SETAEPS" status comes with the 2FA
        // charge stored in the session.
        GetAepsSettingsRequest.getInstance(context).serverRequest((s, body) -> status[0] = s, AppConfig.GET_AEPS_SETTINGS_LITE_URL, params);
        await(() -> status[0] != null);
        assertEquals("SETAEPS", status[0]);
        assertEquals("1.18", session.aeps2facharge());

        AepsConfiguration config = config(session.isEnableipayaepsdaily2fa(), session.enableipayaepsekycotp(), UiFlow.FLOW_VERSION_TWO);
        // Removing Aadhaar Pay from the configuration hides its tab, while the other three stay
        // shown.
        config.getMenus().remove(com.lordafen.aepssdk.data.MenuAction.AADHAR_PAY);
        Activity splash = startSdk(config);
        ActionActivity a = next(splash, ActionActivity.class);
        assertEquals("Ask the customer to place a finger on the device", ((TextView) a.findViewById(R.id.textView)).getText().toString());
        assertShown(a.findViewById(R.id.menu_withdrawal), true);
        assertShown(a.findViewById(R.id.menu_aadhar_pay), false);
        assertShown(a.findViewById(R.id.menu_enquiry), true);
        assertShown(a.findViewById(R.id.menu_mini_statement), true);
    }

    @Test
    public void aBadTokenStopsTheSdkAtItsSettings() throws Exception {
        token = "expired";
        // The splash is built by hand rather than through startSdk, which waits for the splash to
        // finish; here it finishes only once OK is clicked on its error dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.lordafen.aepssdk.ui.splash.SplashActivity.Companion.start(host, config(false, false, UiFlow.FLOW_VERSION_TWO));
        com.lordafen.aepssdk.ui.splash.SplashActivity s = Robolectric.buildActivity(
                com.lordafen.aepssdk.ui.splash.SplashActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Session expired", dialogMessage(s, "splashErrorDialog"));
        clickOk(s, "splashErrorDialog");
        assertTrue(s.isFinishing());
    }

    @Test
    public void withPinningOnEachCallOfTheSdkIsPinnedToTheConfiguredKey() throws Exception {
        // A normal start comes first, so AepsApplication holds a configuration whose pinning the
        // test then changes. The pin is made with OkHttp's CertificatePinner.pin from the
        // "payportal" certificate in the JVM's trust store.
        next(startSdk(config(false, false, UiFlow.FLOW_VERSION_TWO)), ActionActivity.class);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.load(in, "standin".toCharArray());
        }
        Map<String, String> params = new HashMap<>();
        params.put("apiToken", token);
        AepsConfiguration config = AepsApplication.getInstance().fetchAepsConfiguration();
        config.setSslPinningConfiguration(new SslPinningConfiguration(true, AppConfig.DOMAIN_AEPS,
                Collections.singletonList(CertificatePinner.pin(trust.getCertificate("payportal")))));
        // runBlocking calls the suspend getSetting from Java, passing the continuation as the
        // lambda's second argument.
        SettingResponse settings = (SettingResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, call) -> AepsApiServiceKt.getAepsApiService().getSetting(params, call));
        assertEquals("SUCCESS", settings.getStatuscode());

        // A server without the configured key: its answer is refused.
        config.setSslPinningConfiguration(new SslPinningConfiguration(true, AppConfig.DOMAIN_AEPS,
                Collections.singletonList("sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")));
        // Once the pin is swapped, OkHttp's pinning check refuses the connection with
        // SSLPeerUnverifiedException, which runBlocking rethrows.
        assertThrows(SSLPeerUnverifiedException.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, call) -> AepsApiServiceKt.getAepsApiService().getSetting(params, call)));
    }

    @Test
    public void cashWithdrawalPaysOutAndCreditsTheAepsBalance() throws Exception {
        // A 500 withdrawal takes the customer's balance from 5400.00 to 4900.00, shown in the
        // dialog, and raises the retailer's AEPS balance from 1800.00 to 2300.00.
        ActionActivity a = openAction("State Bank");
        assertEquals("State Bank of India", ((TextView) a.findViewById(R.id.bankNameTextView)).getText().toString());
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "500");
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        String message = dialogMessage(a, "displayMessageDialog");
        assertTrue(message, message.contains("Cash Withdrawal") && message.contains("₹500.00") && message.contains("Bank Balance ₹ 4900.00"));
        assertEquals(new BigDecimal("2300.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aWithdrawalAboveTheCustomersBalanceIsRefused() throws Exception {
        // That Aadhaar's account at the bank matching "Punjab" holds less than 500, so the server
        // refuses and the AEPS balance stays at 1800.00.
        ActionActivity a = openAction("Punjab");
        ScanFingerPrintActivity scan = proceed(a, "999971658847", "500");
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        assertEquals("Insufficient balance in the customer's account", dialogMessage(a, "displayMessageDialog"));
        assertEquals(new BigDecimal("1800.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void anAadhaarNotAtTheBankIsRefused() throws Exception {
        // CUSTOMER has no account at the bank matching "HDFC", so the refusal names the bank as
        // the SDK sent it, "HDFC Bank".
        ActionActivity a = openAction("HDFC");
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "100");
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        assertEquals("Aadhaar number is not linked to an account at HDFC Bank", dialogMessage(a, "displayMessageDialog"));
    }

    @Test
    public void aFailedCaptureShowsTheDevicesError() throws Exception {
        ActionActivity a = openAction("State Bank");
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "500");
        // errCode 720 makes the scan screen return the device's errInfo, shown in
        // resultCancelDialog rather than the result dialog; no money moves.
        scanAndReturn(a, scan, pid("720", "Finger not placed properly"));

        assertEquals("Finger not placed properly", dialogMessage(a, "resultCancelDialog"));
        assertEquals(new BigDecimal("1800.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aDisconnectedDeviceIsReported() throws Exception {
        ActionActivity a = openAction("State Bank");
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "500");
        // A DNC extra in the INFO answer finishes the scan screen at once, with no CAPTURE asked,
        // so its result is handed back by hand as in scanAndReturn.
        answer(scan, "in.gov.uidai.rdservice.fp.INFO", Activity.RESULT_OK, new Intent().putExtra("DNC", ""));
        assertTrue(scan.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("Device not connected", dialogMessage(a, "resultCancelDialog"));
    }

    @Test
    public void theFormAsksForBankAadhaarAndDevice() throws Exception {
        // Proceed checks the fields in order: bank, then Aadhaar (eight digits are refused), then
        // device. Each step reads only the latest toast, so each field is fixed before the next
        // click.
        Activity splash = startSdk(config(false, false, UiFlow.FLOW_VERSION_TWO));
        ActionActivity a = next(splash, ActionActivity.class);
        // Only the sheet's presence is awaited here; its view is awaited later, before a row is
        // clicked.
        await(() -> fragment(a, "select_bank") != null);
        a.findViewById(R.id.proceedButton).performClick();
        assertEquals(a.getString(R.string.aeps_error_select_bank), ShadowToast.getTextOfLatestToast());

        BankSelectionBottomSheet banks = (BankSelectionBottomSheet) fragment(a, "select_bank");
        await(() -> banks.getView() != null);
        clickRow(banks.getView().findViewById(R.id.bankRecyclerView), 0);
        type(a, R.id.aadharTextField, "99994105");
        a.findViewById(R.id.proceedButton).performClick();
        assertEquals(a.getString(R.string.aeps_error_enter_aadhar), ShadowToast.getTextOfLatestToast());

        type(a, R.id.aadharTextField, CUSTOMER);
        type(a, R.id.mobileTextField, "9811100000");
        type(a, R.id.amountTextField, "100");
        a.findViewById(R.id.proceedButton).performClick();
        assertEquals(a.getString(R.string.aeps_error_select_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() throws Exception {
        ActionActivity a = openAction("State Bank");
        // Switching to the enquiry tab retitles the screen, and no amount is typed. An enquiry
        // moves no money, so the dialog shows the full 5400.00 and the AEPS balance stays 1800.00.
        a.findViewById(R.id.menu_enquiry).performClick();
        assertEquals("Balance Enquiry", ((TextView) a.findViewById(R.id.titleTextView)).getText().toString());
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, null);
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        String message = dialogMessage(a, "displayMessageDialog");
        assertTrue(message, message.contains("Bank Balance") && message.contains("₹ 5400.00"));
        assertEquals(new BigDecimal("1800.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void miniStatementOpensTheStatementScreen() throws Exception {
        ActionActivity a = openAction("State Bank");
        a.findViewById(R.id.menu_mini_statement).performClick();
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, null);
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        // The statement screen is started with a plain start, not for result, so the test polls
        // that record. It shows a closing balance of 5400.00 and three rows.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        DisplayMiniStatementActivity s = next(a, DisplayMiniStatementActivity.class);
        assertEquals("₹5400.00", ((TextView) s.findViewById(R.id.closingAmountTextView)).getText().toString());
        RecyclerView rows = s.findViewById(R.id.statementRecyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void aadhaarPayPaysTheRetailer() throws Exception {
        ActionActivity a = openAction("State Bank");
        // Aadhaar Pay moves money as a withdrawal does: 5400.00 - 250 = 5150.00 for the customer
        // and 1800.00 + 250 = 2050.00 for the retailer.
        a.findViewById(R.id.menu_aadhar_pay).performClick();
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "250");
        scanAndReturn(a, scan, pid("0", "Capture Success"));

        String message = dialogMessage(a, "displayMessageDialog");
        assertTrue(message, message.startsWith("Aadhaar Pay") && message.contains("₹250.00") && message.contains("₹ 5150.00"));
        assertEquals(new BigDecimal("2050.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aadhaarPayWithoutAnAmountIsNotSent() throws Exception {
        ActionActivity a = openAction("State Bank");
        a.findViewById(R.id.menu_aadhar_pay).performClick();
        // Takes the same steps as proceed() but with no amount, which Aadhaar Pay needs, so
        // proceeding gives the enter-amount toast.
        type(a, R.id.aadharTextField, CUSTOMER);
        type(a, R.id.mobileTextField, "9811100000");
        installRdService();
        pickDevice(a);
        a.findViewById(R.id.proceedButton).performClick();
        assertEquals(a.getString(R.string.aeps_error_enter_amount), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEnquiryAfterAWithdrawalAsksNoAgentFingerprint() throws Exception {
        // txn2fa must be set before openAction, since config() reads it when the SDK starts. On
        // the enquiry tab only the customer's fingerprint is asked for, and the scan intent's
        // 2FA-check extra is false; its default of true makes a missing extra fail.
        txn2fa = true;
        ActionActivity a = openAction("State Bank");
        a.findViewById(R.id.menu_enquiry).performClick();
        assertEquals("Proceed with customer's fingerprint", ((TextView) a.findViewById(R.id.proceedButton)).getText().toString());
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, null);
        assertFalse(scan.getIntent().getBooleanExtra(Constants.INTENTS.INSTANCE.getNEED_TO_CHECK_TXN_2FA(), true));
    }

    @Test
    public void withTransaction2faTheAgentAuthenticatesBeforeTheCustomer() throws Exception {
        // On the withdrawal tab the agent goes first. The scan screen starts the authenticate
        // screen for result, which runs as in the daily 2FA: checkbox, device row, INFO, CAPTURE.
        txn2fa = true;
        ActionActivity a = openAction("State Bank");
        assertEquals("Proceed with agent's fingerprint", ((TextView) a.findViewById(R.id.proceedButton)).getText().toString());
        ScanFingerPrintActivity scan = proceed(a, CUSTOMER, "500");

        ShadowActivity.IntentForResult twoFa = shadowOf(scan).getNextStartedActivityForResult();
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class, twoFa.intent).setup().get();
        ((CheckBox) auth.findViewById(R.id.checkbox)).setChecked(true);
        clickRow(auth.findViewById(R.id.rvDeviceList), 0);
        answer(auth, "in.gov.uidai.rdservice.fp.INFO", Activity.RESULT_OK, rdReady());
        answer(auth, "in.gov.uidai.rdservice.fp.CAPTURE", Activity.RESULT_OK, pid("0", "Capture Success"));
        assertEquals("Agent authenticated", dialogMessage(auth, "displayMessageDialog"));
        clickOk(auth, "displayMessageDialog");
        // After OK, the authenticate screen's result code and intent are delivered to the scan
        // screen's pending 2FA request, before the customer's capture is answered.
        shadowOf(scan).receiveResult(twoFa.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        scanAndReturn(a, scan, pid("0", "Capture Success"));
        String message = dialogMessage(a, "displayMessageDialog");
        assertTrue(message, message.contains("Cash Withdrawal") && message.contains("Bank Balance ₹ 4900.00"));
        // An empty State.aepsIds means no initiated transaction or agent 2FA id was left unused.
        assertTrue(State.aepsIds.isEmpty());
    }
}

/*
 * Robolectric tests that drive the IPay and DMR6 money-transfer screens the way a user would,
 * against a local server whose records the tests read and change through State. Setup clears
 * request singletons and the static IPayConstant lists, which outlive a single test. It then binds
 * the location service, logs the retailer in, loads settings and waits for both replies. The
 * helpers build activities, type into fields, click rows and buttons, wait for SweetAlert dialogs
 * and take started intents from the Robolectric shadows. Each test chains them from lookup to
 * tabs, fragments, OTP screens and transfer, then checks the screen and the server record
 * together. Replies arrive asynchronously, so every read of a started intent or dialog goes
 * through await first.
 */
package com.elledor.ipaydmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.activity.IPayCreateSenderActCodeActivity;
import com.elledor.ipaydmr.activity.IPayCreateSenderActivity;
import com.elledor.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.elledor.ipaydmr.activity.IPayOTPActivity;
import com.elledor.ipaydmr.activity.IPayTabsActivity;
import com.elledor.ipaydmr.activity.IPayTransferActivity;
import com.elledor.ipaydmr.activity.MoneyIPayActivity;
import com.elledor.ipaydmr.ipayfragment.IPayAddBenefFragment;
import com.elledor.ipaydmr.ipayfragment.IPayBeneficiariesFragment;
import com.elledor.ipaydmr.ipayfragment.IPayBeneficiariesTransFragment;
import com.elledor.ipaydmr.ipayrequestmanager.GetDMTDeviceListRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBankIFSCListRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegisterValidateRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegistrationRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveValidateRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryResendOtpRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryValidationRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGenerateTransOTPRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetIfscCodeRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRefundResendOtpRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterRegistrationRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayValidateBenRequest;
import com.elledor.ipaydmr.ipayrequestmanager.TransferRequestNew;
import com.elledor.ipaydmr.model.IPayModel;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.CalculatediscountRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.StandInServer;
import com.elledor.standin.State;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordafen.scandata.ScanFingerprintDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** IPay / DMR6 money transfer (HomeFragment tile 1101): remitter, eKYC, beneficiaries, transfer, history, refund. */
public class IPayMoneyTransferTest extends StandInTest {
    /**
     * The retailer who logs in and whose wallet State.balance reports. It has package visibility,
     * and the fee, transfer and refund checks trace this balance from 2500.00.
     */
    static final String RETAILER = "9000000001";
    /**
     * An existing remitter that the server routes to the tabs: the lookup test expects 23000.0
     * remaining and two beneficiaries for it.
     */
    private static final String REMITTER = "9876500301";
    /**
     * A mobile the server does not know, so the lookup opens the registration screen for it.
     */
    private static final String NEW_REMITTER = "9876500399";
    /**
     * Kept as a field because the DMR6 test switches the DMR type after setup, and registered()
     * reads the device list from it.
     */
    SessionManager session;
    private String loggedIn;
    /**
     * These four are set by registered() and kycCapture() so that the eKYC tests can still reach
     * the lookup screen, the registration screen, the capture intent and the remitter's server
     * record once the helper returns.
     */
    private MoneyIPayActivity money;
    private IPayCreateSenderActivity reg;
    private Intent scanIntent;
    private JsonObject rem;

    /** A logged-in retailer with settings loaded and IPay chosen, as HomeFragment leaves things before tile 1101. */
    @Before
    public void loggedIn() throws Exception {
        // The request classes are passed to StandInTest's forget helper before each test.
        forget(IPayRemitterDetailsRequest.class, IPayRemitterRegistrationRequest.class, IPayBeneficiaryValidationRequest.class,
                IPayGetIfscCodeRequest.class, IPayValidateBenRequest.class, IPayBeneficiaryRegistrationRequest.class,
                IPayBeneficiaryRegisterValidateRequest.class, IPayBeneficiaryResendOtpRequest.class,
                IPayBeneficiaryRemoveRequest.class, IPayBeneficiaryRemoveValidateRequest.class,
                IPayGenerateTransOTPRequest.class, TransferRequestNew.class, IPayGetHistoryListRequest.class,
                IPayRefundResendOtpRequest.class, CalculatediscountRequest.class, LoginRequest.class, AutoSettingsRequest.class);
        // These two keep their singleton in a private static field named mInstance, which is
        // nulled by reflection so the next getInstance builds a new one. If the field is renamed,
        // getDeclaredField throws and setup fails.
        for (Class<?> c : new Class<?>[] {GetDMTDeviceListRequest.class, IPayBankIFSCListRequest.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The IPayConstant lists are static and stay alive between tests in one JVM. Resetting
        // them lets counts such as the two beneficiaries, or a single history row, start from
        // empty.
        IPayConstant.IPAYDMR = new IPayModel();
        IPayConstant.IPAY_BENEFICIARYDETAIL = new ArrayList<>();
        IPayConstant.IPAY_REMITTERLIMIT = new ArrayList<>();
        IPayConstant.IPAY_REGISTRATIONFIELDS = new ArrayList<>();
        IPayConstant.IPAY_GETHISTORY = new ArrayList<>();
        IPayConstant.IPAY_BANKIFSC = new ArrayList<>();
        // Cleared so that no listener registered by an earlier test's activity receives balance or
        // limit updates.
        AppConfig.BALUPDATELISTENER_IPAY = null;
        AppConfig.BALUPDATELISTENER_LIMIT_IPAY = null;
        // The remitter screens bind the location service and need a location fix, as on a device.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Makes a bindService call for LocationUpdatesService connect to this service's binder,
        // since Robolectric would not start it otherwise.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS enabled and both location permissions granted, the screens get a location
        // without asking the user. Any settings prompts still raised are skipped by
        // startedForResult.
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        session = new SessionManager(context);
        // The token is issued by State for RETAILER, so the server can match every later request
        // to this retailer.
        session.setApiToken(State.issueToken(RETAILER));
        // IPay is the default family here. The DMR6 test changes the type before it looks a
        // remitter up.
        session.setDMRType(AppConfig.IPAY_TYPE);
        // The callback only records the status text. Whether the login succeeded is judged by the
        // await below.
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The callback is empty because the reply's effect is seen in IPayConstant.IPAYDMR, which
        // the await below checks.
        AutoSettingsRequest.getInstance(context).serverRequest((t, m) -> { }, AppConfig.SETTINGS_URL, params);
        // Waits for both replies: the login must report SUCCESS and the settings must have set the
        // minimum amount to "100". Without this, a test could open a screen before the session or
        // limits exist.
        await(() -> "SUCCESS".equals(loggedIn) && "100".equals(IPayConstant.IPAYDMR.getMinamt()));
    }

    /**
     * Returns as soon as validate is clicked. The reply is asynchronous, so callers wait through
     * next or awaitDialog.
     */
    MoneyIPayActivity lookup(String mobile) {
        MoneyIPayActivity a = Robolectric.buildActivity(MoneyIPayActivity.class, new Intent(context, MoneyIPayActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.customer_no)).setText(mobile);
        a.findViewById(R.id.validate).performClick();
        return a;
    }

    /**
     * Waits until an intent is queued, then removes it from the queue. Each call therefore
     * consumes one started activity, and a second call sees the next one.
     */
    static Intent next(Activity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the latest dialog only if it is a SweetAlertDialog that is still showing, and null
     * otherwise, so text from an older, dismissed alert is never read.
     */
    static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /**
     * Matches the content text exactly, so a different message keeps waiting until await gives up.
     */
    static void awaitDialog(String content) throws InterruptedException {
        await(() -> sweet() != null && content.equals(sweet().getContentText()));
    }

    /**
     * Requires a SweetAlertDialog to be showing; it presses that dialog's confirm button.
     */
    static void confirm() {
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * Linear scan of one list in the server's record for a family. It returns the first element
     * whose key equals value, or null. Every element must have the key.
     */
    static JsonObject find(String family, String list, String key, String value) {
        for (JsonElement e : State.ipay(family).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The remitter's tabs, opened by the lookup as the user does it. */
    IPayTabsActivity tabs(String mobile) throws InterruptedException {
        // Checks the lookup routed to the tabs, then builds the tabs from that very intent so its
        // extras reach the activity.
        Intent i = next(lookup(mobile));
        assertEquals(IPayTabsActivity.class.getName(), i.getComponent().getClassName());
        IPayTabsActivity t = Robolectric.buildActivity(IPayTabsActivity.class, i).setup().get();
        // Idling the main looper lets the ViewPager attach its fragments before fragment()
        // searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    /**
     * Returns the first attached fragment of the given type, or null if the pager has not added it
     * yet.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * A RecyclerView that is not laid out has no view holders. Measuring and laying it out in a
     * 1000 by 4000 box binds the rows, so the holder lookup does not return null.
     */
    static void clickRow(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // An id of 0 clicks the row itself; any other id clicks that child view inside the row.
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    // Job 1: the lookup routes by the remitter's status.
    @Test
    public void theLookupRoutesByRemitterStatus() throws Exception {
        // For REMITTER the tabs show a remaining limit of 23000.0 and the server sends two
        // beneficiaries.
        IPayTabsActivity t = tabs(REMITTER);
        assertEquals(AppConfig.TOTAL_REMAIN + "23000.0", ((TextView) t.findViewById(R.id.totalremaining)).getText().toString());
        assertEquals(2, IPayConstant.IPAY_BENEFICIARYDETAIL.size());
        // A second mobile known to the server leads to IsVerified. The third gets an alert first,
        // and only after confirm does it open the screen where the registration data is sent
        // again.
        assertEquals(IPayCreateSenderActivity.class.getName(), next(lookup(NEW_REMITTER)).getComponent().getClassName());
        assertEquals(IPayCreateSenderIsVerifiedActivity.class.getName(), next(lookup("9876500302")).getComponent().getClassName());
        MoneyIPayActivity irn = lookup("9876500303");
        awaitDialog("Remitter not registered correctly. Please submit registration data again.");
        confirm();
        assertEquals(IPayCreateSenderActCodeActivity.class.getName(), next(irn).getComponent().getClassName());
    }

    @Test
    public void aMandatoryFieldWithNoMaximumLengthIsAccepted() throws Exception {
        // Sets the first registration field's maxlength to 0 in the server config before the
        // lookup, so the form is built from that value.
        State.ipay("ipaydmrv2").getAsJsonArray("registrationfields").get(0).getAsJsonObject().addProperty("maxlength", 0);
        MoneyIPayActivity irn = lookup("9876500303");
        awaitDialog("Remitter not registered correctly. Please submit registration data again.");
        confirm();
        IPayCreateSenderActCodeActivity act = Robolectric.buildActivity(IPayCreateSenderActCodeActivity.class, next(irn)).setup().get();
        View root = act.getWindow().getDecorView();
        text(root, R.id.input_field1, "Meera");
        text(root, R.id.input_field2, "Das");
        text(root, R.id.input_field3, "700001");
        text(root, R.id.input_field4, "456789012345");
        act.findViewById(R.id.btn_sendotp).performClick();
        // The resubmission counts as accepted only once the server record holds the typed first
        // name.
        await(() -> "Meera".equals(find("ipaydmrv2", "remitters", "mobile", "9876500303").get("firstname").getAsString()));
    }

    @Test
    public void aShortMobileIsNotLookedUp() {
        // Five digits fail the screen's own length check. No request is sent, so no wait is needed
        // and no activity is started.
        MoneyIPayActivity a = lookup("98765");
        TextInputLayout layout = a.findViewById(R.id.input_layout_customernumber);
        assertEquals(a.getString(R.string.err_msg_cust_numberp), String.valueOf(layout.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aMobileTheServerRefusesIsShown() throws Exception {
        // A well-formed mobile that the server rejects; its message comes back in an alert.
        lookup("1234567890");
        awaitDialog("Invalid remitter mobile number");
    }

    /** A new remitter's registration form, filled as the user does, with the OTP sent. */
    private IPayCreateSenderActivity registered() throws InterruptedException {
        // Stored in money so the eKYC test can later see this screen open the tabs.
        money = lookup(NEW_REMITTER);
        Intent i = next(money);
        // Waits until the device list the app fetches is saved in the session, before the
        // registration screen is created.
        await(() -> session.DMTDevicelist().contains("aepsdevicelist"));
        IPayCreateSenderActivity reg = Robolectric.buildActivity(IPayCreateSenderActivity.class, i).setup().get();
        View root = reg.getWindow().getDecorView();
        // The looked-up mobile is carried in the intent and prefilled into the username field.
        assertEquals(NEW_REMITTER, ((EditText) reg.findViewById(R.id.input_username)).getText().toString());
        text(root, R.id.input_field1, "Lata");
        text(root, R.id.input_field2, "Menon");
        text(root, R.id.input_field3, "560001");
        text(root, R.id.input_field4, "567890123456");
        reg.findViewById(R.id.btn_sendotp).performClick();
        // The OTP field appears only after the server has accepted the form and sent the OTP.
        await(() -> reg.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        return reg;
    }

    /** The capture screen the registration opens for the eKYC once the OTP is verified. */
    private ScanFingerprintDataActivity kycCapture() throws InterruptedException {
        reg = registered();
        rem = find("ipaydmrv2", "remitters", "mobile", NEW_REMITTER);
        // The OTP is read from the server's remitter record, so the test passes whatever OTP was
        // generated.
        text(reg.getWindow().getDecorView(), R.id.input_otp, rem.get("otp").getAsString());
        reg.findViewById(R.id.btn_add).performClick();
        scanIntent = startedForResult(reg, ScanFingerprintDataActivity.class);
        // Installs a package so the capture screen lists a device. Its first row is then clicked
        // to request a capture.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.mantra.rdservice";
        shadowOf(context.getPackageManager()).installPackage(p);
        ScanFingerprintDataActivity scan = Robolectric.buildActivity(ScanFingerprintDataActivity.class, scanIntent).setup().get();
        clickRow(scan.findViewById(R.id.rvDeviceList), 0, 0);
        return scan;
    }

    /** The RD device's answer to the capture the screen asked for. */
    private static void deviceAnswers(ScanFingerprintDataActivity scan, String errCode) {
        // Takes the capture request the screen sent for a result, checks its action and the wadh
        // value in PID_OPTIONS, and replies RESULT_OK with PID XML that carries the given error
        // code.
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\""));
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid(errCode)));
    }

    // Job 2: registration, OTP, then the biometric eKYC answered by the RD device.
    @Test
    public void aNewRemitterRegistersWithOtpAndFingerprintEkyc() throws Exception {
        ScanFingerprintDataActivity scan = kycCapture();
        deviceAnswers(scan, "0");
        // With error code "0" the capture screen finishes. Its result intent is delivered to the
        // registration screen under the same request intent.
        assertTrue(scan.isFinishing());
        shadowOf(reg).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        await(() -> "KYC_UPDATE = Remitter eKYC completed".equals(ShadowToast.getTextOfLatestToast()));
        // The server record now marks the remitter both KYC-done and verified.
        assertEquals("1", rem.get("kyc").getAsString());
        assertEquals("1", rem.get("verified").getAsString());
        // The lookup screen asks again and opens the new remitter's tabs.
        started(money, IPayTabsActivity.class);
    }

    @Test
    public void aFailedCaptureKeepsTheCaptureScreenOpen() throws Exception {
        ScanFingerprintDataActivity scan = kycCapture();
        // Error "730" is not "0", so the screen stays open for another try and the server's kyc
        // flag stays "0".
        deviceAnswers(scan, "730");
        assertFalse(scan.isFinishing());
        assertEquals("0", rem.get("kyc").getAsString());
    }

    /** The next screen the activity started for a result, skipping the location-settings prompts. */
    static Intent startedForResult(Activity a, Class<?> type) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. Each poll drains queued
        // intents until one names the wanted class. Those with a null component, such as implicit
        // settings intents, and any other classes are dropped for good.
        Intent[] found = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult i;
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen of that type the activity started, skipping the others (the RD intents are seen too). */
    static Intent started(Activity a, Class<?> type) throws InterruptedException {
        // Same draining as startedForResult, for plain startActivity calls. Intents with no
        // component, such as the RD capture action, are skipped.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** PID XML as an RD device sends it. */
    static String pid(String errCode) {
        // Only errCode "0" counts as success: errInfo becomes Success and the Skey, Hmac and Data
        // elements are added. Any other code gives errInfo "Capture timed out" with just Resp and
        // DeviceInfo.
        boolean ok = errCode.equals("0");
        return "<?xml version=\"1.0\"?>\n<PidData>\n  <Resp errCode=\"" + errCode + "\" errInfo=\"" + (ok ? "Success" : "Capture timed out")
                + "\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>\n"
                + "  <DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"RENESAS.MANTRA.001\" rdsVer=\"1.0.8\" mi=\"MFS100\" mc=\"MIIEGDCC\" dc=\"76d2a2c3\"/>\n"
                + (ok ? "  <Skey ci=\"20250929\">U2Vzc2lvbktleUVuY3J5cHRlZA==</Skey>\n  <Hmac>SG1hY09mUGlkQmxvY2s=</Hmac>\n"
                + "  <Data type=\"X\">RW5jcnlwdGVkUGlkQmxvY2tEYXRh</Data>\n" : "")
                + "</PidData>";
    }

    @Test
    public void aWrongRegistrationOtpIsRefused() throws Exception {
        IPayCreateSenderActivity reg = registered();
        // Picks an OTP that cannot match: "111111" if the server's OTP is "000000", otherwise
        // "000000".
        text(reg.getWindow().getDecorView(), R.id.input_otp, "000000".equals(find("ipaydmrv2", "remitters", "mobile", NEW_REMITTER)
                .get("otp").getAsString()) ? "111111" : "000000");
        reg.findViewById(R.id.btn_add).performClick();
        awaitDialog("Invalid OTP");
        // The rejected OTP leaves the remitter's kyc flag at "0".
        assertEquals("0", find("ipaydmrv2", "remitters", "mobile", NEW_REMITTER).get("kyc").getAsString());
    }

    /** The add tab with the account typed and the bank picked from the bank list. */
    private IPayAddBenefFragment addTab(IPayTabsActivity t, String account, String bank) throws InterruptedException {
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the ViewPager is the add tab. Idling attaches its fragment; the account is
        // then typed and search pressed, and the bank list opens in an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        IPayAddBenefFragment add = fragment(t, IPayAddBenefFragment.class);
        View v = add.getView();
        text(v, R.id.input_number, account);
        v.findViewById(R.id.search).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        // Clicks the list item whose text equals the bank name; this click is what makes the
        // fragment fill the IFSC.
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            if (banks.getAdapter().getItem(i).equals(bank)) {
                banks.performItemClick(banks.getChildAt(i), i, i);
            }
        }
        ShadowDialog.getLatestDialog().dismiss();
        return add;
    }

    /** Validates the typed account for the fee the charges call gave. */
    private static void validateAccount(View v) {
        // Validation first shows the fee, 3.00, for confirmation. Confirming starts the charged
        // check.
        v.findViewById(R.id.btn_validate).performClick();
        assertEquals("3.00", sweet().getContentText());
        confirm();
    }

    // Job 3: add a beneficiary (bank list, IFSC look-up, account validation), confirmed by OTP.
    @Test
    public void aBeneficiaryIsAddedAfterValidationAndOtp() throws Exception {
        IPayTabsActivity t = tabs(REMITTER);
        View v = addTab(t, "60001112223", "Punjab National Bank").getView();
        // The IFSC arrives asynchronously after the bank is picked, so it is awaited.
        await(() -> "PUNB0112000".equals(((EditText) v.findViewById(R.id.input_ifsc)).getText().toString()));
        validateAccount(v);
        awaitDialog("Account holder: Rohit Sen");
        assertEquals("Rohit Sen", ((EditText) v.findViewById(R.id.input_name)).getText().toString());
        // The 3.00 validation fee is taken from the wallet: 2500.00 − 3.00 = 2497.00.
        assertEquals(new BigDecimal("2497.00"), State.balance(RETAILER));
        v.findViewById(R.id.btn_add).performClick();
        IPayOTPActivity otp = Robolectric.buildActivity(IPayOTPActivity.class, next(t)).setup().get();
        JsonObject b = find("ipaydmrv2", "beneficiaries", "account", "60001112223");
        // The server holds the new beneficiary with status "0" until its OTP is entered.
        assertEquals("0", b.get("status").getAsString());
        text(otp.getWindow().getDecorView(), R.id.input_otp, b.get("otp").getAsString());
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Beneficiary Rohit Sen added");
        assertEquals("1", b.get("status").getAsString());
        // The new beneficiary is appended after the two existing ones, at index 2.
        assertEquals("Rohit Sen", IPayConstant.IPAY_BENEFICIARYDETAIL.get(2).getName());
    }

    @Test
    public void anUnknownAccountFailsValidation() throws Exception {
        IPayTabsActivity t = tabs(REMITTER);
        View v = addTab(t, "70000000001", "State Bank of India").getView();
        // Here the IFSC is already filled when it is read.
        assertEquals("SBIN0000691", ((EditText) v.findViewById(R.id.input_ifsc)).getText().toString());
        validateAccount(v);
        awaitDialog("Account not found");
        // The balance stays at 2500.00, so a failed validation is not charged.
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void anAccountNumberIsNeededForTheBankList() throws Exception {
        IPayTabsActivity t = tabs(REMITTER);
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View v = fragment(t, IPayAddBenefFragment.class).getView();
        // With no account typed, search shows an inline error instead of the bank list.
        v.findViewById(R.id.search).performClick();
        assertEquals(t.getString(R.string.err_msg_rbl_acount_number), ((TextView) v.findViewById(R.id.errorinputNumber)).getText().toString());
    }

    /** The OTP screen of removing the remitter's first beneficiary. */
    private IPayOTPActivity removeFirst() throws InterruptedException {
        IPayTabsActivity t = tabs(REMITTER);
        // Row 0 is beneficiary B8001. Its delete button opens an alert, which confirm accepts, and
        // the OTP screen is then started.
        clickRow(fragment(t, IPayBeneficiariesFragment.class).getView().findViewById(R.id.activity_listview), 0, R.id.del);
        confirm();
        return Robolectric.buildActivity(IPayOTPActivity.class, next(t)).setup().get();
    }

    // Job 4: remove a beneficiary with OTP.
    @Test
    public void aBeneficiaryIsRemovedWithOtp() throws Exception {
        IPayOTPActivity otp = removeFirst();
        text(otp.getWindow().getDecorView(), R.id.input_otp, find("ipaydmrv2", "beneficiaries", "id", "B8001").get("otp").getAsString());
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Beneficiary Kiran Joshi removed");
        // After the right OTP, the server record is gone and the local list drops from two
        // beneficiaries to one.
        assertNull(find("ipaydmrv2", "beneficiaries", "id", "B8001"));
        assertEquals(1, IPayConstant.IPAY_BENEFICIARYDETAIL.size());
    }

    @Test
    public void aWrongRemovalOtpIsRefused() throws Exception {
        IPayOTPActivity otp = removeFirst();
        String right = find("ipaydmrv2", "beneficiaries", "id", "B8001").get("otp").getAsString();
        // Chosen to differ from the server's OTP, as in the other wrong-OTP tests.
        text(otp.getWindow().getDecorView(), R.id.input_otp, right.equals("123456") ? "654321" : "123456");
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Invalid OTP");
        // The beneficiary keeps status "1" on the server.
        assertEquals("1", find("ipaydmrv2", "beneficiaries", "id", "B8001").get("status").getAsString());
    }

    /** The transfer screen of the first beneficiary with the amount typed and a transaction OTP sent. */
    private IPayTransferActivity transferWithOtp(String family, String amount) throws InterruptedException {
        IPayTabsActivity t = tabs(REMITTER);
        // The transfer button of row 0, beneficiary B8001, opens the transfer screen.
        clickRow(fragment(t, IPayBeneficiariesFragment.class).getView().findViewById(R.id.activity_listview), 0, R.id.trans);
        IPayTransferActivity tr = Robolectric.buildActivity(IPayTransferActivity.class, next(t)).setup().get();
        text(tr.getWindow().getDecorView(), R.id.input_amt, amount);
        tr.findViewById(R.id.btn_gen_otp).performClick();
        // The OTP view becomes visible only after the "OTP Successfully sent" alert is confirmed.
        awaitDialog("OTP Successfully sent");
        confirm();
        assertEquals(View.VISIBLE, tr.findViewById(R.id.otpview).getVisibility());
        return tr;
    }

    /**
     * Types the OTP, presses transfer and confirms the alert that asks for confirmation before
     * sending.
     */
    private static void send(IPayTransferActivity tr, String otp) {
        text(tr.getWindow().getDecorView(), R.id.input_otp, otp);
        tr.findViewById(R.id.btn_transfer).performClick();
        confirm();
    }

    /**
     * Reads the transaction OTP from the remitter's txnotp object in the given family's server
     * record.
     */
    private static String txnOtp(String family) {
        return find(family, "remitters", "mobile", REMITTER).getAsJsonObject("txnotp").get("otp").getAsString();
    }

    /** Sends 1000 to Kiran Joshi through the chosen family; the wallet and the remitter's limit change. */
    private void sendsMoney(String family) throws InterruptedException {
        // Sends 1000 and traces the numbers: the limit goes from 23000.0 to 22000.0, the wallet
        // from 2500.00 to 1500.00, and the family's consumed amount ends at 3000.00.
        IPayTransferActivity tr = transferWithOtp(family, "1000");
        send(tr, txnOtp(family));
        awaitDialog("Rs. 1000.00 sent by IMPS to Kiran Joshi A/c XX4567");
        await(() -> ((TextView) tr.findViewById(R.id.limit)).getText().toString().endsWith("22000.0"));
        assertEquals(new BigDecimal("1500.00"), State.balance(RETAILER));
        assertEquals("3000.00", find(family, "remitters", "mobile", REMITTER).get("consumed").getAsString());
        // The DMR report shows the transfer's bank.
        assertEquals("State Bank of India", State.transactions.get(State.transactions.size() - 1).get("bank").getAsString());
    }

    // Job 5: send money with a transaction OTP.
    @Test
    public void moneyIsSentWithATransactionOtp() throws Exception {
        sendsMoney("ipaydmrv2");
    }

    @Test
    public void aWrongTransactionOtpIsRefused() throws Exception {
        IPayTransferActivity tr = transferWithOtp("ipaydmrv2", "1000");
        // The wrong OTP gives a FAILED alert and leaves the wallet at 2500.00.
        send(tr, txnOtp("ipaydmrv2").equals("123456") ? "654321" : "123456");
        awaitDialog("Invalid transaction OTP");
        assertEquals("FAILED", sweet().getTitleText());
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    @Test
    public void aTransferTheServerCannotTakeIsReported() throws Exception {
        IPayTransferActivity tr = transferWithOtp("ipaydmrv2", "1000");
        // With the server stopped the transfer request cannot complete. The finally block restarts
        // it, so later tests have a server even if the await fails.
        StandInServer.stop();
        try {
            send(tr, txnOtp("ipaydmrv2"));
            awaitDialog(AppConfig.ERROR);
        } finally {
            StandInServer.start();
        }
        assertEquals("ERROR", sweet().getTitleText());
        // After the error, no progress dialog may still be showing, and the transfer button stays
        // visible for another try.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        assertEquals(View.VISIBLE, tr.findViewById(R.id.btn_transfer).getVisibility());
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    // Job 6: history, invoice and a refund of a failed transfer with OTP.
    @Test
    public void aFailedTransferIsRefundedWithOtp() throws Exception {
        // A FAILED transfer of 500.00 with allowrefund "true", added as a server transaction.
        // addTransaction returns the stored record with its tranid.
        JsonObject failed = new JsonObject();
        for (String[] kv : new String[][] {{"service", "DMR"}, {"providertype", "Money Transfer"}, {"serviceproviderid", "503"},
                {"opname", "State Bank of India"}, {"mn", "30001234567"}, {"ifsc", "SBIN0000691"}, {"bene_name", "Kiran Joshi"},
                {"cust_id", REMITTER}, {"type", "IMPS"}, {"opcode", "503"}, {"source", "APP"}, {"groupid", ""},
                {"allowrefund", "true"}, {"amt", "500.00"}, {"deduction", "500.00"}, {"balance", "2000.00"},
                {"status", "FAILED"}, {"optranid", ""}, {"summary", "Transfer to Kiran Joshi"}}) {
            failed.addProperty(kv[0], kv[1]);
        }
        String tranid = State.addTransaction(RETAILER, failed).get("tranid").getAsString();
        IPayTabsActivity t = tabs(REMITTER);
        // The history tab loads exactly this one transaction before its page is shown.
        await(() -> IPayConstant.IPAY_GETHISTORY.size() == 1);
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment(t, IPayBeneficiariesTransFragment.class).getView().findViewById(R.id.activity_listview);
        clickRow(list, 0, R.id.pdf);
        // The PDF button opens the invoice URL: PRINT_INVOICE_URL, then the tranid, then TYPE_PDF.
        assertEquals(AppConfig.PRINT_INVOICE_URL + tranid + AppConfig.TYPE_PDF, next(t).getDataString());
        clickRow(list, 0, R.id.refund);
        IPayOTPActivity otp = Robolectric.buildActivity(IPayOTPActivity.class, next(t)).setup().get();
        // The test reads refundotp and status from the same object it passed to addTransaction, so
        // the server's changes show up on it.
        text(otp.getWindow().getDecorView(), R.id.input_otp, failed.get("refundotp").getAsString());
        otp.findViewById(R.id.btn_otc).performClick();
        awaitDialog("Rs. 500.00 refunded to the wallet");
        assertEquals("REFUNDED", failed.get("status").getAsString());
        // The refund returns 500.00: 2500.00 + 500.00 = 3000.00.
        assertEquals(new BigDecimal("3000.00"), State.balance(RETAILER));
    }

    // Job 7: DMR6 (session.getDMRType()) takes the same lookup and transfer through /ws/dmr6.
    @Test
    public void dmr6SendsMoneyThroughItsOwnApi() throws Exception {
        // With DMR6 chosen after setup, the whole lookup and transfer flow reads and checks the
        // dmr6 family's records.
        session.setDMRType(AppConfig.DMR6_TYPE);
        sendsMoney("dmr6");
        // The IPay family's consumed amount stays at "2000", so the transfer did not touch it.
        assertEquals("2000", find("ipaydmrv2", "remitters", "mobile", REMITTER).get("consumed").getAsString());
    }
}

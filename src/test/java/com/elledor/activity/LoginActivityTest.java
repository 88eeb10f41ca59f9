package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.MobileOtpSendRequest;
import com.elledor.requestmanager.MobileOtpVerifyRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Jobs 2 and 3: OTP login and registration, from the login screen on. */
public class LoginActivityTest extends StandInTest {
    static final String MOBILE = "9000000001";
    static final String NEW_MOBILE = "9123456780";

    @Before
    public void fresh() throws ReflectiveOperationException {
        // The OTP, login and settings request singletons keep the context they were first built
        // with, so they are dropped before each test.
        forget(MobileOtpSendRequest.class, MobileOtpVerifyRequest.class, LoginRequest.class, AutoSettingsRequest.class);
        // LoginActivity binds the location service: hand it the service's own binder, as Android does.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
    }

    /** The login screen once the remote config values arrived (login is disabled till then). */
    private LoginActivity login(Intent intent) throws InterruptedException {
        LoginActivity a;
        // The stand-in answers nothing while the test holds its state: the screen before the values.
        synchronized (State.class) {
            // Building and checking both stay inside the lock. Once it is released, a reply could
            // enable the button before the asserts ran.
            a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            assertFalse(a.findViewById(R.id.btn_login).isClickable());
            assertEquals(a.getString(R.string.fetching), ((Button) a.findViewById(R.id.btn_login)).getText().toString());
        }
        Button btn = a.findViewById(R.id.btn_login);
        // await idles the main looper, where the config reply is delivered, until the button is
        // clickable and its login label is back.
        await(btn::isClickable);
        assertEquals(a.getString(R.string.btn_login), btn.getText().toString());
        return a;
    }

    /** The next screen started (the permission requests aside), or null. */
    private static Intent nextScreen(Activity a) {
        // Implicit intents, such as permission requests, have no component and are skipped. Each
        // call drains the started queue up to the first explicit intent, so an intent skipped or
        // returned here is not seen again.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
    }

    private static Intent started(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda keeps the first screen found and checks next[0] first, because await calls it
        // once more after its loop. A second nextScreen call would drain a further intent and lose
        // the one found.
        await(() -> next[0] != null || (next[0] = nextScreen(a)) != null);
        return next[0];
    }

    private static Intent askOtp(LoginActivity a, String mobile) throws InterruptedException {
        ((EditText) a.findViewById(R.id.input_username)).setText(mobile);
        a.findViewById(R.id.btn_login).performClick();
        return started(a);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Null when there is no dialog or the latest one has no fancy_message view, so await can poll
     * this before the error dialog opens.
     */
    private static String fancyMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.fancy_message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void aRetailerLogsInWithTheOtpAndReachesTheMainScreen() throws Exception {
        Intent otp = askOtp(login(new Intent(context, LoginActivity.class)), MOBILE);
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(MOBILE, otp.getStringExtra(AppConfig.INPUT_NUMBER));
        assertEquals(State.lastHash(MOBILE), otp.getStringExtra(AppConfig.HASH));

        OTPActivity screen = Robolectric.buildActivity(OTPActivity.class, otp).setup().get();
        type(screen, R.id.firstPinView, State.lastOtp(MOBILE));
        screen.findViewById(R.id.btn_otp).performClick();
        assertEquals(CustomActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(State.tokens(MOBILE).contains(new SessionManager(context).getUSER_API_TOKEN()));
    }

    @Test
    public void aWrongOtpIsRefusedAndAResentOneLetsTheRetailerIn() throws Exception {
        Intent otp = askOtp(login(new Intent(context, LoginActivity.class)), MOBILE);
        OTPActivity screen = Robolectric.buildActivity(OTPActivity.class, otp).setup().get();
        String first = State.lastOtp(MOBILE);
        // Whichever of 000000 and 111111 differs from the sent OTP is typed, so the guess can
        // never be right by chance.
        type(screen, R.id.firstPinView, first.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_otp).performClick();
        await(() -> "Invalid OTP".equals(fancyMessage()));
        // No token was issued, so the wrong OTP created no session.
        assertTrue(State.tokens(MOBILE).isEmpty());

        screen.findViewById(R.id.btn_resend).performClick();
        // Resend replaces the screen's hash. Waiting for it to differ from the intent's hash
        // ensures the OTP read below is the new one, not the first.
        await(() -> !screen.hash.equals(otp.getStringExtra(AppConfig.HASH)));
        type(screen, R.id.firstPinView, State.lastOtp(MOBILE));
        screen.findViewById(R.id.btn_otp).performClick();
        assertEquals(CustomActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void aShortNumberIsRefusedOnTheScreen() throws Exception {
        LoginActivity a = login(new Intent(context, LoginActivity.class));
        type(a, R.id.input_username, "98765");
        a.findViewById(R.id.btn_login).performClick();
        TextView error = a.findViewById(R.id.errorinputUserName);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.err_msg_vmobile), error.getText().toString());
        assertNull(State.lastOtp("98765"));
    }

    @Test
    public void aNumberTheServerCannotSendToIsShownItsRefusal() throws Exception {
        LoginActivity a = login(new Intent(context, LoginActivity.class));
        type(a, R.id.input_username, "90000000011234");
        a.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid mobile number", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(nextScreen(a));
    }

    @Test
    public void offlineTheLoginStaysDisabled() throws Exception {
        // With no active network the config values never arrive. login() cannot be used here: it
        // would wait for a button that never turns clickable.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        assertEquals(a.getString(R.string.network_conn), ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btn_login).isClickable());
        // Registration is disabled as well as login.
        assertFalse(a.findViewById(R.id.btn_reg).isClickable());
    }

    /** The registration form as LoginActivity opens it for a new number from a referral link. */
    private RegisterActivity registerForm() throws InterruptedException {
        // A view intent carrying a referral link. The code at the end of its path ends up in the
        // form's referral field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.payportal.example/refer/ASHA01"),
                context, LoginActivity.class);
        // login is handed the link intent. The OTP request for the unknown number then opens
        // registration instead of the OTP screen.
        Intent reg = askOtp(login(link), NEW_MOBILE);
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        assertEquals("ASHA01", ((EditText) form.findViewById(R.id.input_referral)).getText().toString());
        type(form, R.id.input_shopname, "Ravi Stores");
        type(form, R.id.input_name, "Ravi Kumar");
        type(form, R.id.input_number, NEW_MOBILE);
        type(form, R.id.input_email, "ravi@shop.example");
        type(form, R.id.input_address, "7 Market Road");
        type(form, R.id.input_taluk, "Central");
        type(form, R.id.input_district, "New Delhi");
        type(form, R.id.input_pincode, "110002");
        return form;
    }

    @Test
    public void aNewRetailerRegistersWithTheOtpAndTheReferralCode() throws Exception {
        RegisterActivity form = registerForm();
        type(form, R.id.input_otp, State.lastOtp(NEW_MOBILE));
        form.findViewById(R.id.btn_reg).performClick();
        Intent next = started(form);
        // A new retailer's KYC is still to be done.
        assertEquals(KycActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JAI", next.getStringExtra(AppConfig.SELECTTYPE));
        assertEquals("Ravi Stores", State.user(NEW_MOBILE).get("outletname"));
        assertEquals("ASHA01", State.user(NEW_MOBILE).get("referredby"));
    }

    @Test
    public void aRegistrationWithABadEmailIsNotSent() throws Exception {
        RegisterActivity form = registerForm();
        // The valid email registerForm filled is replaced by a malformed one. The screen rejects
        // it, and no user is created.
        type(form, R.id.input_email, "ravi@");
        type(form, R.id.input_otp, State.lastOtp(NEW_MOBILE));
        form.findViewById(R.id.btn_reg).performClick();
        TextView error = form.findViewById(R.id.error_useremail);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(form.getString(R.string.err_v_msg_email), error.getText().toString());
        assertNull(State.user(NEW_MOBILE));
    }

    @Test
    public void aRegistrationWithAWrongOtpIsRefused() throws Exception {
        RegisterActivity form = registerForm();
        // As in the login test, this value always differs from the sent OTP.
        type(form, R.id.input_otp, State.lastOtp(NEW_MOBILE).equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_reg).performClick();
        await(() -> "Invalid OTP".equals(fancyMessage()));
        assertNull(State.user(NEW_MOBILE));
    }
}

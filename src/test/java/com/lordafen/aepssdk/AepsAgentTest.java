/*
 * Drives the agent's own SDK screens end to end under Robolectric. Each test starts the SDK
 * through its splash, follows the intents each screen starts, types an OTP or plays the RD
 * device's answers, and checks toasts, dialogs and the agent record in State. Setup logs in first,
 * because config() copies the issued token into the retailer detail.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.standin.State;
import com.lordafen.aepssdk.data.UiFlow;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.ekycotp.EkycOtpActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The agent's own jobs: eKYC by OTP, daily 2FA by fingerprint, and the flow-one menu. */
public class AepsAgentTest extends AepsSdkTest {

    @Before
    public void fresh() {
        login();
    }

    /**
     * With eKYC OTP on and daily 2FA off, the splash routes to the OTP screen. The toast masks all
     * but MOBILE's last four digits, so 9000000001 shows as XXXXXX0001.
     */
    private EkycOtpActivity openEkycOtp() throws Exception {
        Activity splash = startSdk(config(false, true, UiFlow.FLOW_VERSION_TWO));
        EkycOtpActivity e = next(splash, EkycOtpActivity.class);
        await(() -> e.findViewById(R.id.otpTextField).isShown());
        assertEquals("OTP sent to XXXXXX0001", ShadowToast.getTextOfLatestToast());
        return e;
    }

    @Test
    public void ekycByOtpIsVerifiedAndTheSdkGoesOn() throws Exception {
        EkycOtpActivity e = openEkycOtp();
        // Reads the OTP just sent for this mobile from State, under its "ekyc:" key.
        type(e, R.id.otpTextField, State.lastOtp("ekyc:" + MOBILE));
        e.findViewById(R.id.proceedButton).performClick();
        await(() -> shadowOf(e).peekNextStartedActivity() != null);
        assertEquals("done", State.aepsAgent(MOBILE).get("ekycotp").getAsString());

        // The splash restarted after the OTP goes on to the action screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
        // next() needs the restarted splash to have finished routing; with eKYC done, it now goes
        // to the action screen.
        await(again::isFinishing);
        next(again, ActionActivity.class);
    }

    @Test
    public void aWrongEkycOtpIsRefused() throws Exception {
        EkycOtpActivity e = openEkycOtp();
        String otp = State.lastOtp("ekyc:" + MOBILE);
        // Picks a code sure to differ from the one sent: "111111" only if the real OTP is
        // "000000".
        type(e, R.id.otpTextField, otp.equals("000000") ? "111111" : "000000");
        e.findViewById(R.id.proceedButton).performClick();
        // String.valueOf turns the toast's CharSequence, or null, into a String that equals can
        // match while polling.
        await(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(e).peekNextStartedActivity() == null);
        assertFalse(State.aepsAgent(MOBILE).has("ekycotp"));
    }

    /**
     * With daily 2FA on, the splash routes to the authenticate screen, whose charge label shows
     * config()'s "1.18". The checkbox is ticked and the RD app installed before the device row is
     * clicked; that click starts the INFO request answered here, and the caller answers the
     * CAPTURE that follows.
     */
    private AuthenticateActivity openDaily2fa() throws Exception {
        Activity splash = startSdk(config(true, false, UiFlow.FLOW_VERSION_TWO));
        AuthenticateActivity auth = next(splash, AuthenticateActivity.class);
        assertEquals("2FA Charge : 1.18", ((TextView) auth.findViewById(R.id.title2faCharge)).getText().toString());
        ((CheckBox) auth.findViewById(R.id.checkbox)).setChecked(true);
        installRdService();
        clickRow(auth.findViewById(R.id.rvDeviceList), 0);
        answer(auth, "in.gov.uidai.rdservice.fp.INFO", Activity.RESULT_OK, rdReady());
        return auth;
    }

    @Test
    public void dailyTwoFactorByFingerprintOpensTheActionScreen() throws Exception {
        AuthenticateActivity auth = openDaily2fa();
        Intent capture = answer(auth, "in.gov.uidai.rdservice.fp.CAPTURE", Activity.RESULT_OK, pid("0", "Capture Success")).intent;
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("wadh=\"2FA\""));

        assertEquals("Daily authentication successful", dialogMessage(auth, "displayMessageDialog"));
        clickOk(auth, "displayMessageDialog");
        // The server records today's date as "last2fa", so the next start of the SDK skips the
        // authenticate screen.
        assertEquals(LocalDate.now().toString(), State.aepsAgent(MOBILE).get("last2fa").getAsString());
        next(auth, ActionActivity.class);

        // Done today: the next start goes straight to the action screen.
        next(startSdk(config(true, false, UiFlow.FLOW_VERSION_TWO)), ActionActivity.class);
    }

    @Test
    public void aTwoFactorWithABadCaptureIsRefused() throws Exception {
        AuthenticateActivity auth = openDaily2fa();
        // The device sends its data with a matching error the server refuses.
        Intent pid = pid("0", "Capture Success");
        // Skey, Hmac and Data stay; only the error code changes, so the error code alone makes the
        // server refuse the capture.
        pid.putExtra("PID_DATA", pid.getStringExtra("PID_DATA").replace("errCode=\"0\"", "errCode=\"730\""));
        answer(auth, "in.gov.uidai.rdservice.fp.CAPTURE", Activity.RESULT_OK, pid);
        String message = dialogMessage(auth, "displayMessageDialog");
        assertEquals("Biometric data not valid", message);
        assertFalse(State.aepsAgent(MOBILE).has("last2fa"));
    }

    @Test
    public void flowOneShowsTheMenuGrid() throws Exception {
        // Flow one with both checks off opens the menu. Its six tiles match config()'s six
        // actions, and row 2, the third, is balance enquiry.
        MainActivity m = next(startSdk(config(false, false, UiFlow.FLOW_VERSION_ONE)), MainActivity.class);
        RecyclerView grid = m.findViewById(R.id.menuRecyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());
        clickRow(grid, 2);
        ActionActivity a = next(m, ActionActivity.class);
        assertEquals("Balance Enquiry", ((TextView) a.findViewById(R.id.titleTextView)).getText().toString());
    }
}

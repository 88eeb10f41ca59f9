/*
 * Robolectric tests of the agent's own KYC. The details form in KYCIPayActivity makes the server
 * send an OTP, and KycOtpIPayActivity submits it. Setup binds the location service, grants
 * location, logs the retailer in and waits for SUCCESS. Each test then checks the server-side user
 * flag isipaykycapproved, or the OTP the server recorded, through State.
 */
package com.elledor.ipaykyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The agent's InstantPay KYC (HomeFragment tiles 1000 and 1101 while it is not approved): details, then the OTP. */
public class KYCIPayActivityTest extends StandInTest {
    /**
     * The retailer whose user record holds the isipaykycapproved flag and whose OTP is kept under
     * "ipaykyc:" plus this number.
     */
    private static final String RETAILER = "9000000001";
    private String loggedIn;

    @Before
    public void loggedIn() throws Exception {
        // The KYC and login request classes are passed to StandInTest's forget helper before each
        // test.
        forget(KycUpdateIPayRequest.class, LoginRequest.class);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SessionManager session = new SessionManager(context);
        session.setApiToken(State.issueToken(RETAILER));
        LoginRequest.getInstance(context).serverRequest((t, m) -> loggedIn = t, RETAILER, "1", true, AppConfig.VERIFYTOKE_URL, null);
        // The tests must not open the KYC screen until the login reply has reported SUCCESS.
        await(() -> "SUCCESS".equals(loggedIn));
    }

    /**
     * Fills every field with fixed values except the PAN, then presses register, so only the PAN
     * decides whether local validation passes.
     */
    private KYCIPayActivity filled(String pan) {
        KYCIPayActivity a = Robolectric.buildActivity(KYCIPayActivity.class, new Intent(context, KYCIPayActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.input_pancard)).setText(pan);
        ((EditText) a.findViewById(R.id.input_aadhaar)).setText("234512341234");
        ((EditText) a.findViewById(R.id.input_email)).setText("asha@shop.example");
        ((EditText) a.findViewById(R.id.input_acnumber)).setText("30001234567");
        ((EditText) a.findViewById(R.id.input_ifsc)).setText("SBIN0000691");
        a.findViewById(R.id.btn_reg).performClick();
        return a;
    }

    /**
     * Returns the latest dialog only if it is a showing SweetAlertDialog, otherwise null.
     */
    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /** The OTP screen KYCIPayActivity opens once the server has sent the OTP. */
    private KycOtpIPayActivity otpScreen() throws InterruptedException {
        KYCIPayActivity a = filled("ABCDE1234F");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The PAN typed on the form is passed to the OTP screen in the pancard extra.
        assertEquals("ABCDE1234F", i.getStringExtra("pancard"));
        return Robolectric.buildActivity(KycOtpIPayActivity.class, i).setup().get();
    }

    // Job 8: the agent's KYC is initiated, then approved with the OTP.
    @Test
    public void theAgentKycIsApprovedWithTheOtp() throws Exception {
        KycOtpIPayActivity otp = otpScreen();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(State.lastOtp("ipaykyc:" + RETAILER));
        // The OTP typed is the last one the server recorded for this retailer's KYC.
        otp.findViewById(R.id.btn_otp).performClick();
        await(() -> sweet() != null && "KYC completed".equals(sweet().getContentText()));
        // The server stores the approval as the string "true".
        assertEquals("true", State.user(RETAILER).get("isipaykycapproved"));
    }

    @Test
    public void aWrongKycOtpIsRefused() throws Exception {
        KycOtpIPayActivity otp = otpScreen();
        // A wrong OTP is picked to differ from the recorded one, so the refusal cannot be a lucky
        // match.
        String right = State.lastOtp("ipaykyc:" + RETAILER);
        ((EditText) otp.findViewById(R.id.input_otp)).setText(right.equals("123456") ? "654321" : "123456");
        otp.findViewById(R.id.btn_otp).performClick();
        await(() -> sweet() != null && "Invalid OTP".equals(sweet().getContentText()));
        // The refusal leaves the flag at "false".
        assertEquals("false", State.user(RETAILER).get("isipaykycapproved"));
    }

    @Test
    public void anInvalidPanIsNotSent() {
        // "ABCD1234F" has only four letters before the digits, unlike "ABCDE1234F", so the screen
        // shows its PAN error. No request is sent, so the server records no OTP and lastOtp is
        // null.
        KYCIPayActivity a = filled("ABCD1234F");
        assertEquals(a.getString(R.string.err_msg_v_pan), ((TextView) a.findViewById(R.id.errorinputpancard)).getText().toString());
        assertNull(State.lastOtp("ipaykyc:" + RETAILER));
    }
}

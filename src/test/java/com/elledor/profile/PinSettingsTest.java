/*
 * Covers two screens that change ASHA's PIN settings, each confirmed by an OTP that State records
 * under "mobile#pin". ForgotMpinActivity takes a new PIN, shows its OTP section once the request
 * is answered, and saves the PIN after the OTP is verified. PinEnableDisActivity flips a labeled
 * switch; turning it off first asks for confirmation in a SweetAlertDialog, then both directions
 * share the same OTP step. Tests read the OTP State last issued, or pick a value that cannot equal
 * it, and check the stored pin and enablepin values.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elledor.R;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.secure.CallPinRequest;
import com.elledor.secure.CallPinVerifyRequest;
import com.elledor.secure.ForgotMpinActivity;
import com.elledor.secure.PinEnableDisActivity;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Setting or resetting the MPIN, and turning the PIN on and off, each confirmed by OTP. */
public class PinSettingsTest extends ProfileTestBase {
    /**
     * The key under which State records the PIN OTP for ASHA.
     */
    private static final String PIN_OTP = ASHA + "#pin";

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(CallPinRequest.class, CallPinVerifyRequest.class, SettingsRequest.class);
    }

    private ForgotMpinActivity askReset(String pin) throws InterruptedException {
        ForgotMpinActivity a = open(ASHA, ForgotMpinActivity.class, null);
        type(a, R.id.input_pin, pin);
        a.findViewById(R.id.btn_forgot).performClick();
        // The OTP section appears only after the reset request is answered, so the wait also
        // ensures an OTP has been issued.
        await(() -> a.findViewById(R.id.otp_verify).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void theMpinIsResetWithTheOtp() throws Exception {
        ForgotMpinActivity a = askReset("5678");
        type(a, R.id.input_otp, State.lastOtp(PIN_OTP));
        a.findViewById(R.id.btn_verify).performClick();
        await(() -> "PIN changed successfully".equals(fancyText()));
        // The stored PIN changes only after a correct OTP; with a wrong OTP, the next test still
        // sees "1234".
        assertEquals("5678", State.user(ASHA).get("pin"));
    }

    @Test
    public void aWrongResetOtpIsRefused() throws Exception {
        ForgotMpinActivity a = askReset("5678");
        // "111111" is used only if the real OTP is "000000", so the value typed never matches.
        type(a, R.id.input_otp, "000000".equals(State.lastOtp(PIN_OTP)) ? "111111" : "000000");
        a.findViewById(R.id.btn_verify).performClick();
        await(() -> "Invalid OTP".equals(fancyText()));
        assertEquals("1234", State.user(ASHA).get("pin"));
    }

    @Test
    public void aShortPinIsFlaggedAndNothingIsSent() {
        ForgotMpinActivity a = open(ASHA, ForgotMpinActivity.class, null);
        type(a, R.id.input_pin, "12");
        a.findViewById(R.id.btn_forgot).performClick();
        // A two-digit PIN is flagged on the screen. The null OTP on the next line shows no OTP was
        // requested.
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputpin).getVisibility());
        assertEquals(null, State.lastOtp(PIN_OTP));
    }

    private PinEnableDisActivity openSwitch() throws InterruptedException {
        signIn(ASHA);
        loadSettings();
        return start(PinEnableDisActivity.class, null);
    }

    /** Waits for the OTP step, types the stand-in's OTP (or a wrong one) and verifies. */
    private void confirmOtp(PinEnableDisActivity a, boolean right) throws InterruptedException {
        // Waits for the OTP to be issued as well as shown, so the OTP read on the next line is not
        // null.
        await(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE && State.lastOtp(PIN_OTP) != null);
        String otp = State.lastOtp(PIN_OTP);
        type(a, R.id.input_otp, right ? otp : "000000".equals(otp) ? "111111" : "000000");
        a.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void thePinIsEnabledThenDisabledByOtp() throws Exception {
        PinEnableDisActivity a = openSwitch();
        // The switch starts off, because this user has no PIN enabled.
        assertFalse(a.labeledSwitch.isOn());
        a.labeledSwitch.performClick();
        confirmOtp(a, true);
        // The session and the switch update only after the OTP is verified; State then holds
        // "true".
        await(() -> "true".equals(a.session.enablepin()) && a.labeledSwitch.isOn());
        assertEquals("true", State.user(ASHA).get("enablepin"));

        a.labeledSwitch.performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        confirmOtp(a, true);
        await(() -> "false".equals(a.session.enablepin()) && !a.labeledSwitch.isOn());
        assertEquals("false", State.user(ASHA).get("enablepin"));
    }

    @Test
    public void aWrongSwitchOtpIsRefused() throws Exception {
        PinEnableDisActivity a = openSwitch();
        a.labeledSwitch.performClick();
        confirmOtp(a, false);
        await(() -> "Invalid OTP".equals(sweetText()));
        // enablepin stays empty, as it was before the switch was touched, and the switch stays
        // off.
        assertEquals("", State.user(ASHA).get("enablepin"));
        assertFalse(a.labeledSwitch.isOn());
    }

    @Test
    public void anEmptyOtpIsFlagged() throws Exception {
        PinEnableDisActivity a = openSwitch();
        a.labeledSwitch.performClick();
        await(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE);
        // Verifying with no OTP typed is flagged on the screen. An OTP was still issued, so the
        // refusal comes from the empty field.
        a.findViewById(R.id.btn_verify).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputotp).getVisibility());
        assertTrue(State.lastOtp(PIN_OTP) != null);
    }
}

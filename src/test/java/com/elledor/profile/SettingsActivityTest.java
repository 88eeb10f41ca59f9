/*
 * Checks where each entry of the settings screen leads for a signed-in user whose profile has the
 * PIN and voice-notification flags on. Every tap is followed by next, which takes one started
 * intent off the queue, so the three asserts must keep the order of the clicks.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elledor.R;
import com.elledor.activity.CustomActivity;
import com.elledor.activity.NotificationSettings;
import com.elledor.activity.SettingsActivity;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.secure.ForgotMpinActivity;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;

/** The settings list from the home menu: PIN reset and voice notifications, back to the main screen. */
public class SettingsActivityTest extends ProfileTestBase {
    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(SettingsRequest.class, LoginRequest.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; if a
     * click started nothing it returns null and getComponent throws.
     */
    private static String next(SettingsActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenPinResetAndVoiceSettingsAndGoBackHome() throws Exception {
        // The flags go on the profile before signIn and loadSettings, and the forgot_pin
        // visibility check below expects them there.
        State.user(ASHA).profile.addProperty("enablepin", "true");
        State.user(ASHA).profile.addProperty("enablevoicenotification", "true");
        signIn(ASHA);
        loadSettings();
        verifyToken();
        SettingsActivity a = start(SettingsActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.forgot_pin).getVisibility());
        a.findViewById(R.id.forgot_pin).performClick();
        assertEquals(ForgotMpinActivity.class.getName(), next(a));
        a.findViewById(R.id.notification).performClick();
        assertEquals(NotificationSettings.class.getName(), next(a));
        a.onBackPressed();
        assertEquals(CustomActivity.class.getName(), next(a));
    }
}

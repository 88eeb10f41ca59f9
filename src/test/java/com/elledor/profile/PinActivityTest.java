/*
 * Starts PinActivity the way the launcher does, as ASHA, after sign-in and a settings load, with
 * the PIN flags set in State. With the lock on, it waits for digits typed on its keypad. The right
 * PIN finishes the screen and opens SplashActivity; a wrong one shows a toast and clears the code.
 * With the lock off, it opens SplashActivity at once.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elledor.R;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.secure.PinActivity;
import com.elledor.secure.VerifyPinRequest;
import com.elledor.splash.SplashActivity;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app lock, the launcher entry, shown to a user who turned the PIN on for login. */
public class PinActivityTest extends ProfileTestBase {
    @Before
    public void fresh() throws Exception {
        forget(VerifyPinRequest.class, SettingsRequest.class);
    }

    private PinActivity launch(boolean lock) throws InterruptedException {
        // Both PIN flags are set from one boolean, stored as the strings "true" or "false".
        State.user(ASHA).profile.addProperty("enablepin", String.valueOf(lock));
        State.user(ASHA).profile.addProperty("enablepinforlogin", String.valueOf(lock));
        signIn(ASHA);
        // Loading settings fills the session with the flags before PinActivity reads them at
        // start.
        loadSettings();
        return start(PinActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, PinActivity.class));
    }

    private static void press(PinActivity a, String digits) {
        // Indexed by digit, so c - '0' maps '7' to index 7. Any character other than 0 to 9 would
        // fall outside the array.
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : digits.toCharArray()) {
            a.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void theRightPinUnlocks() throws Exception {
        PinActivity a = launch(true);
        // With the lock on, nothing starts until a PIN is entered.
        assertNull(shadowOf(a).getNextStartedActivity());
        // "1234" is the PIN State holds for ASHA.
        press(a, "1234");
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        PinActivity a = launch(true);
        press(a, "9999");
        await(() -> "Pin validation error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // After a refusal, the code view is cleared for a new attempt.
        assertEquals("", a.mCodeView.getCode());
    }

    @Test
    public void withoutTheLockTheLauncherGoesStraightToSplash() throws Exception {
        PinActivity a = launch(false);
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens NotificationSettings as ASHA and checks that the voice switch and the Hindi row store
 * their choices through SessionManager and update the screen. The voice choice is stored as the
 * string "false". Choosing Hindi moves the check mark from English and speaks the Hindi sample,
 * which is read back from the shadow of a.tts.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elledor.R;
import com.elledor.activity.NotificationSettings;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Voice payment alerts: on or off, and the language with a spoken sample. */
public class NotificationSettingsTest extends ProfileTestBase {
    @Test
    public void voiceIsSwitchedOffAndHindiIsChosenWithASample() {
        NotificationSettings a = open(ASHA, NotificationSettings.class, null);
        // Lets the screen's posted setup finish before the switch is clicked.
        ShadowLooper.idleMainLooper();
        a.onoff.performClick();
        assertEquals("false", new SessionManager(context).getVoiceNotification());
        assertFalse(a.onoff.isChecked());

        a.findViewById(R.id.hin).performClick();
        assertEquals(AppConfig.HIN, new SessionManager(context).getNotificationLang());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hin_check).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.eng_check).getVisibility());
        // The shadow records the last text given to speak, so the sample can be checked without
        // audio.
        assertEquals(a.getString(R.string.hi_tts_notification_example), shadowOf(a.tts).getLastSpokenText());
    }
}

package com.elledor.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.standin.State;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Base of the profile screens' tests: sign-in, settings and dialog helpers. */
abstract class ProfileTestBase extends StandInTest {
    static final String ASHA = "9000000001";
    static final String VIKRAM = "9000000002";

    /** Signs the user in (a fresh stand-in token) and starts the screen with the intent given. */
    <T extends Activity> T open(String mobile, Class<T> screen, Intent intent) {
        signIn(mobile);
        return start(screen, intent);
    }

    void signIn(String mobile) {
        new SessionManager(context).setApiToken("login", State.issueToken(mobile), "device-1");
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(context, screen) : intent).setup().get();
    }

    /** Loads the signed-in user's settings as the main screen does (SettingsRequest, "SET"). */
    void loadSettings() throws InterruptedException {
        String[] got = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        SettingsRequest.getInstance(context).serverRequest((type, msg) -> got[0] = type, AppConfig.SETTINGS_URL, params);
        await(() -> "SET".equals(got[0]));
    }

    /** Re-checks the token as the main screen does (LoginRequest, "SUCCESS"), filling the session. */
    void verifyToken() throws InterruptedException {
        String[] got = new String[1];
        SessionManager session = new SessionManager(context);
        LoginRequest.getInstance(context).serverRequest((type, msg) -> got[0] = type, session.getUSER_NAME(), "1", true,
                AppConfig.VERIFYTOKE_URL, new HashMap<>());
        await(() -> "SUCCESS".equals(got[0]));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest SweetAlertDialog, else null. */
    static String sweetText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getContentText() : null;
    }

    /** The message of the FancyAlertDialogs dialog showing last, else null. */
    static String fancyText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(R.id.fancy_message);
        return m == null ? null : m.getText().toString();
    }
}

/*
 * Base class for the UPI screen tests. Before each test it signs in mobile 9000000001 by storing
 * an API token and running the verify-token request, which fills the session, and it gives
 * subclasses helpers to type into views, read view text and read the latest SweetAlertDialog.
 */
package com.elledor.upi;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** UPI tests: Asha signed in, her session filled by verifytoken as the main screen does. */
public abstract class UpiTestBase extends StandInTest {
    public static final String MOBILE = "9000000001";

    @Before
    public void signIn() throws Exception {
        // forget is applied to LoginRequest both before and after the sign-in request, so a test's
        // own use of LoginRequest starts after the second call.
        forget(LoginRequest.class);
        SessionManager session = new SessionManager(context);
        session.setApiToken("login", State.issueToken(MOBILE), "device-1");
        String[] got = new String[1];
        // The user name passed here is read back from SessionManager after setApiToken; the
        // reported type only signals that the request finished.
        LoginRequest.getInstance(context).serverRequest((type, msg) -> got[0] = type, session.getUSER_NAME(), "1", true,
                AppConfig.VERIFYTOKE_URL, new HashMap<>());
        // Blocks until the callback has written got[0], because the tests depend on the filled
        // profile.
        await(() -> got[0] != null);
        forget(LoginRequest.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest SweetAlertDialog, else null. */
    static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // When the latest dialog is of any other kind, such as a plain confirm, this returns null.
        return d instanceof SweetAlertDialog ? (SweetAlertDialog) d : null;
    }

    static String sweetText() {
        // Returns null when there is no SweetAlertDialog, so callers put the literal first in
        // their equals calls.
        return sweet() == null ? null : sweet().getContentText();
    }
}

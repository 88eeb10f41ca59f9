/*
 * Base for the main-screen tests. It fixes the logged-in user, logs that user in through
 * SessionManager, and offers two readers: one for a view's text and one for the latest SweetAlert
 * dialog's content.
 */
package com.elledor.home;

import android.app.Activity;
import android.widget.TextView;

import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.standin.State;

import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Main screen tests: a logged-in retailer (Asha, referral code ASHA01) and readers. */
public abstract class HomeTestBase extends StandInTest {
    /**
     * The mobile number of the user that login() signs in.
     */
    static final String ASHA = "9000000001";

    /**
     * Issues a fresh token for ASHA and stores it in the session. The token is returned so a test
     * can later drop it or check that it is gone.
     */
    String login() {
        String token = State.issueToken(ASHA);
        new SessionManager(context).setApiToken("login", token, "device-1");
        return token;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Yields null when the latest dialog is not a SweetAlertDialog, or when there is none, so an
     * await comparing a literal with equals just keeps waiting.
     */
    static String sweetText() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() : null;
    }
}

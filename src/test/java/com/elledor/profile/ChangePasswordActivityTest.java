/*
 * Exercises ChangePasswordActivity as ASHA by filling the old, new and confirm fields and clicking
 * submit. It then checks the screen, the session and the password kept in State. Before each test,
 * a bare Activity is put in AppConfig.CONTEXTDATA in place of the main screen, so the test can see
 * that screen finish on success. A successful change opens LoginActivity. A wrong old password or
 * a mismatched confirmation leaves the stored "asha@123" in place.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.elledor.R;
import com.elledor.activity.ChangePasswordActivity;
import com.elledor.activity.LoginActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.ChangePasswordRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Change password from the home menu; the main screen (AppConfig.CONTEXTDATA) closes on success. */
public class ChangePasswordActivityTest extends ProfileTestBase {
    /**
     * The activity placed in AppConfig.CONTEXTDATA; the success test checks that it finishes.
     */
    private Activity main;

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(ChangePasswordRequest.class);
        main = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.CONTEXTDATA = main;
    }

    /**
     * Signs in as ASHA, so the request carries a fresh token. It clicks submit without waiting,
     * and callers await whatever they expect.
     */
    private ChangePasswordActivity submit(String old, String fresh, String confirm) {
        ChangePasswordActivity a = open(ASHA, ChangePasswordActivity.class, null);
        type(a, R.id.input_old, old);
        type(a, R.id.input_new, fresh);
        type(a, R.id.input_conf, confirm);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void thePasswordIsChangedThenBackToLogin() throws Exception {
        ChangePasswordActivity a = submit("asha@123", "newpass9", "newpass9");
        await(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Success closes both the change screen and the screen held in AppConfig.CONTEXTDATA.
        assertTrue(main.isFinishing());
        // After the change, the session token reads "00" instead of the one issued at sign-in.
        assertEquals("00", new SessionManager(context).getUSER_API_TOKEN());
        assertEquals("newpass9", State.user(ASHA).get("password"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        submit("guess", "newpass9", "newpass9");
        // The old password is checked by the request, not on the screen, so the refusal arrives
        // later in a SweetAlertDialog.
        await(() -> "Old password is incorrect".equals(sweetText()));
        assertEquals("asha@123", State.user(ASHA).get("password"));
    }

    @Test
    public void aMismatchedConfirmationIsFlagged() {
        ChangePasswordActivity a = submit("asha@123", "newpass9", "newpass8");
        // The mismatch is caught on the screen before any request is sent, so there is no await
        // and the password is unchanged.
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputconf).getVisibility());
        assertEquals("asha@123", State.user(ASHA).get("password"));
    }
}

/*
 * Launches SplashActivity the way the launcher does and checks which screen it opens next: with no
 * stored session, with a session for mobile 9000000001, and with one for 9000000002. signedIn
 * stores an API token for a mobile through SessionManager, then runs LoginRequest against the
 * verify-token URL and waits until its callback reports a type. launch builds the splash, waits
 * until it has started an activity and returns that intent. The two session tests differ only in
 * the mobile number, and the tests expect the first to reach CustomActivity and the second
 * KycActivity.
 */
package com.elledor.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elledor.StandInTest;
import com.elledor.activity.CustomActivity;
import com.elledor.activity.KycActivity;
import com.elledor.activity.LoginActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** Job 1: the launch screen routes by session and KYC status. */
public class SplashActivityTest extends StandInTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Runs before each test, so forget has acted on LoginRequest before signedIn calls
        // LoginRequest.getInstance.
        forget(LoginRequest.class);
    }

    /** A session as the OTP login leaves it: a token, then the token check fills the profile. */
    private void signedIn(String mobile) throws InterruptedException {
        new SessionManager(context).setApiToken("login", State.issueToken(mobile), "device-1");
        // A one-element array lets the lambda record the reported type, because a lambda can only
        // capture effectively final locals.
        String[] type = new String[1];
        LoginRequest.getInstance(context).serverRequest((t, m) -> type[0] = t, mobile, "1", true,
                AppConfig.VERIFYTOKE_URL, new HashMap<>());
        // The request reports through its callback; without this wait, launch could read a session
        // whose profile is not yet filled.
        await(() -> type[0] != null);
    }

    /** The launcher intent; the screen the splash opens once its timer fires. */
    public static Intent launch(android.content.Context context) throws InterruptedException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // peek leaves the intent queued, so the get on the next line can still take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutASessionTheLoginScreenOpens() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch(context).getComponent().getClassName());
    }

    @Test
    public void aSessionWithApprovedKycOpensTheMainScreen() throws Exception {
        signedIn("9000000001");
        assertEquals(CustomActivity.class.getName(), launch(context).getComponent().getClassName());
    }

    @Test
    public void aSessionWithKycPendingOpensTheKycScreen() throws Exception {
        signedIn("9000000002");
        Intent next = launch(context);
        assertEquals(KycActivity.class.getName(), next.getComponent().getClassName());
        // The pending-KYC route also carries a select-type extra, which is expected to be JAI.
        assertEquals("JAI", next.getStringExtra(AppConfig.SELECTTYPE));
    }
}

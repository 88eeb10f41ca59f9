/*
 * Runs the app's push-message service inside Robolectric and feeds it message maps built here,
 * then checks three effects: the balance handed to the listener stored in AppConfig, the text
 * given to the service's TextToSpeech, and the channel and content of the posted notification.
 * Setup wires the listener, the engine's language and the payment sound before the service is
 * created, and teardown clears the static listener. A credit carries an amount and balances, while
 * a notice carries only a title and body. Speech is checked only after the engine's init callback
 * is fired by hand.
 */
package com.elledor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A push message about a wallet credit, handed to the app's messaging service. */
public class MyFirebaseMessagingServiceTest extends StandInTest {
    /**
     * Every balance string the listener receives, in arrival order; one credit should add exactly
     * one entry, so a list of one value also shows the listener was not called twice.
     */
    private final List<String> balances = new ArrayList<>();
    private SessionManager session;
    private MyFirebaseMessagingService service;

    @Before
    public void createService() {
        // Built on the same context the service runs in, so a preference set here, such as voice
        // alerts off, is the one the service sees.
        session = new SessionManager(context);
        // Stands for the main screen, which registers itself here.
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = (s, bean, type, msg) -> balances.add(s.getUSER_BALANCE());
        // Marks English as available to Robolectric's text-to-speech, so a language check the
        // service makes on its engine reports it as supported.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(AppConfig.ENG));
        // The payment sound, for Robolectric's media player.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.payment_notification);
        // Robolectric's media player rejects a data source that has no registered media info, so
        // the payment sound is registered under the exact resource Uri the service is expected to
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo());
        // create() runs the service's onCreate, which must have made service.tts before
        // engineReady() or spoken() can reach it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void dropListener() {
        // The field is static and outlives the test; clearing it keeps a later test from writing
        // into this test's discarded balances list.
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;
    }

    /**
     * A credit of 500 with a wallet balance of 3000 and a second balance of 1200; the tests expect
     * the listener to read the balance back as "3000.0" and the speech to carry "500".
     */
    private static RemoteMessage credit() {
        Map<String, String> d = new HashMap<>();
        d.put(AppConfig.V_T, "Wallet credited");
        d.put(AppConfig.V_B, "Rs 500 added to your wallet");
        d.put(AppConfig.V_BG, "");
        d.put(AppConfig.V_E, "true");
        d.put(AppConfig.V_A, "500");
        d.put(AppConfig.V_BAL, "3000");
        d.put(AppConfig.V_DMRBAL, "1200");
        return new RemoteMessage(d);
    }

    /** A plain notice: no voice flag, amount or balance. */
    private static RemoteMessage notice(String title) {
        // Leaves out V_E, V_A, V_BAL and V_DMRBAL, so the service must cope with a message that
        // has only title, body and the empty V_BG.
        Map<String, String> d = new HashMap<>();
        d.put(AppConfig.V_T, title);
        d.put(AppConfig.V_B, "Offers are live");
        d.put(AppConfig.V_BG, "");
        return new RemoteMessage(d);
    }

    private void engineReady() {
        // Fires the init listener the service registered on its engine, with SUCCESS; until this
        // runs, the tests treat the engine as not ready.
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private String spoken() {
        // Null while nothing has been spoken, which is what the assertNull checks rely on.
        return shadowOf(service.tts).getLastSpokenText();
    }

    private Notification posted() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every test reads notification id 0, so each message is expected to be posted under that
        // id, with a later one replacing an earlier one.
        return shadowOf(nm).getNotification(0);
    }

    private String expectedSpeech() {
        // For the credit above this joins the received-text resource, the amount "500" and the
        // rupee-suffix resource with no spaces added.
        return context.getString(R.string.en_tts_notification_received) + "500"
                + context.getString(R.string.en_tts_notification_rs);
    }

    @Test
    public void aCreditUpdatesTheBalanceAndIsSpoken() {
        engineReady();
        service.onMessageReceived(credit());
        // The balance 3000 comes back as "3000.0", which shows the service stores it as a number
        // before the listener reads it.
        assertEquals(List.of("3000.0"), balances);
        assertEquals(expectedSpeech(), spoken());
        // With voice on, the credit goes to the voice channel, unlike the plain channel in the
        // tests below.
        assertEquals(MyFirebaseMessagingService.CHANNEL_VOICE_ID, posted().getChannelId());
    }

    @Test
    public void aCreditBeforeTheEngineIsReadyIsSpokenOnceItIs() {
        // The engine has not reported ready yet, so nothing may be spoken now; the text must be
        // held back.
        service.onMessageReceived(credit());
        assertNull(spoken());
        engineReady();
        // Firing init after the message must speak the held text, with the same wording a ready
        // engine gets.
        assertEquals(expectedSpeech(), spoken());
    }

    @Test
    public void withVoiceAlertsOffTheCreditIsOnlyNotified() {
        // Set before the message arrives; the balance is still updated, but nothing is spoken and
        // the plain channel is used.
        session.setVoiceNotification("false");
        engineReady();
        service.onMessageReceived(credit());
        assertEquals(List.of("3000.0"), balances);
        assertNull(spoken());
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID, posted().getChannelId());
    }

    @Test
    public void aNoticeWithoutAVoiceFlagIsPostedAndLaterCreditsAreStillSpoken() {
        // A notice has no voice flag; it must go to the plain channel without turning voice alerts
        // off for what follows.
        service.onMessageReceived(notice("Offers"));
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID, posted().getChannelId());
        engineReady();
        service.onMessageReceived(credit());
        // The later credit is still spoken, which shows the flagless notice left the voice setting
        // as it was.
        assertEquals(expectedSpeech(), spoken());
    }

    @Test
    public void eachNoticeOpensItsOwnText() {
        service.onMessageReceived(notice("First"));
        service.onMessageReceived(notice("Second"));
        // Both notices share id 0, so the posted notification is the second one, and its tap
        // intent must carry "Second" rather than extras kept from "First".
        Intent opened = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals("Second", opened.getStringExtra("title"));
    }
}

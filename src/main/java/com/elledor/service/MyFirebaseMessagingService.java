/*
 * Handles Firebase data messages by saving any balances they carry, then posting one notification
 * on one of two channels. A message flagged "true" for voice, while the user's voice preference is
 * also "true", plays a bundled sound, posts a silent notification and speaks the amount through
 * TextToSpeech; every other message gets a regular notification with the default sound. The
 * TextToSpeech engine is created in onCreate but becomes ready later, in onInit, so
 * onMessageReceived and onInit share enable_voice, voice_amt and isInit under the object's lock:
 * an amount that arrives before the engine is ready is spoken by onInit instead. onNewToken stores
 * a refreshed push token in the session and in a private preference file.
 */
package com.elledor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elledor.R;
import com.elledor.activity.NotificationsActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Firebase push.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static final String CHANNEL_NAME = "Notifications";
    /**
     * The two channel ids are passed to both the builder and createNotificationChannel, so each
     * pair must match for the notification to appear on the intended channel.
     */
    public static final String CHANNEL_ID = "101010com.elledor";
    public static final String CHANNEL_VOICE_ID = "123456com.elledor";
    public static final String CHANNEL_VOICE_NAME = "Beep Notifications " + AppConfig.APP_NAME;
    public static final String CHANNEL_DESC = "Beep Messaging " + AppConfig.APP_NAME;
    /**
     * Incremented before each post in either builder and shown as the notification's number;
     * nothing in this class resets it, so it counts up for the life of this service instance.
     */
    public int numMessages = 0;
    public Intent resIntent;
    public SessionManager sessionManager;
    public TextToSpeech tts;
    /**
     * Becomes true only in onInit, and only when the requested language is accepted;
     * onMessageReceived reads it under the lock to decide whether it can speak at once.
     */
    public boolean isInit;
    /**
     * enable_voice and voice_amt hold the flag and amount from the latest message, so onInit can
     * speak an amount that arrived before the engine was ready.
     */
    public String enable_voice = "false", voice_amt = "", balance = "", dmrbalance = "";

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            sessionManager = new SessionManager(getApplicationContext());
            // The third argument selects the TTS engine package; initialisation is asynchronous
            // and ends with a call to onInit. If construction throws, tts stays null, and speak
            // checks for that.
            tts = new TextToSpeech(getApplicationContext(), this,
                    AppConfig.TTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                // The stored language tag is turned into a Locale; the result codes checked below
                // report whether the engine can speak that language.
                int result = tts.setLanguage(Locale.forLanguageTag(sessionManager.getNotificationLang()));
                // If the language data is missing or unsupported, isInit stays false, so this
                // instance never speaks from onMessageReceived.
                if (result != TextToSpeech.LANG_MISSING_DATA
                        && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Speaks an amount left pending by a message that arrived before
                    // initialisation finished, but only if that message's flag and the user's
                    // preference are both "true" and the amount is not empty.
                    if ("true".equals(enable_voice) && sessionManager.getVoiceNotification().equals("true") &&
                            voice_amt.length() > 0) {
                        // ENG uses the English strings, HIN the Hindi strings, and any other
                        // language falls back to English; for amount "500" the text is the
                        // "received" string, then 500, then the "rs" string, and the same text is
                        // saved as the notification body.
                        if (sessionManager.getNotificationLang().equals(AppConfig.ENG)) {
                            sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received)
                                    + voice_amt + getString(R.string.en_tts_notification_rs));
                            speak(getString(R.string.en_tts_notification_received)
                                    + voice_amt + getString(R.string.en_tts_notification_rs));
                        } else if (sessionManager.getNotificationLang().equals(AppConfig.HIN)) {
                            sessionManager.setNotificationBody(getString(R.string.hi_tts_notification_received)
                                    + voice_amt + getString(R.string.hi_tts_notification_rs));
                            speak(getString(R.string.hi_tts_notification_received)
                                    + voice_amt + getString(R.string.hi_tts_notification_rs));
                        } else {
                            sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received)
                                    + voice_amt + getString(R.string.en_tts_notification_rs));
                            speak(getString(R.string.en_tts_notification_received)
                                    + voice_amt + getString(R.string.en_tts_notification_rs));
                        }
                        // Cleared so the pending amount is spoken only once.
                        voice_amt = "";
                    }
                    isInit = true;
                }
                // The listener is registered even when the language was rejected; all three of its
                // callbacks ignore the utterance ids.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                    }

                    @Override
                    public void onError(String utteranceId) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the engine exists and the voice preference is "true"; pitch and rate are
     * set again on every call.
     */
    public final void speak(String text) {
        try {
            if (tts != null && sessionManager.getVoiceNotification().equals("true")) {
                tts.setPitch(1.05f);
                tts.setSpeechRate(0.95f);
                // Flushing with a single space drops any queued speech from an earlier message,
                // and the real text is then appended, so a new amount replaces older speech
                // instead of waiting behind it.
                tts.speak(" ", TextToSpeech.QUEUE_FLUSH, null, "tts1");
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // stop ends any speech in progress before shutdown releases the engine;
            // super.onDestroy runs outside the try, so it runs even if either call throws.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint({"ShortAlarm", "DefaultLocale"})
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            new DecimalFormat("0.00");
            super.onMessageReceived(remoteMessage);
            if (AppConfig.LOG) Log.e("From", " = " + remoteMessage.getFrom());

            if (AppConfig.LOG) Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            // Check if message contains a data payload
            if (remoteMessage.getData().size() > 0) {
                if (AppConfig.LOG)
                    Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
                try {
                    // Formats the current device time as a 12-hour clock with an AM/PM marker, in
                    // the default locale, with two spaces between the date and the time.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                    // Map lookups return null for absent keys, and these nulls flow into the JSON
                    // object built below.
                    String title = remoteMessage.getData().get(AppConfig.V_T);
                    String message = remoteMessage.getData().get(AppConfig.V_B);
                    String imageUrl = remoteMessage.getData().get(AppConfig.V_BG);
                    String voice_enabled = remoteMessage.getData().get(AppConfig.V_E);
                    String amount = remoteMessage.getData().get(AppConfig.V_A);
                    // Both fields are written together under the lock, so onInit never sees a flag
                    // from one message paired with an amount from another.
                    synchronized (this) {
                        enable_voice = remoteMessage.getData().get(AppConfig.V_E);
                        voice_amt = remoteMessage.getData().get(AppConfig.V_A);
                    }
                    balance = remoteMessage.getData().get(AppConfig.V_BAL);
                    dmrbalance = remoteMessage.getData().get(AppConfig.V_DMRBAL);
                    // Each balance is parsed as a double and stored in its string form, so "500"
                    // is stored as "500.0"; a non-numeric value throws, and the inner catch then
                    // logs it and skips the notification.
                    if (balance != null && balance.length() > 0)
                        sessionManager.setBalance(Double.valueOf(balance).toString());
                    if (dmrbalance != null && dmrbalance.length() > 0)
                        sessionManager.setDMRBalance(Double.valueOf(dmrbalance).toString());

                    // The static listener is told to refresh only after both balances have been
                    // saved to the session.
                    if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null)
                        AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(sessionManager, null, "NO", "");

                    // With org.json, putting a null value removes the key, so a field missing from
                    // the message makes the builders' getString throw; that exception is recorded
                    // to Crashlytics and no notification is posted.
                    JSONObject notObj = new JSONObject();
                    notObj.put(AppConfig.V_T, title);
                    notObj.put(AppConfig.V_B, message);
                    notObj.put(AppConfig.V_BG, imageUrl);
                    notObj.put(AppConfig.V_E, voice_enabled);
                    notObj.put(AppConfig.V_A, amount);
                    notObj.put("timestamp", currentDateandTime);
                    // The voice path needs both the message flag and the user preference to be
                    // "true". A message with no flag takes the regular path.
                    if ("true".equals(voice_enabled) && sessionManager.getVoiceNotification().equals("true")) {
                        // Plays the bundled raw sound directly, apart from the notification
                        // channel; this is why the voice notification itself is built silent.
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.payment_notification);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                        synchronized (this) {
                            // Speaks at once only when the engine is ready and an amount is
                            // pending; otherwise onInit speaks voice_amt once initialisation
                            // finishes. The spoken text uses the local amount, which came from the
                            // same map key as voice_amt.
                            if (isInit && !"".equals(voice_amt))
                                if (sessionManager.getNotificationLang().equals(AppConfig.ENG)) {
                                    sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received)
                                            + amount + getString(R.string.en_tts_notification_rs));
                                    speak(getString(R.string.en_tts_notification_received)
                                            + amount + getString(R.string.en_tts_notification_rs));
                                } else if (sessionManager.getNotificationLang().equals(AppConfig.HIN)) {
                                    sessionManager.setNotificationBody(getString(R.string.hi_tts_notification_received)
                                            + amount + getString(R.string.hi_tts_notification_rs));
                                    speak(getString(R.string.hi_tts_notification_received)
                                            + amount + getString(R.string.hi_tts_notification_rs));
                                } else {
                                    sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received)
                                            + amount + getString(R.string.en_tts_notification_rs));
                                    speak(getString(R.string.en_tts_notification_received)
                                            + amount + getString(R.string.en_tts_notification_rs));
                                }
                        }
                        // This call runs whether or not the amount was spoken.
                        voiceNotificationData(notObj);
                    } else {
                        sendNotificationData(notObj);
                    }
                } catch (Exception e) {
                    if (AppConfig.LOG) Log.e("Exception: ", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the JSON from its string form, then reads four keys with getString, which throws if
     * any of them is absent; any such failure skips the notification.
     */
    public final void voiceNotificationData(JSONObject jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject.toString());
            String title = json.getString(AppConfig.V_T);
            String message = json.getString(AppConfig.V_B);
            String imageUrl = json.getString(AppConfig.V_BG);
            String currTime = json.getString("timestamp");
            resIntent = new Intent(this, NotificationsActivity.class);
            resIntent.putExtra("title", title);
            resIntent.putExtra("body", message);
            resIntent.putExtra("time", currTime);
            resIntent.putExtra("icon", imageUrl);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, and its extras are replaced by those of the latest message.
            // FLAG_IMMUTABLE gives the mutability flag that newer Android versions require.
            PendingIntent resPendingIntent = PendingIntent.getActivity(this, 0, resIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Marked silent because the ringtone has already played. PRIORITY_MAX affects only
            // versions without channels; on newer versions the channel's IMPORTANCE_HIGH governs
            // instead.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_VOICE_ID)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSilent(true)
                            .setContentIntent(resPendingIntent)
                            .setContentInfo(getString(R.string.app_name))
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                            .setColor(getColor(R.color.colorPrimary))
                            .setLights(Color.RED, 1000, 300)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setNumber(++numMessages)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setChannelId(CHANNEL_VOICE_ID)
                            .setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                // An empty URL skips the picture. The image is fetched on the calling thread; a
                // malformed URL or a network failure is an IOException, so it is caught here and
                // the notification is posted without the picture.
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmapImage;
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmapImage = BitmapFactory.decodeStream(in);
                    }
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmapImage)
                            .setSummaryText(message);
                    mBuilder.setStyle(bigPictureStyle);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating a channel whose id already exists does
            // not change its importance, lights or vibration, so the settings from the first
            // creation stay in force.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_VOICE_ID, CHANNEL_VOICE_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(CHANNEL_DESC);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // Both methods post with id 0, so each new notification replaces the previous one,
            // whichever channel either used.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            // Exceptions that escape, such as a missing JSON key, are logged with TAG and recorded
            // in Crashlytics.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Follows the same steps as voiceNotificationData, except that it uses CHANNEL_ID with
     * IMPORTANCE_DEFAULT, plays the default notification sound and adds FLAG_ACTIVITY_CLEAR_TOP to
     * the intent.
     */
    public final void sendNotificationData(JSONObject jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject.toString());
            String title = json.getString(AppConfig.V_T);
            String message = json.getString(AppConfig.V_B);
            String imageUrl = json.getString(AppConfig.V_BG);
            String currTime = json.getString("timestamp");
            resIntent = new Intent(this, NotificationsActivity.class);
            // CLEAR_TOP removes activities above an existing NotificationsActivity, so that
            // instance is reused instead of stacking a new copy.
            resIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resIntent.putExtra("title", title);
            resIntent.putExtra("body", message);
            resIntent.putExtra("time", currTime);
            resIntent.putExtra("icon", imageUrl);
            PendingIntent resPendingIntent = PendingIntent.getActivity(this, 0, resIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSilent(false)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(resPendingIntent)
                            .setContentInfo(getString(R.string.app_name))
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                            .setColor(getColor(R.color.colorPrimary))
                            .setLights(Color.RED, 1000, 300)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setNumber(++numMessages)
                            .setChannelId(CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmapImage;
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmapImage = BitmapFactory.decodeStream(in);
                    }
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmapImage)
                            .setSummaryText(message);
                    mBuilder.setStyle(bigPictureStyle);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(CHANNEL_DESC);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (AppConfig.LOG) Log.e("TOKEN", token);
        // Depends on sessionManager having been set in onCreate. storeRegIdInPref then writes the
        // same token to the session again through a new SessionManager.
        sessionManager.setRegID(token);
        // Save the token
        storeRegIdInPref(token);
        sendRegistrationToServer(token);
        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        sendRegistrationToServer(token);
    }

    public final void storeRegIdInPref(String token) {
        // The token is kept under key "regId" in the private "ah_firebase" preference file.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit writes synchronously before returning, so the token is on disk before the
        // broadcast that follows.
        editor.commit();
        new SessionManager(getApplicationContext()).setRegID(token);
    }

    public final void sendRegistrationToServer(String token) {
    }
}

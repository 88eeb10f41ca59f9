/*
 * Lets the user turn voice payment notifications on or off and choose between the AppConfig.ENG
 * and AppConfig.HIN languages, storing both choices in SessionManager as strings. A TextToSpeech
 * engine created in onCreate reports back through onInit, which applies the stored language.
 * Picking a language row updates the check marks and text colours, saves the choice, switches the
 * engine language and speaks a sample sentence through speak. onDestroy stops the engine and shuts
 * it down.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class NotificationSettings extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    public static final String TAG = "NotificationSettings";
    public static long BACK_PRESS;

    static {
        // Lets AppCompat load vector drawables from resources; it runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to true in onInit only when the engine accepts the stored language.
     */
    public boolean isInit;
    public Context CONTEXT;
    public TextToSpeech tts;
    public Toolbar toolbar;
    public SessionManager session;
    public String ON_OFF = "true";
    public Switch onoff;
    public TextView eng_text, hin_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_notificationsettings);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        // Initialisation is asynchronous, so onInit is called later; the third argument selects
        // the engine by the name in AppConfig.TTS.
        tts = new TextToSpeech(getApplicationContext(), this, AppConfig.TTS);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.payment_voice_settings));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) CONTEXT).finish();
            }
        });

        onoff = findViewById(R.id.onoff);
        // Only "true" checks the switch; any other stored value leaves it in its layout state.
        if (session.getVoiceNotification().equals("true"))
            onoff.setChecked(true);
        onoff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle reads the stored value rather than the switch's own state and then
                // sets the switch to match, so the session string decides what the screen shows.
                if (session.getVoiceNotification().equals("true")) {
                    session.setVoiceNotification("false");
                    onoff.setChecked(false);
                } else {
                    session.setVoiceNotification("true");
                    onoff.setChecked(true);
                }
            }
        });
        eng_text = findViewById(R.id.eng_text);
        hin_text = findViewById(R.id.hin_text);
        findViewById(R.id.eng).setOnClickListener(this);
        findViewById(R.id.hin).setOnClickListener(this);
        // Marks the stored language when the screen opens; writing the same value back changes
        // nothing. A stored value equal to neither constant matches no branch, so no row is
        // marked.
        if (session.getNotificationLang().equals(AppConfig.ENG)) {
            findViewById(R.id.eng_check).setVisibility(View.VISIBLE);
            eng_text.setTextColor(getColor(R.color.colorPrimary));
            findViewById(R.id.hin_check).setVisibility(View.INVISIBLE);
            hin_text.setTextColor(Color.BLACK);
            session.setNotificationLang(AppConfig.ENG);
        } else if (session.getNotificationLang().equals(AppConfig.HIN)) {
            findViewById(R.id.hin_check).setVisibility(View.VISIBLE);
            hin_text.setTextColor(getColor(R.color.colorPrimary));
            findViewById(R.id.eng_check).setVisibility(View.INVISIBLE);
            eng_text.setTextColor(Color.BLACK);
            session.setNotificationLang(AppConfig.HIN);
        }

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                int result = tts.setLanguage(Locale.forLanguageTag(session.getNotificationLang()));
                // Missing language data or an unsupported language leaves isInit false, as does
                // any init status other than SUCCESS.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                } else {
                    isInit = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void speak(String message) {
        try {
            if (tts != null) {
                // A pitch of 1.05 and a rate of 0.95 make the voice slightly higher and slower
                // than the 1.0 defaults. QUEUE_ADD plays the message after anything still being
                // spoken instead of cutting it off.
                tts.setPitch(1.05f);//voice pitch
                tts.setSpeechRate(0.95f);// speed
                tts.speak(message, TextToSpeech.QUEUE_ADD, null, "tts2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (tts != null) {

                // Stops any speech before releasing the engine, and does so before super.onDestroy
                // runs.
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.eng) {
                findViewById(R.id.eng_check).setVisibility(View.VISIBLE);
                eng_text.setTextColor(getColor(R.color.colorPrimary));
                findViewById(R.id.hin_check).setVisibility(View.INVISIBLE);
                hin_text.setTextColor(Color.BLACK);
                session.setNotificationLang(AppConfig.ENG);
                // Switches the engine language before speaking, so the sample plays in the chosen
                // language; any exception here is sent to Crashlytics.
                tts.setLanguage(Locale.forLanguageTag(AppConfig.ENG));
                speak(getString(R.string.en_tts_notification_example));
            } else if (id == R.id.hin) {
                findViewById(R.id.hin_check).setVisibility(View.VISIBLE);
                hin_text.setTextColor(getColor(R.color.colorPrimary));
                findViewById(R.id.eng_check).setVisibility(View.INVISIBLE);
                eng_text.setTextColor(Color.BLACK);
                session.setNotificationLang(AppConfig.HIN);
                tts.setLanguage(Locale.forLanguageTag(AppConfig.HIN));
                speak(getString(R.string.hi_tts_notification_example));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Finishes the activity directly, without calling the superclass handler.
     */
    public void onBackPressed() {
        finish();
    }

}

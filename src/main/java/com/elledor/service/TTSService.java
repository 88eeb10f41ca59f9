/*
 * A service that clients bind to in order to get its own instance, through LocalBinder. It
 * implements TextToSpeech.OnInitListener, but it creates no engine here and its onInit is empty.
 * Starting it has no effect beyond the START_NOT_STICKY result.
 */
package com.elledor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.elledor.appsession.SessionManager;

public class TTSService extends Service implements TextToSpeech.OnInitListener {

    public static final String EXTRA_WORD = "word";
    public static final String EXTRA_MEANING = "meaning";

    /**
     * A single binder is created per service instance and returned on every bind.
     */
    public final IBinder binder = new LocalBinder();
    public String word;
    public String meaning;
    public TextToSpeech tts;
    public static final String CHANNEL_ID = "VOICE TTS";
    public SessionManager sessionManager;
    public boolean isInit;
    public Context context;

    /**
     * getService hands back the outer service object itself, which is only usable by clients
     * running in the same process.
     */
    public class LocalBinder extends Binder {
        public TTSService getService() {
            return TTSService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed, unless
        // a new start request is pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
    }
}

// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: handles tokens and data messages started on it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Like the real service, callbacks run off the main thread; the service stops after each one. */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent == null) {
                        return;
                    }
                    if (FirebaseMessaging.ACTION_NEW_TOKEN.equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra(FirebaseMessaging.EXTRA_TOKEN));
                    } else if (intent.getExtras() != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "Firebase-Messaging-Intent-Handle").start();
        return START_NOT_STICKY;
    }
}

// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the token is a random per-install id.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * getToken makes a random UUID once, stores it in private preferences and starts the package's
 * service for the messaging event action with it. Later calls return the stored value as an
 * already completed task, and the token is never refreshed from a server.
 */
public class FirebaseMessaging {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String EXTRA_TOKEN = "token";
    private static final String PREFS = "com.google.firebase.messaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Returns the stored token; the first call makes one and hands it to the app's messaging service. */
    public synchronized Task<String> getToken() {
        Context context = application();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No application context"));
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(EXTRA_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(EXTRA_TOKEN, token).apply();
            deliverNewToken(context, token);
        }
        return Tasks.forResult(token);
    }

    private static void deliverNewToken(Context context, String token) {
        try {
            Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveService(query, 0);
            if (info != null) {
                context.startService(new Intent(ACTION_NEW_TOKEN)
                        .setClassName(context, info.serviceInfo.name)
                        .putExtra(EXTRA_TOKEN, token));
            }
        } catch (RuntimeException e) {
            Log.w("FirebaseMessaging", "Could not deliver the new token", e);
        }
    }

    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for Firebase Remote Config (firebase-config): fetches a flat JSON object of strings from the
// URL in the manifest meta-data "firebase_remote_config_url" and keeps the activated values per install.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetched values are written to private preferences under a "value." prefix, along with the fetch
 * time, so they survive restarts. getString reads them first and the in-memory defaults second.
 */
public class FirebaseRemoteConfig {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    private static final String URL_META_DATA = "firebase_remote_config_url";
    private static final String PREFS = "com.google.firebase.remoteconfig";
    private static final String VALUE_PREFIX = "value.";
    private static final String LAST_FETCH = "last_fetch_millis";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, String> defaults = new HashMap<>();
    private volatile long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One instance per application (a new one when the application changes, as between tests). */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = application();
        if (app == null) {
            throw new IllegalStateException("No application context");
        }
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                if (entry.getValue() != null) {
                    defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Within the minimum fetch interval of the last successful fetch the activated values are kept
     * and the task gives false; otherwise the values are fetched, activated and the task gives true.
     */
    public Task<Boolean> fetchAndActivate() {
        long last = prefs.getLong(LAST_FETCH, 0);
        // Example: with an interval of 3600 s and a last fetch 30 minutes ago, 1,800,000 ms is
        // under 3,600,000 ms, so no request is made and the task gives false at once. A failed
        // fetch stores no time, so the next call tries again.
        if (last > 0 && System.currentTimeMillis() - last < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject values = new JSONObject(get(configUrl()));
                    SharedPreferences.Editor editor = prefs.edit();
                    // Every old value is removed in the same edit, so a key missing from the new
                    // JSON falls back to its default.
                    for (String key : prefs.getAll().keySet()) {
                        if (key.startsWith(VALUE_PREFIX)) {
                            editor.remove(key);
                        }
                    }
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        editor.putString(VALUE_PREFIX + key, values.optString(key));
                    }
                    editor.putLong(LAST_FETCH, System.currentTimeMillis()).commit();
                    source.setResult(true);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "FirebaseRemoteConfig-fetch").start();
        return source.getTask();
    }

    /** The activated value, else the default, else "". */
    public String getString(String key) {
        String value = prefs.getString(VALUE_PREFIX + key, null);
        if (value == null) {
            synchronized (defaults) {
                value = defaults.get(key);
            }
        }
        return value == null ? "" : value;
    }

    private String configUrl() throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String url = metaData == null ? null : metaData.getString(URL_META_DATA);
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("No <meta-data android:name=\"" + URL_META_DATA + "\"> in the manifest");
        }
        return url;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

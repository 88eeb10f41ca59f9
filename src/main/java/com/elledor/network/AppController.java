package com.elledor.network;

import android.app.Application;

import java.io.File;

/**
 * The application: holds the process-wide instance and, through CustomVolleyRequestQueue, the
 * Volley queue.
 */
public class AppController extends Application {
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Deletes the app's data folders (preferences, databases, cache, files), keeping lib/.
     */
    public void clearApplicationData() {
        File appDir = new File(getApplicationInfo().dataDir);
        String[] children = appDir.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            if (!child.equals("lib")) {
                deleteDir(new File(appDir, child));
            }
        }
    }

    private static boolean deleteDir(File dir) {
        String[] children = dir.isDirectory() ? dir.list() : null;
        if (children != null) {
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        return dir.delete();
    }
}

/*
 * Keeps one RequestQueue for the whole process: the first getInstance call builds it, and every
 * later call returns the same object whatever context it passes.
 */
package com.elledor.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley queue, made once on the application context.
 */
public class CustomVolleyRequestQueue {
    private static CustomVolleyRequestQueue mInstance;
    private final RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        // Building on the application context keeps the queue from holding on to the activity or
        // service that first asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized stops two threads from each building a queue on the first call.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}

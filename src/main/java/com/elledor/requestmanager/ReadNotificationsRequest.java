/*
 * Posts a mark-as-read call through the shared Volley queue and relays the server's JSON status
 * object to the caller's RequestListener. getInstance supplies one shared object. serverRequest
 * records the listener and a report tag and queues the post, after which Volley calls onResponse
 * or onErrorResponse here. The post is sent once without retry, and both error kinds are recorded
 * in Crashlytics.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Marks the user's notifications as read. Reports the server's statuscode and status, as
 * ClearNotificationsRequest does; NotificationsActivity reloads the list on "SUCCESS".
 */
public class ReadNotificationsRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Created on the first getInstance call with that call's context; unlike the other request
     * singletons, no session is made.
     */
    public static ReadNotificationsRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static final String TAG = ReadNotificationsRequest.class.getSimpleName();
    /**
     * URL plus parameter key names, used as the Crashlytics tag.
     */
    public String paramsval = "blank";

    public ReadNotificationsRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static ReadNotificationsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReadNotificationsRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParams) {
        // Each call replaces the listener that pending replies will reach.
        requestListener = listener;
        Request<String> stringrequest = new CustomStringVolleyRequest(url, postParams, this, this);
        if (AppConfig.LOG) {
            // The debug log prints keys and values, while paramsval below keeps only the keys.
            Log.e(TAG, url + postParams.toString());
        }
        paramsval = url + postParams.keySet().toString();
        // Zero retries: the post is sent once, and a wait past 300000 ms goes straight to
        // onErrorResponse.
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        mRequestQueue.add(stringrequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with an HTTP response report their status code; others the generic error.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            int statuscode = error.networkResponse.statusCode;
            // 404, 500, 503 and 504 each get their own message; all other codes share
            // AppConfig.ERROR.
            if (statuscode == 404) {
                requestListener.onStatus("ERROR", AppConfig.ERROR404);
            } else if (statuscode == 500) {
                requestListener.onStatus("ERROR", AppConfig.ERROR500);
            } else if (statuscode == 503) {
                requestListener.onStatus("ERROR", AppConfig.ERROR503);
            } else if (statuscode == 504) {
                requestListener.onStatus("ERROR", AppConfig.ERROR504);
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } else {
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // These bodies give "ELSE" without any JSON parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // Anything else must be a JSON object carrying statuscode and status, or the catch
                // reports "ERROR".
                JSONObject jsonObj = new JSONObject(response);
                // The server's statuscode is the listener's type exactly as sent, so callers must
                // match its exact spelling.
                requestListener.onStatus(jsonObj.getString("statuscode"), jsonObj.getString("status"));
            }
        } catch (Exception ex) {
            // The exception text becomes the message; Crashlytics gets the raw body.
            requestListener.onStatus("ERROR", "" + ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        // Logged whether parsing succeeded or not.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

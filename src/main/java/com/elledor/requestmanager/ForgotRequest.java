/*
 * Sends the forgot-password form through the shared Volley queue and reports the server's
 * single-object JSON reply to the caller's RequestListener. The caller obtains the singleton and
 * calls serverRequest, which stores the listener and a crash-report tag before queueing. Volley
 * then invokes onResponse or onErrorResponse here. No parsed data is stored; the outcome travels
 * entirely in the listener's two strings.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton for the forgot-password request (uid, format); the server's statuscode is passed
 * through as the listener's code and its status as the message.
 */
public class ForgotRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ForgotRequest.class.getSimpleName();
    /**
     * Created once by getInstance; later calls return it no matter which context they pass.
     */
    public static ForgotRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    /**
     * Made only alongside the first instance.
     */
    public static SessionManager session;
    /**
     * The URL followed by the whole parameter map's toString, keys and values, used to tag
     * Crashlytics reports.
     */
    public String paramsval = "blank";

    public ForgotRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static ForgotRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ForgotRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        // The stored listener is replaced on every call, so a pending reply reaches the newest
        // caller.
        this.requestListener = listener;
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + param);
        paramsval = url + param;
        // With one retry and a multiplier of 1, Volley adds the current timeout again, so the
        // second attempt may wait 600000 ms.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        1, //one retry
                        1f)); //time multiplier
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // An HTTP answer reports its status code; a timeout reports the generic error.
        NetworkResponse response = volleyError.networkResponse;
        if (response != null && response.data != null) {
            // Four codes get their own messages; any other HTTP status, such as 401, uses
            // AppConfig.ERROR.
            switch (response.statusCode) {
                case 404:
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    break;
                case 500:
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    break;
                case 503:
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    break;
                case 504:
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                    break;
                default:
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                    break;
            }
        } else {
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded after the listener is told, for every kind of error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "", "null" and "[]" mean no record.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty reply must be a JSON object with both keys; an array or a missing
                // key throws into the catch.
                JSONObject jsonObject = new JSONObject(response);
                // The statuscode string becomes the listener's type unchanged; for example,
                // {"statuscode":"SUCCESS","status":"Sent"} arrives as onStatus("SUCCESS", "Sent").
                requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // Parse failures report the exception text as the message, with the raw reply sent to
            // Crashlytics.
            requestListener.onStatus("ERROR", "" + e);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
    }
}

/*
 * Submits a complaint through Volley and passes the server's status message back to a
 * RequestListener under the code COMP. serverRequest stores the listener on the single shared
 * instance and queues the request with this object as both callbacks. onResponse or
 * onErrorResponse then reports through that stored listener, so the listener from the latest call
 * receives the result. Network errors always reach Crashlytics; a success body is recorded only
 * when it cannot be read.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class ComplaintRequest implements Response.Listener<String>, Response.ErrorListener {

    public static ComplaintRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = ComplaintRequest.class.getSimpleName();
    public String paramsval = "blank";

    public ComplaintRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static session from its context. Later
     * contexts are ignored.
     */
    public static ComplaintRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ComplaintRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParams) {
        requestListener = listener;
        Request<String> stringrequest = new CustomStringVolleyRequest(url, postParams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + postParams.toString());
        }
        // The crash-report prefix holds the URL plus the parameter key set only, for example the
        // URL followed by [id, text].
        paramsval = url.toString() + postParams.keySet().toString();
        // This is the initial timeout in milliseconds. Further attempts follow Volley's default
        // retry count and backoff multiplier.
        int socketTime = 300000;// 300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringrequest.setRetryPolicy(policy);
        mRequestQueue.add(stringrequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors with an HTTP response body report their status code. Others report the
            // generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (error.networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (error.networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (error.networkResponse.statusCode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // This also catches an exception thrown by the listener's onStatus in the try, which
            // leads to a further ERROR callback.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // The literal text "null", an empty string or an empty array means there is nothing to
            // read. ELSE is reported before any parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {

                // The body must be a JSON object with a status field. Only status is read, and it
                // is forwarded whatever it says. {"status":"Registered"} gives ("COMP",
                // "Registered").
                JSONObject jsonObj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String status = jsonObj.getString("status");
                    requestListener.onStatus("COMP", status);
                }
            }
        } catch (Exception ex) {
            // Reached when the body is not an object or lacks status. The listener gets ERROR with
            // the exception text, and the URL, parameter names and raw body go to Crashlytics.
            requestListener.onStatus("ERROR", "" + ex.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

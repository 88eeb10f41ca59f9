/*
 * Posts a balance credit or debit through the shared Volley queue and reports the outcome to a
 * RequestListener. getInstance creates the single instance and a SessionManager; serverRequest
 * stores the listener and queues exactly one attempt; Volley calls onResponse or onErrorResponse.
 * onResponse reads statuscode and status from the JSON reply. onErrorResponse turns HTTP failures
 * into status-specific messages.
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
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Credits (addbalance) or debits (reversebalance) a downline user's balance; the caller picks the
 * URL. A SUCCESS reply is reported as "CRDR" with the server's text.
 */
public class Add_ReverseBalanceRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = Add_ReverseBalanceRequest.class.getSimpleName();
    public static Add_ReverseBalanceRequest mInstance;
    public static SessionManager session;
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * URL and parameter names only, kept for crash reports; "blank" until the first request.
     */
    public String paramsval = "blank";

    public Add_ReverseBalanceRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static Add_ReverseBalanceRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Add_ReverseBalanceRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> params) {
        // The last call's listener receives every pending reply, because this field is shared.
        requestListener = listener;
        Request<String> request = new CustomStringVolleyRequest(url, params, this, this);
        // Logs only the parameter names, not their values.
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        paramsval = url + params.keySet();
        // Zero retries with a 300000 ms timeout: the request is sent once, and a timeout is
        // reported as an error instead of sending the balance change again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // HTTP errors with a body report their status; all other failures report a generic error.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // For example, status 404 gives AppConfig.ERROR404, 500 gives AppConfig.ERROR500, and
            // 403 gives AppConfig.ERROR.
            requestListener.onStatus("ERROR", error.networkResponse.statusCode == 404 ? AppConfig.ERROR404
                    : error.networkResponse.statusCode == 500 ? AppConfig.ERROR500 : AppConfig.ERROR);
        } else {
            // Used when there is no HTTP response, such as a timeout or no connection.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // A missing statuscode or status key throws, so the reply is reported as "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus("CRDR", status);
                } else {
                    // Any statuscode other than SUCCESS becomes the event name itself, and the
                    // server's status text goes with it.
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            // The exception text goes to the listener, and Crashlytics gets the raw body with
            // paramsval.
            requestListener.onStatus("ERROR", "" + e);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

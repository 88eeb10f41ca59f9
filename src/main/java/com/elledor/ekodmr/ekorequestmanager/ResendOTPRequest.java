/*
 * Posts a request for a fresh customer OTP and hands the reply's status and message straight to
 * the RequestListener. The shared instance keeps the listener given to serverRequest until Volley
 * calls onResponse or onErrorResponse on it, and no other state is changed by a reply.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for a new customer OTP through CreateCustomer. The status passes through: "0" (OTP sent)
 * gives OTCActivity's success dialog.
 */
public class ResendOTPRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ResendOTPRequest";
    public static ResendOTPRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public ResendOTPRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the shared instance and the static session on the first call only.
     */
    public static ResendOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResendOTPRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The stored listener is replaced on each call, so repeated taps before a reply all report to
     * the latest listener. Only the parameter names are logged.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // Allows five minutes for the first attempt, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Any network failure is reported as "ERROR" with a fixed message; the Volley error is only
     * logged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // The placeholder bodies "null", "" and "[]" give "ELSE" before parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Example: {"status":"0","message":"OTP sent"} gives onStatus("0", "OTP sent");
                // other statuses keep their own code and message.
                requestListener.onStatus(status, message);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing status or message key is recorded in Crashlytics and
            // reported as "ERROR" with the exception text.
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        // Logged after the try block, whichever branch ran.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

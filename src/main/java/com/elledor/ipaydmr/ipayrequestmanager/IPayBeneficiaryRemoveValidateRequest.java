/*
 * Sends a beneficiary removal validation request and hands the server's statuscode and status
 * straight to the listener. getInstance keeps one shared instance. serverRequest captures the
 * caller's listener and wraps this object in a CallReplyListener whose Runnable writes that
 * listener back into the shared requestListener field that both callbacks read. onResponse
 * forwards any code unchanged and does not touch the session. Empty bodies, parse failures and
 * network errors become ERROR, and failures add a Crashlytics record carrying the URL and
 * parameter names.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CallReplyListener;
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

public class IPayBeneficiaryRemoveValidateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "IPayBeneficiaryRemoveValidateRequest";
    public static IPayBeneficiaryRemoveValidateRequest mInstance = null;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;
    /**
     * Static and assigned only when getInstance creates the singleton; this class's callbacks
     * never read it.
     */
    public static SessionManager session;
    /**
     * URL plus parameter names, never values, attached to crash reports; "blank" before the first
     * request.
     */
    public String paramsval = "blank";
    public String typecode = "";

    public IPayBeneficiaryRemoveValidateRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first caller's Context is kept for the instance and the session; later calls return
     * the same object.
     */
    public static IPayBeneficiaryRemoveValidateRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRemoveValidateRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    /**
     * Each request keeps the listener it was made with, so every reply reaches its own caller.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;
        // Captured per call, so the Runnable below can restore this call's listener even after a
        // later serverRequest has overwritten the field.
        final RequestListener callerListener = requestListener;

        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                IPayBeneficiaryRemoveValidateRequest.this.requestListener = callerListener;
            }
        }, this, this);
        // The wrapper, not this object, is handed to the request as both its success and error
        // listener.
        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, reply, reply);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // For keys mobile and otp this gives the URL followed by "[mobile, otp]", in key-set
        // order.
        paramsval = url.toString() + params.keySet().toString();

        // One retry; the first attempt waits 300000 ms and the retry 300000 + 300000 × 1.0 =
        // 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Replies that carry an HTTP status are mapped by code. Timeouts and connection
            // failures are reported as ERROR.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;

                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every error, after the listener callback, with the URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));

    }


    @Override
    public void onResponse(String jsonObject) {
        try {
            String status;
            String statuscode;

            // A body of "", "null" or "[]" is reported to the listener as ERROR.
            if (!jsonObject.equals("null") && !jsonObject.equals("") && !jsonObject.equals("[]")) {
                // Parsed only after the emptiness check, so malformed JSON, not an empty body,
                // reaches the catch block.
                JSONObject response = new JSONObject(jsonObject);

                statuscode = response.getString("statuscode");
                status = response.getString("status");
                // Every statuscode, TXN included, is forwarded unchanged with its status text; a
                // missing statuscode or status key instead ends in the catch block.
                if (statuscode.equals("TXN")) {

                    requestListener.onStatus(statuscode, status);

                } else {
                    requestListener.onStatus(statuscode, status);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // The crash report carries the URL, parameter names and the raw reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + jsonObject));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + jsonObject);
        }
    }
}

/*
 * Sends one request per serverRequest call through the app's shared Volley queue and turns
 * Volley's two callbacks into a single RequestListener.onStatus call whose type is "FAILED",
 * "UPDATE", "ELSE" or "ERROR". The class is used as a process-wide singleton, so requestListener
 * and paramsval belong to whichever call came last. If a second request is sent before the first
 * answers, both replies go to the newer listener. Every error, and every reply that cannot be
 * parsed, is also recorded to Crashlytics with paramsval for context.
 */
package com.elledor.ipaykyc;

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
 * Sends the agent's InstantPay KYC (initiate, then the OTP validate) and reports the reply:
 * statuscode FAILED as "FAILED" with the status text, any other as "UPDATE" with the raw response
 * JSON, which the screen reads itself.
 */
public class KycUpdateIPayRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = KycUpdateIPayRequest.class.getSimpleName();
    public static SessionManager session;
    public static KycUpdateIPayRequest mInstance;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public KycUpdateIPayRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and sets session, so later calls keep the first
     * Context.
     */
    public static KycUpdateIPayRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new KycUpdateIPayRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> homerequest = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Only the URL is kept for Crashlytics reports; the parameter values are not part of it.
        paramsval = url.toString();
        // Volley DefaultRetryPolicy with an initial timeout of 300000 ms (five minutes), one retry
        // and a backoff multiplier of 1.
        homerequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1));
        mRequestQueue.add(homerequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Timeouts and lost connections arrive without a networkResponse, and a response
            // without a body also falls to the generic ERROR below.
            if (networkResponse != null && networkResponse.data != null) {
                int errorcode = networkResponse.statusCode;
                if (errorcode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (errorcode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (errorcode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (errorcode == 504) {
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
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // This sits after the try, so each error is recorded whatever the listener did.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The string checks send an empty body and the literal texts null and [] to "ELSE"
            // before any JSON parsing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jobj = new JSONObject(response);
                // Both keys are read before branching. A reply missing either one, or any body
                // that is not a JSON object (such as a non-empty array), throws and is reported as
                // "ERROR" with the exception text.
                String status_code = jobj.getString("statuscode");
                String status = jobj.getString("status");
                if (status_code.equals("FAILED")) {
                    requestListener.onStatus(status_code, status);
                } else {
                    // Any statuscode other than FAILED passes the whole raw body on; for example
                    // {"statuscode":"X","status":"Y"} arrives as type UPDATE with that string
                    // unchanged.
                    requestListener.onStatus("UPDATE", response);
                }
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

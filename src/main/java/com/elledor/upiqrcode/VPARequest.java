/*
 * Sends a UPI transfer request through the app's shared Volley queue and turns the server reply
 * into a status and message for a RequestListener. getInstance creates one instance on first use
 * and keeps it, together with the first caller's context and a static SessionManager.
 * serverRequest stores the caller's listener and a token-free copy of the parameters for logging,
 * then queues the request with this object as both response and error handler. onResponse and
 * onErrorResponse report back only through the listener's onStatus.
 */
package com.elledor.upiqrcode;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VPARequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = VPARequest.class.getSimpleName();
    public static VPARequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * URL plus token-free parameters of the latest request, added to Crashlytics reports on
     * failure; it holds "blank" until the first request.
     */
    public String paramsval = "blank";

    public VPARequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static VPARequest getInstance(Context context) {
        // The context passed on the first call is the one kept; later callers' contexts are not
        // used.
        if (mInstance == null) {
            mInstance = new VPARequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String domain, final Map<String, String> objectMap) {
        // The listener is overwritten on each call, so if requests overlap, every reply goes to
        // the most recent caller.
        this.requestListener = requestListener;
        // the API token is kept out of logs and crash reports
        Map<String, String> logMap = new HashMap<>(objectMap);
        logMap.remove(AppConfig.API_TOKEN);
        paramsval = domain.toString() + logMap.toString();
        Request<String> stringRequest = new CustomStringVolleyRequest(domain, objectMap, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, paramsval);
        }
        // Timeout 300000 ms (five minutes), zero retries and backoff multiplier 0: Volley sends
        // the request once and waits up to five minutes for it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0));
        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors that carry no response body, such as a timeout, send the generic error to
            // the listener.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = networkResponse.statusCode;
                // 404, 500, 503 and 504 each get their own message from AppConfig; any other
                // status that has a body gets the generic one.
                if (statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (statusCode == 504) {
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
        // Runs after every branch, recording the URL, the token-free parameters and the error
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // A body of "null", "[]" or empty text reports status "ELSE", which UPIQRScanActivity
            // shows as a warning.
            if (result.equals("null") || result.equals("") || result.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // Both keys are required: getString throws if "status" or "remark" is missing,
                // which ends in the catch as an "ERROR" carrying the exception text.
                JSONObject jo = new JSONObject(result);
                String status = jo.getString("status");
                String remark = jo.getString("remark");
                // "SUCCESS" is reported as "VPA" with the remark, "FAILED" keeps its remark, and
                // any other status is passed on as-is with "Record not found!".
                if (status.equals("SUCCESS")) {
                    requestListener.onStatus("VPA", remark);
                } else if (status.equals("FAILED")) {
                    requestListener.onStatus(status, remark);
                } else {
                    requestListener.onStatus(status, "Record not found!");
                }
            }

        } catch (Exception e) {
            // A null body also ends up here, because result.equals throws before any check.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + result);
        }
    }
}

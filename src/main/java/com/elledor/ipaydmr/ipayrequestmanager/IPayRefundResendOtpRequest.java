/*
 * Posts a request through the shared Volley queue and relays the server's JSON reply to a
 * RequestListener as a single onStatus(code, message) call. serverRequest stores the listener and
 * a url-plus-params string on the shared instance, and the Volley callbacks on this same object
 * read both when the reply arrives. Parsed replies forward statuscode and status unchanged; HTTP
 * failures, empty bodies and parse errors report the code "ERROR". HTTP failures and parse errors
 * are also recorded in Crashlytics with the request string.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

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

public class IPayRefundResendOtpRequest implements Response.Listener<String>, Response.ErrorListener {

    public static IPayRefundResendOtpRequest mInstance;
    public Context mContext;
    /**
     * Overwritten by each serverRequest, so replies to requests still in flight reach whichever
     * listener was passed last.
     */
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = IPayRefundResendOtpRequest.class.getSimpleName();
    /**
     * Request text kept only for diagnostics; it stays "blank" until the first serverRequest.
     */
    public String paramsval = "blank";

    public IPayRefundResendOtpRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first caller's context builds the instance and session; later calls reuse them and
     * ignore their argument.
     */
    public static IPayRefundResendOtpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayRefundResendOtpRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        Request request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        paramsval = url.toString() + params.toString();
        // Initial timeout of 300000 ms (five minutes) per attempt; Volley's default one retry with
        // multiplier 1 lets the retry wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response or no body, the listener gets the generic error text.
            if (response != null && response.data != null) {
                int errorcode = response.statusCode;
                // Statuses 404, 500, 503 and 504 map to their own AppConfig messages; anything
                // else, such as 502, maps to the generic one.
                if (errorcode == 404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if (errorcode == 500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if (errorcode == 503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if (errorcode == 504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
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
        // Recorded after the listener has been told, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception (paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" produce ("ERROR", generic error text).
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObject = new JSONObject(response);
                // A missing statuscode or status key throws here and the catch reports ("ERROR",
                // exception text).
                String code = jObject.getString("statuscode");
                String msg = jObject.getString("status");

                // No code is remapped: the server's statuscode and status reach the listener as
                // they are.
                requestListener.onStatus(code, msg);
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // The raw body, not the exception, is what Crashlytics receives, prefixed with the
            // request string.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception (paramsval + " "+ response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

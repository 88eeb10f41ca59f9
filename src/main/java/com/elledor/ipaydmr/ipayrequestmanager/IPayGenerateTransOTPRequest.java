/*
 * Asks the server to generate a transaction OTP and reports the outcome through a RequestListener,
 * using the shared Volley queue and recording failures in Crashlytics. getInstance creates one
 * object bound to the application context. serverRequest gives Volley a CallReplyListener as both
 * response and error listener; it is built from this object and a Runnable that puts back the
 * listener the call was made with. On "OTP" the listener receives the referenceKey directly, and
 * the key is not written to the session store here.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class IPayGenerateTransOTPRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = IPayGenerateTransOTPRequest.class.getSimpleName();
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static IPayGenerateTransOTPRequest mInstance;
    public static SessionManager session;
    public RequestListener requestListener;
    /**
     * Holds the latest request's URL and param names for Crashlytics reports. Each serverRequest
     * overwrites it.
     */
    public String paramsval = "blank";

    public IPayGenerateTransOTPRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Uses the application context for both the instance and session, so the singleton does not
     * keep the caller's own context. Only the first call creates them.
     */
    public static IPayGenerateTransOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayGenerateTransOTPRequest(context.getApplicationContext());
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void serverRequest(RequestListener responseListener, String URL, final Map<String, String> paramsdata) {
        // Each request notifies the listener it was issued with.
        requestListener = responseListener;
        final RequestListener listener = responseListener;
        // The Runnable writes this call's listener back into the shared field. CallReplyListener
        // decides when it runs, and this object is passed to it as the response and error handler.
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                requestListener = listener;
            }
        }, this, this);
        CustomStringVolleyRequest jsonRequest = new CustomStringVolleyRequest(URL, paramsdata,
                reply, reply);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + paramsdata.toString());
        }
        paramsval = URL.toString() + paramsdata.keySet().toString();

        // 300000 ms timeout with one retry. The 1.0 backoff gives the retry 600000 ms, so a
        // failure can take about fifteen minutes to arrive.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a response body report a generic ERROR and are recorded in
            // Crashlytics.
            if (networkResponse != null && networkResponse.data != null) {
                // Only these four codes get specific messages; the others share the generic one.
                // If the listener throws, the catch reports "ERROR" again.
                switch (networkResponse.statusCode) {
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
        // Recorded for every failure, with the URL and parameter names only.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" report a generic ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // The referenceKey is passed as the message of "OTP". "IST" and all other codes
                // reach the listener with the server's code and status unchanged, so those two
                // branches behave the same.
                if (statuscode.equals("OTP")) {
                    JSONObject jdata = new JSONObject(jsonObject.getString("data"));
                    requestListener.onStatus("OTP", jdata.getString("referenceKey"));

                } else if (statuscode.equals("IST")) {
                    requestListener.onStatus(statuscode, status);

                } else {
                    requestListener.onStatus(statuscode, status);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // The exception text goes to the listener and the raw body to Crashlytics. An "OTP"
            // reply without data or referenceKey ends here too, as does a null response through
            // response.equals.
            requestListener.onStatus("ERROR", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

/*
 * Sends PIN verification requests through a shared Volley queue and turns each reply into one
 * onStatus call on a RequestListener. The reply kinds are "PIN" with the server's "valid" value,
 * "ELSE" for an empty body, and "ERROR" for a network or parse failure. One instance is kept per
 * process through getInstance. serverRequest must be called to set the listener before any reply
 * can be handled.
 */
package com.elledor.secure;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CallReplyListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class VerifyPinRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "VerifyPinRequest";
    /**
     * Created on the first getInstance call and reused afterwards, so it holds the context of the
     * first caller.
     */
    public static VerifyPinRequest mInstance;
    /**
     * Set only when the instance is first created.
     */
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Crash-report text for the current request, built from the URL and the parameter keys only,
     * never their values.
     */
    public String paramsval="blank";
    public VerifyPinRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static VerifyPinRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyPinRequest(context);
            session = new SessionManager(context);
        }

        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url,
                              Map<String, String> params) {
        // Each call replaces the listener field; each reply puts back its own caller's listener
        // and crash-report text before it is handled.
        this.requestListener = requestListener;
        if (AppConfig.LOG) Log.e(TAG, url.toString() + params.toString());
        paramsval = url.toString() + params.keySet().toString();
        final RequestListener callerListener = requestListener;
        final String callerParams = paramsval;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                VerifyPinRequest.this.requestListener = callerListener;
                VerifyPinRequest.this.paramsval = callerParams;
            }
        }, this, this);
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url,
                params, reply, reply);
        // 300000 ms gives each attempt a five-minute timeout, combined with Volley's default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every network failure, including timeouts, reaches the listener as the same ERROR status
        // and fixed message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // The body "null", an empty body and an empty JSON array are all treated as no record.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

            } else {
                // A non-empty body that is not a JSON object throws here and is reported as ERROR
                // with the exception text. A missing "valid" key is reported the same way.
                JSONObject jsonObject = new JSONObject(response);
                String valid = jsonObject.getString("valid");
                requestListener.onStatus("PIN", valid);
            }

        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

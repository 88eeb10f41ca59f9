/*
 * Asks the server for an order ID through the shared Volley queue and reports the outcome to the
 * caller's RequestListener as one status callback, recording failures in Crashlytics. getInstance
 * hands out one instance per process. serverRequest stores the listener and a text describing the
 * call, then queues the request; Volley later calls onResponse or onErrorResponse. onResponse
 * parses the reply as a JSON object and forwards it according to its statuscode field.
 */
package com.elledor.usingupi;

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

public class UPIOrderIDRequest implements Response.Listener<String>, Response.ErrorListener {

    public final static String TAG = UPIOrderIDRequest.class.getSimpleName();

    public static UPIOrderIDRequest mInstance;

    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    /**
     * Built from the URL and the key set only, for example the URL followed by "[a, b]" in the
     * map's iteration order. Parameter values therefore never reach the crash reports.
     */
    public String paramsval="blank";

    public RequestListener requestListener;
    public UPIOrderIDRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static UPIOrderIDRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UPIOrderIDRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener,String URL,Map<String,String> params) {
        this.requestListener = requestListener;
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + params.toString());
        // Holds the URL and param names for Crashlytics reports. Every call overwrites it, and
        // each reply puts back its own call's text and listener before it is handled.
        paramsval=URL.toString() + params.keySet().toString();
        final RequestListener callerListener = requestListener;
        final String callerParams = paramsval;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                UPIOrderIDRequest.this.requestListener = callerListener;
                UPIOrderIDRequest.this.paramsval = callerParams;
            }
        }, this, this);
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL,params,reply,reply);
        // Makes a single attempt with a five-minute timeout. With zero retries the backoff
        // multiplier never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0f));
        mRequestQueue.add(strReq);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: "+error.toString());
        // The report pairs the call description with the Volley error, so a network failure can be
        // traced to its endpoint.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // Missing fields stay as empty strings. A reply without statuscode therefore falls
                // to the else branch as onStatus("", status).
                String status_code = "";
                String status = "";
                if (jsonObject.has("statuscode")) {
                    status_code = jsonObject.getString("statuscode");
                }
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                // Only the exact, case-sensitive "SUCCESS" forwards the whole raw JSON under
                // ORDERID, for the caller to parse. For example,
                // {"statuscode":"FAILED","status":"Low balance"} becomes onStatus("FAILED", "Low
                // balance").
                if (status_code.equals("SUCCESS")) {
                    requestListener.onStatus("ORDERID", response);
                } else{
                    requestListener.onStatus(status_code, status);
                }
            } else {
                // The empty forms "null", "" and "[]" give ELSE. Unlike a non-success status, they
                // are also recorded in Crashlytics.
                requestListener.onStatus("ELSE", "Record not found!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            }

        } catch (Exception e) {
            // A reply that is not a JSON object throws from the JSONObject constructor. It is
            // reported as ERROR with the exception text and recorded with the raw reply.
            requestListener.onStatus("ERROR", e.toString() + "");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: "+response);
    }
}

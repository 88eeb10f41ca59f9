/*
 * Sends a request through the queue obtained from CustomVolleyRequestQueue and reports the
 * server's JSON answer to a RequestListener, also recording failures in Firebase Crashlytics. One
 * instance is reused, and serverRequest saves the listener and a trace string in fields that the
 * two callbacks read later. The request is not given this object directly but a CallReplyListener
 * built from this object's own handlers and a runnable that writes back the listener captured for
 * that call. SUCCESS and FAILED both map to the status "LOGOUT", so callers can tell them apart
 * only by the message.
 */
package com.elledor.requestmanager;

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

public class LogoutRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = LogoutRequest.class.getSimpleName();
    public static LogoutRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval="blank";

    public static SessionManager session;
    public LogoutRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static LogoutRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LogoutRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener requestListener,
                              String serverVal, Map<String, String> params) {
        this.requestListener = requestListener;
        // A final local copy, so the runnable keeps this call's listener even after a later
        // serverRequest overwrites the field.
        final RequestListener callListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                LogoutRequest.this.requestListener = callListener;
            }
        }, this, this);
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                serverVal, params, reply, reply);
        if (AppConfig.LOG) Log.e(TAG, serverVal.toString() + params.toString());
        // Holds the URL plus only the parameter names, never their values; with params {a=1, b=2}
        // the URL is followed by "[a, b]", in the map's iteration order.
        paramsval=serverVal.toString() + params.keySet().toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Only errors carrying a server response with a body get a status-specific message; a
            // 502 with a body falls to the default, and an error without a networkResponse goes to
            // the else branch.
            if (networkResponse != null && networkResponse.data != null) {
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
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty body that is not a JSON object throws here and ends in the catch.
                JSONObject jsonObject = new JSONObject(response);
                String statuscode=jsonObject.getString("statuscode");
                String status=jsonObject.getString("status");
                if(statuscode.equals("SUCCESS")){
                    requestListener.onStatus("LOGOUT", status);
                }else if(statuscode.equals("FAILED")){
                    requestListener.onStatus("LOGOUT", status);
                }else {
                    // Any other statuscode is passed through, but the server's status text is
                    // replaced by a fixed message.
                    requestListener.onStatus(statuscode, "Record not found!");
                }
            }else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // Reached for a body that is not a JSON object, a missing statuscode or status key, or
            // an exception from the listener; the raw body is recorded along with the trace
            // string.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

/*
 * Sends a form request to a given URL and turns the JSON reply into a status code and message for
 * a RequestListener. getInstance keeps one shared instance. serverRequest stores the listener and
 * queues a Volley string request with this object as both its success and its error callback.
 * Volley then calls either onResponse or onErrorResponse, and each of them reports to the listener
 * stored by the latest serverRequest call.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class ResendRFOTPRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ResendRFOTPRequest";

    /**
     * Created by the first getInstance call and returned on every later call, so a Context passed
     * on a later call is ignored.
     */
    public static ResendRFOTPRequest mInstance;

    public Context mContext;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    /**
     * Each serverRequest call replaces this, so a reply that arrives after a newer call is
     * reported to the newer listener.
     */
    public RequestListener requestListener;

    public ResendRFOTPRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static ResendRFOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResendRFOTPRequest(context);
            // The session is set only here, so an instance built through the public constructor
            // leaves it null unless getInstance has already run.
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // setting a delay to timeout
        int socketTimeout = 300000;
        // Volley's default retry count and backoff multiplier are kept. With a multiplier of 1,
        // each retry adds the current timeout to itself, so 300000 ms becomes 600000 ms on the
        // next attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }


    /**
     * Every network failure, including a timeout or an HTTP error status, gets the same fixed
     * message; the error details go only to the log.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only the exact replies "null", "" and "[]" count as empty. A null reply throws here
            // and ends in the catch as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // All four keys must be present. A missing key throws JSONException, and the
                // listener receives ERROR with the exception text.
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                String status = jsonObject.getString("status");
                // Example: status "0" with type "169" is reported as "OTP", while status "0" with
                // any other type is passed on unchanged as "0".
                if (status.equals("0") && response_type_id.equals("169")){
                    requestListener.onStatus("OTP", message);
                }else{
                    requestListener.onStatus(status, message);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        // This runs after both branches and after the catch, so every reply is logged when logging
        // is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

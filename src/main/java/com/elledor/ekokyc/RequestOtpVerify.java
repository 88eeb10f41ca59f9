/*
 * Verifies an OTP in the KYC flow and reports the result as a code and a message to a
 * RequestListener. serverRequest stores the listener and the URL on the shared instance and queues
 * a Volley string request. onResponse matches two combinations of status, response_type_id and
 * response_status_id to the codes "302" and "876" and sends "ELSE" for anything else.
 * onErrorResponse maps HTTP status codes to messages from AppConfig, and both callbacks record
 * failures in Crashlytics.
 */
package com.elledor.ekokyc;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RequestOtpVerify implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "RequestOtpVerify";


    /**
     * Created by the first getInstance call; a Context passed on a later call is ignored.
     */
    public static RequestOtpVerify mInstance;

    public Context mContext;
    public RequestQueue mRequestQueue;

    public static SessionManager session;
    /**
     * Each serverRequest call replaces this, so a reply to an earlier call goes to the newest
     * listener.
     */
    public RequestListener requestListener;
    /**
     * Holds the URL of the latest request, and stays "blank" until the first
     * serverRequest call.
     */
    public String paramsval = "blank";

    public RequestOtpVerify(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static RequestOtpVerify getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestOtpVerify(context);
            // The session is created only on this path and is kept in a static field.
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString() );
        }
        // This is overwritten on every call, so a crash report from an older reply carries the
        // newest request's URL.
        paramsval = url.toString();
        // setting a delay to timeout
        int socketTimeout = 300000;
        // The default retry count and backoff multiplier are kept. With a multiplier of 1, a retry
        // waits 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // This is null when no HTTP reply arrived, for example after a timeout or when the
            // connection failed.
            NetworkResponse networkResponse = error.networkResponse;

            // A status code is used only when a reply body exists; otherwise the generic
            // AppConfig.ERROR is sent.
            if (networkResponse != null && networkResponse.data != null) {
                // Example: HTTP 404 gives ERROR404, and any code other than 404, 500, 503 or 504
                // gets AppConfig.ERROR.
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
        // This runs after the try block for every error, so each failure is recorded.
        FirebaseCrashlytics.getInstance().recordException(new Exception(error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The exact replies "null", "" and "[]" count as empty; a null reply throws and lands
            // in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // JSON object
                JSONObject jsonObject = new JSONObject(response);
                // All four keys must be present. A missing key throws and the listener receives
                // ERROR with the exception text.
                String status =jsonObject.getString("status");
                String message =jsonObject.getString("message");
                String response_type_id =jsonObject.getString("response_type_id");
                String response_status_id =jsonObject.getString("response_status_id");
                // Example: status "302", type "-1" and status id "1" send "302", and status "876"
                // with "0" and "0" sends "876".
                if (status.equals("302") && response_type_id.equals("-1") && response_status_id.equals("1")){
                    requestListener.onStatus("302", message);
                } else if (status.equals("876") && response_type_id.equals("0") && response_status_id.equals("0")) {
                    requestListener.onStatus("876", message);
                } else{
                    // Any other combination sends "ELSE", the same code used for an empty reply.
                    requestListener.onStatus("ELSE", message);
                }
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // The report carries the request URL and the raw reply rather than the parse
            // exception itself.
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.paramsval + " " + response));
        }

        // This logs the reply after every outcome when logging is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

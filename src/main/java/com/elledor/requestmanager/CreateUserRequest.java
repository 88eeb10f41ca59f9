/*
 * Creates a user through a Volley form request and reports the server's statuscode and status to a
 * RequestListener. One shared instance holds the listener of the latest serverRequest call, and
 * Volley calls back into this object's onResponse or onErrorResponse, which read that listener. A
 * success body is reduced to a code and message, while HTTP errors map to fixed messages from
 * AppConfig. Network errors are always recorded to Crashlytics, and unreadable success bodies are
 * recorded too.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class CreateUserRequest implements Response.Listener<String>, Response.ErrorListener {

    public static CreateUserRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = CreateUserRequest.class.getSimpleName();
    public String paramsval = "blank";

    public CreateUserRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The context of the first call builds the single instance and the static session. Every later
     * call returns that object unchanged.
     */
    public static CreateUserRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CreateUserRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParams) {
        requestListener = listener;
        Request<String> stringrequest = new CustomStringVolleyRequest(url, postParams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + postParams.toString());
        }
        // Crash reports carry only the URL and the parameter names, such as the URL followed by
        // [name, mobile]. The values appear only in the debug log above.
        paramsval = url.toString() + postParams.keySet().toString();
        // This timeout in milliseconds applies to the first try. Retries use Volley's default
        // count and backoff multiplier.
        int socketTime = 300000;// 300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringrequest.setRetryPolicy(policy);
        mRequestQueue.add(stringrequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures have no response body. They report the generic
            // error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (error.networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (error.networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (error.networkResponse.statusCode == 504) {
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
            // An exception from the listener's own callback in the try is caught here as well, and
            // the listener is then sent ERROR.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The three empty forms, "null", "" and "[]", are reported as ELSE without parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // Both statuscode and status must be present. A missing one throws and is reported
                // through the catch below.
                JSONObject jsonObj = new JSONObject(response);
                String statuscode = jsonObj.getString("statuscode");
                String status = jsonObj.getString("status");

                // SUCCESS and FAILED carry the server's message through. Any other code keeps its
                // value but gets the fixed not-found text, so
                // {"statuscode":"PENDING","status":"x"} gives ("PENDING", "Record not found!").
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    requestListener.onStatus(statuscode, "Record not found!");
                }
            }
        } catch (Exception ex) {
            // The listener gets ERROR with the exception text, and the URL, parameter names and
            // raw body go to Crashlytics.
            requestListener.onStatus("ERROR", "" + ex.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

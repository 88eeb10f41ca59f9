/*
 * Posts a profile update through the shared Volley queue and turns the reply into a
 * RequestListener status. One instance serves all callers: serverRequest stores the caller's
 * listener and the URL in fields, and onResponse or onErrorResponse reads them when the reply
 * arrives, so each reply goes to whichever listener the latest call stored. Failures are also
 * recorded in Crashlytics, tagged with that URL.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a profile update; SUCCESS is reported as "UPDATE", FAILED with the server's text.
 */
public class UserUpdateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UserUpdateRequest.class.getSimpleName();
    public static SessionManager session;
    public static UserUpdateRequest mInstance;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    /**
     * Holds the last request's URL so the Crashlytics records can name the call that failed; stays
     * "blank" until the first serverRequest.
     */
    public String paramsval = "blank";

    public UserUpdateRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session, so the context passed then is the
     * one kept and later contexts are ignored.
     */
    public static UserUpdateRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserUpdateRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        // This instance is both the success and the error handler of every request it sends.
        Request<String> request = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Only the URL, not the params, goes into the Crashlytics messages below.
        paramsval = url.toString();
        // Five-minute timeout with one retry; Volley grows the timeout by itself times the
        // multiplier 1, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout, the listener gets the generic error.
            if (networkResponse != null && networkResponse.data != null) {
                // Known HTTP codes get their own AppConfig message, e.g. 503 gives ERROR503, while
                // any other code such as 401 falls to the generic AppConfig.ERROR.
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
            // Anything thrown above, including by the listener's own onStatus, falls back to a
            // generic ERROR report.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // here am recording this Exception Manually
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "", "null" and "[]" are reported as ELSE. "{}" parses but lacks statuscode, so it
            // ends in "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jobj = new JSONObject(response);
                // getString throws when statuscode or status is missing, which lands in the catch
                // and is reported as ERROR with the exception text.
                String status_code = jobj.getString("statuscode");
                String status = jobj.getString("status");
                if (status_code.equals("SUCCESS")) {
                    requestListener.onStatus("UPDATE", status);
                } else if (status_code.equals("FAILED")) {
                    requestListener.onStatus(status_code, status);
                } else {
                    // Any other code, e.g. PENDING, is passed through unchanged but paired with
                    // the fixed not-found text instead of the server's status.
                    requestListener.onStatus(status_code, "Record not found!");
                }
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // The parse failure is reported to the listener first; the raw response is then logged
            // and recorded with the URL.
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
            // here am recording this Exception Manually
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

/*
 * Sends parameters to a server URL through the queue obtained from CustomVolleyRequestQueue and
 * hands the raw response body, unparsed, to a RequestListener, recording empty replies and
 * failures in Firebase Crashlytics. One instance serves all calls. The listener and the trace
 * string are fields overwritten by each serverRequest and read by the callbacks.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class MobileOtpSendRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = MobileOtpSendRequest.class.getSimpleName();
    public static MobileOtpSendRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval="blank";

    public static SessionManager session;
    public MobileOtpSendRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static MobileOtpSendRequest getInstance(Context context) {
        if (mInstance == null) {
            // Only the first context is kept; later calls return the same instance.
            mInstance = new MobileOtpSendRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener requestListener,
                              String serverVal, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                serverVal, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, serverVal.toString() + params.toString());
        // Kept per call so Crashlytics records show the URL and param names of the latest request.
        paramsval=serverVal.toString() + params.keySet().toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The listener receives the VolleyError's own text rather than a fixed sentence, and the
        // Crashlytics record follows for every error.
        requestListener.onStatus("ERROR", error.toString());
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Any other body, JSON or not, is forwarded whole under "LOGINOTP", leaving all
                // parsing to the caller.
                requestListener.onStatus("LOGINOTP", response);
            }else {
                // The bodies "null", "" and "[]" are forwarded as they are under "ELSE" and also
                // recorded in Crashlytics.
                requestListener.onStatus("ELSE", response);
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            }
        } catch (Exception e) {
            // Nothing in the try parses, so an exception here comes from a null body or from the
            // listener's onStatus, which then gets a second call with ERROR.
            requestListener.onStatus("ERROR", e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

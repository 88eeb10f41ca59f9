/*
 * Sends the PIN-reset verification request and reports the outcome to the caller's
 * RequestListener. The flow matches the reset request: getInstance keeps one shared object built
 * from the first context, and serverRequest records the listener and queues the request. Volley
 * then calls back onResponse or onErrorResponse on this object, and the last listener passed in is
 * the one notified. A SUCCESS statuscode is reported as PINV; FAILED keeps the server's status
 * text, and any other code gets a fixed "not found" message.
 */
package com.elledor.secure;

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
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class CallPinVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CallPinVerifyRequest.class.getSimpleName();
    /**
     * Built once by getInstance; contexts passed to later getInstance calls have no effect.
     */
    public static CallPinVerifyRequest mInstance;
    public static SessionManager session;
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Holds the latest URL and parameter names, used only as context in Crashlytics reports.
     */
    public String paramsval="blank";

    public CallPinVerifyRequest(Context context)
    {
        mContext= context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static CallPinVerifyRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new CallPinVerifyRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(

            RequestListener requestListener,
            String URL,
            Map<String, String> params

    ) {
        this.requestListener = requestListener;
        Request<String> req = new CustomStringVolleyRequest(URL, params,
                this, this);
        // Only parameter names are logged; values hold the API token, PIN and OTP
        if (AppConfig.LOG) { Log.e(TAG,URL.toString() + params.keySet().toString()); }
        paramsval=URL.toString() + params.keySet().toString();

        // Allows up to 300,000 ms for the first attempt and one retry; the 1.0 multiplier doubles
        // the timeout to 600,000 ms for that retry.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300 * 1000, 1, 1.0f));
        mRequestQueue.add(req);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Reported as ERROR with the same connectivity text for any failure type, including server
        // error statuses.
        requestListener.onStatus(
                "ERROR",
                "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) { Log.e(TAG, "onErrorResponse  :: " + error.toString()); }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval +" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", empty and "[]" are treated as no record and skip JSON parsing.
            if ((response.equals("null")) || (response.equals("")) || (response.equals("[]"))) {
                requestListener.onStatus("ELSE","Record not found!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval +" "+ response));
            } else {
                JSONObject jobject = new JSONObject(response);
                // A missing statuscode or status key throws, so the reply is reported as ERROR
                // from the catch block.
                String statuscode = jobject.getString("statuscode");
                String status = jobject.getString("status");

                // PINV marks a successful verification, distinct from the PIN tag the reset
                // request uses.
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus("PINV", status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    requestListener.onStatus(statuscode, "Record not found!");
                }

            }
        } catch (Exception e) {
            // A null response also lands here because equals is called on it first.
            requestListener.onStatus("ERROR",""+e.toString());
            if (AppConfig.LOG) { Log.e(TAG, e.toString()); }
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval +" "+ response));
        }

        if (AppConfig.LOG) { Log.e(TAG, "Response  :: " + response); }
    }

}

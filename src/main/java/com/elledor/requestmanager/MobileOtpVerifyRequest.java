/*
 * Sends parameters to a server URL through the queue obtained from CustomVolleyRequestQueue and
 * reads the JSON reply. When statuscode is SUCCESS, it stores the returned apiToken in the
 * SessionManager before reporting "OTP" to the RequestListener. The single instance keeps the
 * latest listener and a trace string of URL plus parameter names in fields that the callbacks
 * read, so each serverRequest replaces them. Empty replies, parse failures and network errors are
 * also recorded in Firebase Crashlytics.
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

import org.json.JSONObject;

public class MobileOtpVerifyRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = MobileOtpVerifyRequest.class.getSimpleName();
    public static MobileOtpVerifyRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public String paramsval="blank";

    public static SessionManager session;
    public MobileOtpVerifyRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static MobileOtpVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileOtpVerifyRequest(context);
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
        // Only the URL and parameter names go into the trace string; the parameter values are left
        // out.
        paramsval=serverVal.toString() + params.keySet().toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A fixed connection message for every error type, including HTTP error statuses; the real
        // error text goes only to the log and Crashlytics.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty body that is not a JSON object is reported as ERROR from the catch.
                JSONObject jsonObject = new JSONObject(response);
                String statuscode=jsonObject.getString("statuscode");
                String status=jsonObject.getString("status");
                if(statuscode.equals("SUCCESS")){
                    // Read before anything is stored: a SUCCESS reply without apiToken throws, so
                    // no token is saved and the listener gets ERROR instead of OTP.
                    String apiToken=jsonObject.getString("apiToken");
                    // Uses SessionManager's one-argument setApiToken on the session made from the
                    // first context passed to getInstance.
                    session.setApiToken(apiToken);
                    requestListener.onStatus("OTP", status);
                }else if(statuscode.equals("FAILED")){
                    requestListener.onStatus(statuscode, status);
                }else {
                    // Statuscodes other than SUCCESS and FAILED keep their code, and the message
                    // is the whole raw body.
                    requestListener.onStatus(statuscode, response);
                }
            }else {
                requestListener.onStatus("ELSE", response);
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            }
        } catch (Exception e) {
            // Also reached when statuscode or status is missing, or when the listener itself
            // throws, which gives it a second call.
            requestListener.onStatus("ERROR", e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

/*
 * Deactivates a beneficiary through the shared Volley queue and reports the result to the caller's
 * listener. ResponseCode "0" sends "DB0", any other code sends "DB1", and parse failures and
 * network errors send "ERROR". Unlike the registration reply, SessionID is optional here. It is
 * stored in the static SessionManager only when it is present, non-empty and not the text "null".
 * getInstance must run first so that this session exists. Failures are also recorded in
 * Crashlytics, labelled with the URL and the parameter names.
 */
package com.elledor.rbldmr.rblrequestmanager;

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

public class RBLDeactivateBeneficiaryRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLDeactivateBeneficiaryRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused for every later request.
     */
    public static RBLDeactivateBeneficiaryRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public String paramsval = "blank";

    public RBLDeactivateBeneficiaryRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static RBLDeactivateBeneficiaryRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLDeactivateBeneficiaryRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> paramsval) {
        // Replaced on every call, so the reply to an earlier overlapping request goes to the
        // newest listener.
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, paramsval, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + paramsval.toString());
        // Keeps the parameter names only, so crash reports do not carry the values that were sent.
        this.paramsval = url.toString() + paramsval.keySet().toString();
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body, such as timeouts, are reported with the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // For example, a 504 reply gives AppConfig.ERROR504, and any status other than
                // 404, 500, 503 or 504 gives AppConfig.ERROR.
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
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Runs if a listener call above throws, and sends the generic error once more.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // Parsing comes before the empty-body check, so "", "null" and "[]" throw here and
            // reach the listener as "ERROR", not "ELSE".
            JSONObject jObj = new JSONObject(result);
            if ((!result.equals("null") && !result.equals("") && !result.equals("[]"))) {

                // Starts empty so that a reply without SessionID leaves the stored session as it
                // was.
                String SESSIONID = "";
                if (jObj.has("SessionID")) {
                    SESSIONID = jObj.getString("SessionID");
                }

                // These two keys are still required; if either is missing, getString throws and
                // the caller receives "ERROR".
                String RESP_CODE = jObj.getString("ResponseCode");

                String RESP_MSG = jObj.getString("ResponseMessage");

                if (RESP_CODE.equals("0")) {
                    // With {"SessionID":null}, getString returns the text "null", and this check
                    // skips it, just as it skips an empty id.
                    if (SESSIONID.length() != 0 && !SESSIONID.equals("null")) {
                        session.setRBLSession(SESSIONID);
                    }

                    requestListener.onStatus("DB0", RESP_MSG);
                } else {

                    if (SESSIONID.length() != 0 && !SESSIONID.equals("null")) {
                        session.setRBLSession(SESSIONID);
                    }
                    requestListener.onStatus("DB1", RESP_MSG);
                }

            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }

        } catch (Exception e) {
            // The exception text becomes the listener's message, and the raw body goes to
            // Crashlytics after the label.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);

    }

}

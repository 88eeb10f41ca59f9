/*
 * Sends a beneficiary-registration validation request through the shared Volley queue and reports
 * the reply to a RequestListener as a status code and a message. getInstance builds one shared
 * object that holds the application context and a SessionManager built on it. serverRequest stores
 * the caller's listener, and Volley later calls onResponse or onErrorResponse on that object.
 * ResponseCode "0" maps to "VBR0" and any other code to "VBR1", and either way a SessionID that is
 * present, non-empty and not the text "null" is saved as the RBL session. Empty-looking replies
 * give "ELSE"; failures give "ERROR" and a Crashlytics report.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RBLValidateBeneficiaryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {

    /** The Constant TAG. */
    public final static String TAG = "RBLValidateBeneficiaryRegistrationRequest";


    /** The session. */
    public static SessionManager session;

    /** The m instance. */
    public static RBLValidateBeneficiaryRegistrationRequest mInstance;

    /** The m request queue. */
    public RequestQueue mRequestQueue;

    /** The m context. */
    public Context mContext;

    /** The params. */
    public String paramsval = "blank";

    /**
     * Overwritten by every serverRequest and read by both callbacks.
     */
    public RequestListener requestListener;

    /**
     * Instantiates a new beneficiary registration validation request.
     *
     * @param context the context
     */
    public RBLValidateBeneficiaryRegistrationRequest(Context context) {
        // Storing the application context, which lasts as long as the process, means the singleton
        // keeps no reference to the context that was passed in.
        mContext = context.getApplicationContext();
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Gets the single instance of RBLValidateBeneficiaryRegistrationRequest.
     *
     * @param context the context
     * @return single instance of RBLValidateBeneficiaryRegistrationRequest
     */
    public static RBLValidateBeneficiaryRegistrationRequest getInstance(Context context) {
        // The first call fixes the instance and the static session; later contexts are not used.
        if (mInstance == null) {
            mInstance = new RBLValidateBeneficiaryRegistrationRequest(context);
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Server request.
     *
     */
    public void serverRequest(RequestListener requestListener,String URL_TYPE, Map<String, String> params) {
        this.requestListener = requestListener;

        Request<String> req = new CustomStringVolleyRequest(URL_TYPE, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, URL_TYPE.toString() + params.toString());
        // Only the URL is kept as the crash-report label; parameter names are left out.
        paramsval = URL_TYPE.toString();
        // Volley's default single retry applies, and the 1f backoff doubles its timeout from
        // 300000 ms to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        mRequestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Timeouts and lost connections bring no response body, so the listener gets the
            // general error.
            if (response != null && response.data != null) {
                int statusCode = error.networkResponse.statusCode;
                // Example: a 500 reports AppConfig.ERROR500, while a 401 or 502 reports
                // AppConfig.ERROR.
                if (statusCode == 404) {
                    requestListener.onStatus("ERROR",AppConfig.ERROR404);
                } else if (statusCode == 500) {
                    requestListener.onStatus("ERROR",AppConfig.ERROR500);
                } else if (statusCode == 503) {
                    requestListener.onStatus("ERROR",AppConfig.ERROR503);
                } else if (statusCode == 504) {
                    requestListener.onStatus("ERROR",AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR",AppConfig.ERROR);
                }
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse " + " :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR",AppConfig.ERROR);
            }
        }catch (Exception e){
            e.printStackTrace();
            requestListener.onStatus("ERROR",AppConfig.ERROR);
        }
        // Runs after the listener on every error path, labelled with the URL only.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // These three exact bodies mean no record; "{}" is parsed and then fails at
            // ResponseCode.
            if (response.equals("null")||response.equals("")||response.equals("[]")) {
                requestListener.onStatus("ELSE","Record not found!");
            }else {
                JSONObject obj = new JSONObject(response);
                String SessionID = "";
                // SessionID may be absent; it then stays empty and nothing is stored.
                if (obj.has("SessionID")){
                    SessionID = obj.getString("SessionID");
                }
                String rc = obj.getString("ResponseCode");
                String rm = obj.getString("ResponseMessage");
                if (rc.equals("0")){
                    // The empty branch skips storing. Example:
                    // {"ResponseCode":"0","ResponseMessage":"Done","SessionID":"null"} stores
                    // nothing and reports "VBR0" with "Done".
                    if (SessionID.length() == 0 || SessionID.equals("null")) {

                    } else {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("VBR0",rm);
                }else {
                    if (SessionID.length() == 0 || SessionID.equals("null")) {

                    } else {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("VBR1",rm);
                }
            }
        }catch (Exception e){
            // The message is the exception's text; the crash report adds the URL and the raw body.
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Logged after every path when AppConfig.LOG is set.
        if (AppConfig.LOG) Log.e(TAG, "Response" + " :: " + response);
    }
}

/*
 * Sends a sender-registration request through the shared Volley queue and reports the reply to a
 * RequestListener as a status code plus a message. getInstance creates one shared object with its
 * SessionManager. serverRequest records the listener and the crash-report label, and Volley then
 * calls onResponse or onErrorResponse on that object. ResponseCode "0" maps to "SR0" and any other
 * code to "SR1", and in both cases a present, non-empty SessionID is saved as the RBL session.
 * Empty-looking replies give "ELSE"; malformed replies and network errors give "ERROR" plus a
 * Crashlytics report.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.QueryRegistration;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RBLSenderRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {

    /** The Constant TAG. */
    public final static String TAG = "RBLSenderRegistrationRequest";


    /** The session. */
    public static SessionManager session;

    /** The m instance. */
    public static RBLSenderRegistrationRequest mInstance;

    /** The m request queue. */
    public RequestQueue mRequestQueue;

    /** The m context. */
    public Context mContext;

    /** The params. */
    public String paramsval = "blank";

    public QueryRegistration queryRegistration;

    /**
     * Overwritten by each serverRequest and read by both callbacks, so replies reach the most
     * recently set listener.
     */
    public RequestListener requestListener;

    /**
     * Instantiates a new sender registration request.
     *
     * @param context the context
     */
    public RBLSenderRegistrationRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Gets the single instance of RBLSenderRegistrationRequest.
     *
     * @param context the context
     * @return single instance of RBLSenderRegistrationRequest
     */
    public static RBLSenderRegistrationRequest getInstance(Context context) {
        // The first call fixes both the instance and the static session; later contexts are not
        // used.
        if (mInstance == null) {
            mInstance = new RBLSenderRegistrationRequest(context);
            session = new SessionManager(context);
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
        // URL and parameter names, attached to crash reports; "blank" before any request.
        paramsval = URL_TYPE.toString() + params.keySet().toString();
        // Volley's default of one retry applies, and with a backoff of 1f the retry's timeout
        // doubles from 300000 ms to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        mRequestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a response body, for example on a timeout, the listener gets the generic
            // error.
            if (response != null && response.data != null) {

                int statusCode = error.networkResponse.statusCode;
                // Example: a 503 that carries a body reports AppConfig.ERROR503, while a 502 or a
                // 403 falls through to AppConfig.ERROR.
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
        // Sits outside the try, so it runs after every error callback, including ones handled by
        // the catch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            queryRegistration = new QueryRegistration();
            // Only these exact strings mean no record; any other body is parsed as a JSON object.
            if (response.equals("null")||response.equals("")||response.equals("[]")) {
                requestListener.onStatus("ELSE","Record not found!");
            }else {
                JSONObject obj = new JSONObject(response);
                String rc = obj.getString("ResponseCode");
                // SessionID is required here: getString throws when the key is missing, so such a
                // reply ends in the catch with "ERROR" even when ResponseCode is "0".
                String sessionId = obj.getString("SessionID");
                String rm = obj.getString("ResponseMessage");
                // isNull catches a JSON null, which getString returns as the text "null". Example:
                // "SessionID":null gives false and stores nothing, while "SessionID":"abc" gives
                // true and stores "abc".
                boolean hasSession = !obj.isNull("SessionID") && !sessionId.isEmpty();
                if (rc.equals("0")){
                    // Stored for both outcomes, unless the value is null or empty.
                    if (hasSession) session.setRBLSession(sessionId);
                    requestListener.onStatus("SR0",rm);
                }else {
                    if (hasSession) session.setRBLSession(sessionId);
                    requestListener.onStatus("SR1",rm);
                }
            }
        }catch (Exception e){
            // The listener receives the exception text as its message; the crash report holds the
            // URL, the parameter names and the raw body.
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Logged after every path when AppConfig.LOG is set.
        if (AppConfig.LOG) Log.e(TAG, "Response" + " :: " + response);
    }
}

/*
 * Sends a refund request through the shared Volley queue and turns the server's reply into a
 * status code and message for a RequestListener. getInstance builds one shared object and the
 * SessionManager it uses. serverRequest stores the caller's listener, and the queue later calls
 * onResponse or onErrorResponse on that same object. A JSON reply with ResponseCode "0" gives
 * "RT0" and any other code gives "RT1"; in both cases a non-empty SessionID is saved as the RBL
 * session. Empty-looking replies give "ELSE", while parse or network failures give "ERROR" and a
 * Crashlytics report labelled with paramsval.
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

public class RBLRefundTransactionRequest implements Response.Listener<String>, Response.ErrorListener {

    /** The Constant TAG. */
    public final static String TAG = "RBLRefundTransactionRequest";


    /** The session. */
    public static SessionManager session;

    /** The m instance. */
    public static RBLRefundTransactionRequest mInstance;

    /** The m request queue. */
    public RequestQueue mRequestQueue;

    /** The m context. */
    public Context mContext;

    /** The params. */
    public String paramsval = "blank";

    /**
     * Overwritten by each serverRequest and read by both callbacks, so a reply is reported to the
     * listener set most recently.
     */
    public RequestListener requestListener;

    /**
     * Instantiates a new refund transaction request.
     *
     * @param context the context
     */
    public RBLRefundTransactionRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Gets the single instance of RBLRefundTransactionRequest.
     *
     * @param context the context
     * @return single instance of RBLRefundTransactionRequest
     */
    public static RBLRefundTransactionRequest getInstance(Context context) {
        // Only the first call creates the instance and the static session; the context passed on
        // later calls is not used.
        if (mInstance == null) {
            mInstance = new RBLRefundTransactionRequest(context);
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
        // Keeps the URL and the parameter names, not their values, as the label for crash reports.
        paramsval = URL_TYPE.toString() + params.keySet().toString();
        // Volley allows one retry by default, and the 1f backoff doubles the timeout for it: the
        // first try waits up to 300000 ms and the retry up to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        mRequestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // When no response body came back, as on a timeout or lost connection, the listener
            // gets the generic error.
            if (response != null && response.data != null) {

                int statusCode = error.networkResponse.statusCode;
                // Only 404, 500, 503 and 504 have their own AppConfig messages; any other code,
                // such as 502 or 401, gets AppConfig.ERROR.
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
        // Sits outside the try, so it runs after the listener call on every error path, including
        // those handled by the catch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact bodies count as no record; "{}" goes on to parsing, fails at
            // ResponseCode and ends in ERROR.
            if (response.equals("null")||response.equals("")||response.equals("[]")) {
                requestListener.onStatus("ELSE","Record not found!");
            }else {
                JSONObject obj = new JSONObject(response);
                String SessionID = "";
                if (obj.has("SessionID")){
                    SessionID = obj.getString("SessionID");
                }
                // getString throws if ResponseCode or ResponseMessage is missing, which sends
                // control to the catch below.
                String rc = obj.getString("ResponseCode");
                String rm = obj.getString("ResponseMessage");
                if (rc.equals("0")){
                    // The empty branch skips storing a blank or literal "null" SessionID. Example:
                    // {"ResponseCode":"5","ResponseMessage":"Failed","SessionID":"abc"} stores
                    // "abc" and reports "RT1" with "Failed".
                    if (SessionID.length() == 0 || SessionID.equals("null")) {

                    } else {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("RT0",rm);
                }else {
                    if (SessionID.length() == 0 || SessionID.equals("null")) {

                    } else {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("RT1",rm);
                }
            }
        }catch (Exception e){
            // The message passed here is the exception's text, not a server message; the crash
            // report carries paramsval and the raw body.
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Logged after the listener call on every path, but only when AppConfig.LOG is set.
        if (AppConfig.LOG) Log.e(TAG, "Response" + " :: " + response);
    }
}

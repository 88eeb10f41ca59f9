/*
 * Queues one form request on the app's shared Volley queue and converts the outcome into a status
 * tag and message for a RequestListener. serverRequest keeps the listener and a text of URL plus
 * form values, then queues a CustomStringVolleyRequest that reports back to this object.
 * onResponse parses the JSON body and stores any SessionID through the static SessionManager, and
 * onErrorResponse turns HTTP failures into error messages. A single instance comes from
 * getInstance, so callbacks use the listener and text of the most recent serverRequest.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class RBLValidateRefundTransactionRequest implements  Response.Listener<String>, Response.ErrorListener{

    public Context mContext;
    /**
     * Made by the first getInstance call; later calls reuse it and ignore their context.
     */
    public static RBLValidateRefundTransactionRequest mInstance;

    /**
     * Set only alongside the first instance in getInstance; onResponse depends on it.
     */
    public static SessionManager session;
    /**
     * Crash report prefix, "blank" before any serverRequest.
     */
    public String paramsval="blank";

    public RequestQueue mRequestQueue;

    public static final String TAG = RBLValidateRefundTransactionRequest.class.getSimpleName();
    public RequestListener requestListener;

    public RBLValidateRefundTransactionRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RBLValidateRefundTransactionRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLValidateRefundTransactionRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Does not wait for the reply; onResponse or onErrorResponse later delivers it to the
     * listener.
     */
    public void serverRequest(final RequestListener requestListener, String url, final Map<String, String> dataMap) {
        this.requestListener = requestListener;

        Request request =
                new CustomStringVolleyRequest(url, dataMap, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + dataMap.toString());
        }
        // Unlike a URL alone, this also appends the form values, for example a URL followed by
        // "{key=value}", so crash reports show what was sent.
        paramsval =  url.toString() + dataMap.toString();
        int socketTimeout = 300000; // 300 seconds

        // A 300000 ms timeout, one retry and multiplier 1 allow two attempts, the second with
        // 300000 + 300000 × 1 = 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1f);

        request.setRetryPolicy(policy);
        // Adding request to request queue
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response, as with timeouts or no connection, the listener gets the
            // generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int status = error.networkResponse.statusCode;
                // Only 404, 500, 503 and 504 have their own messages; a 502 or 400 gets
                // AppConfig.ERROR.
                if (status == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (status == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (status == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (status == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                }
                else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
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
        // Runs for every error, recording the URL, form values and Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty body that is not a JSON object throws and is reported as ERROR.
                JSONObject jObj = new JSONObject(response);

                String SessionID = "";
                if (jObj.has("SessionID")){
                    SessionID = jObj.getString("SessionID");
                }
                // A missing key makes getString throw, ending in the catch as ERROR; a numeric 0
                // is coerced to "0" and still matches.
                String ResponseCode = jObj.getString("ResponseCode");
                String ResponseMessage = jObj.getString("ResponseMessage");

                if(ResponseCode.equals("0")) {
                    // Ignores an empty id and a JSON null, which reads back as "null"; otherwise
                    // the id is saved on success and failure alike.
                    if (SessionID.length() != 0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    // VRT0 only for code "0"; any other code is reported as VRT1 with the server's
                    // message.
                    requestListener.onStatus("VRT0", ResponseMessage);
                }else {
                    if(SessionID.length()!=0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("VRT1", ResponseMessage);
                }
            } else {

                // The bodies "null", "" and "[]" are reported as ELSE without parsing.
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {

            // The listener receives the exception text; the crash report holds the URL, form
            // values and raw body.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

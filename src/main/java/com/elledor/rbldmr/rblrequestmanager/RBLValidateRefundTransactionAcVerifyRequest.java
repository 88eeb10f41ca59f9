/*
 * Sends one form request through the app's shared Volley queue and reports the JSON reply to a
 * RequestListener as a status tag and message. serverRequest records the listener and URL and
 * queues a CustomStringVolleyRequest that calls back into this object. onResponse reads
 * ResponseCode, ResponseMessage and an optional SessionID, saving the id through the static
 * SessionManager, and onErrorResponse maps HTTP status codes to messages. Because getInstance
 * hands out one shared instance, callbacks use whatever listener and URL the latest serverRequest
 * stored.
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

public class RBLValidateRefundTransactionAcVerifyRequest implements  Response.Listener<String>, Response.ErrorListener{

    public Context mContext;
    /**
     * Built once by getInstance; later calls return it unchanged, whatever context they pass.
     */
    public static RBLValidateRefundTransactionAcVerifyRequest mInstance;

    /**
     * Only set when getInstance creates the first instance, and needed by onResponse to save the
     * session id.
     */
    public static SessionManager session;
    /**
     * Holds "blank" until the first serverRequest runs.
     */
    public String paramsval="blank";

    public RequestQueue mRequestQueue;

    public static final String TAG = RBLValidateRefundTransactionAcVerifyRequest.class.getSimpleName();
    public RequestListener requestListener;

    public RBLValidateRefundTransactionAcVerifyRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RBLValidateRefundTransactionAcVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLValidateRefundTransactionAcVerifyRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Queues the request without waiting; the outcome arrives later through onResponse or
     * onErrorResponse on this object.
     */
    public void serverRequest(final RequestListener requestListener, String url, final Map<String, String> dataMap) {
        this.requestListener = requestListener;

        Request request =
                new CustomStringVolleyRequest(url, dataMap, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + dataMap.toString());
        }
        // This is kept so crash reports show the URL that failed.
        paramsval =  url.toString();
        int socketTimeout = 300000; // 300 seconds

        // Timeout 300000 ms, one retry, multiplier 1: a retried attempt waits up to 300000 +
        // 300000 × 1 = 600000 ms, so two attempts at most.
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
            // A timeout or lost connection has no network response, and the listener is told
            // about it as a general error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int status = error.networkResponse.statusCode;
                // Only these four codes have their own messages; any other status, such as 502,
                // gets AppConfig.ERROR.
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
        // Reached after every branch above, so each error is recorded with the URL and Volley's
        // description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty body that is not a JSON object throws and ends as ERROR.
                JSONObject jObj = new JSONObject(response);

                String SessionID = "";
                if (jObj.has("SessionID")){
                    SessionID = jObj.getString("SessionID");
                }
                // If either key is missing, getString throws and the catch reports ERROR; a
                // numeric code of 0 is coerced to "0" by Android's JSONObject.
                String ResponseCode = jObj.getString("ResponseCode");
                String ResponseMessage = jObj.getString("ResponseMessage");

                if(ResponseCode.equals("0")) {
                    // Skips both an empty id and a JSON null, which getString returns as "null"; a
                    // valid id is kept whether the call succeeded or not.
                    if (SessionID.length() != 0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    // Code "0" gives VRTAV0; every other code, for example "2", gives VRTAV1 with
                    // the server's message.
                    requestListener.onStatus("VRTAV0", ResponseMessage);
                }else {
                    if(SessionID.length()!=0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("VRTAV1", ResponseMessage);
                }
            } else {

                // Bodies "null", "" and "[]" are treated as no data and skip parsing.
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {

            // The listener sees the exception text; Crashlytics gets the URL and the raw body.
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

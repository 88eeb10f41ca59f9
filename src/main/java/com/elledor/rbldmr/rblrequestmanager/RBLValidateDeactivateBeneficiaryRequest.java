/*
 * Sends one form request through the app's shared Volley queue and turns the reply into a status
 * tag and message for a RequestListener. serverRequest stores the listener and URL, then queues a
 * CustomStringVolleyRequest whose success and error callbacks are this same object. onResponse
 * parses the JSON body and saves any SessionID through the static SessionManager, while
 * onErrorResponse maps HTTP failures. One instance is shared through getInstance, so the callbacks
 * report to the listener and URL of the most recent serverRequest.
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

public class RBLValidateDeactivateBeneficiaryRequest implements  Response.Listener<String>, Response.ErrorListener{

    public Context mContext;
    /**
     * Created on the first getInstance call and then reused; the context passed on later calls is
     * ignored.
     */
    public static RBLValidateDeactivateBeneficiaryRequest mInstance;

    /**
     * Assigned only in getInstance, together with the first instance; onResponse uses it to store
     * the session id.
     */
    public static SessionManager session;
    /**
     * Prefix for crash reports; it holds "blank" until the first serverRequest replaces it with
     * the URL.
     */
    public String paramsval="blank";

    public RequestQueue mRequestQueue;

    public static final String TAG = RBLValidateDeactivateBeneficiaryRequest.class.getSimpleName();
    public RequestListener requestListener;

    public RBLValidateDeactivateBeneficiaryRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RBLValidateDeactivateBeneficiaryRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLValidateDeactivateBeneficiaryRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Returns as soon as the request is queued; the result reaches the listener later through
     * onResponse or onErrorResponse.
     */
    public void serverRequest(final RequestListener requestListener, String url, final Map<String, String> dataMap) {
        this.requestListener = requestListener;

        Request request =
                new CustomStringVolleyRequest(url, dataMap, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + dataMap.toString());
        }
        paramsval =  url.toString();
        int socketTimeout = 300000; // 300 seconds

        // With a 300000 ms timeout, one retry and multiplier 1, Volley allows at most two
        // attempts, the second timing out after 300000 + 300000 × 1 = 600000 ms.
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
            // Timeouts and lost connections have no network response, so they get the generic
            // error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int status = error.networkResponse.statusCode;
                // Only 404, 500, 503 and 504 get their own messages; a 502, for example, falls
                // through to the generic ERROR.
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
        // Runs after every error, whichever message the listener got, so each failure is reported
        // with the stored URL and the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes after the check below, so only a non-empty body that is not a JSON
            // object throws and is reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObj = new JSONObject(response);

                String SessionID = "";
                if (jObj.has("SessionID")){
                    SessionID = jObj.getString("SessionID");
                }
                // A missing ResponseCode or ResponseMessage makes getString throw, which ends in
                // the catch as ERROR; Android's JSONObject coerces a numeric 0 to "0", so it still
                // matches.
                String ResponseCode = jObj.getString("ResponseCode");
                String ResponseMessage = jObj.getString("ResponseMessage");

                if(ResponseCode.equals("0")) {
                    // A JSON null reads back as the text "null", so this skips it as well as an
                    // empty id; the session is updated on success and failure alike.
                    if (SessionID.length() != 0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    // VDB0 marks code "0"; any other code, such as "1", is sent as VDB1 with the
                    // server's message.
                    requestListener.onStatus("VDB0", ResponseMessage);
                }else {
                    if(SessionID.length()!=0 && !SessionID.equals("null")) {
                        session.setRBLSession(SessionID);
                    }
                    requestListener.onStatus("VDB1", ResponseMessage);
                }
            } else {

                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {

            // The listener gets the exception text, and the crash report carries the URL plus the
            // raw body.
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

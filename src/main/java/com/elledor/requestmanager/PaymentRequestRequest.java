/*
 * Submits a payment request to the server and passes the server's verdict to a RequestListener.
 * serverRequest stores the listener and request text on the shared instance and queues a string
 * request with a five-minute timeout. Volley then calls onResponse, which reads a JSON object with
 * statuscode and status fields, or onErrorResponse, which turns HTTP errors into messages. Every
 * callback path ends in exactly one listener call, apart from a listener that throws inside the
 * error mapping, which leads to a second generic "ERROR" call.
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
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class PaymentRequestRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = PaymentRequestRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public static PaymentRequestRequest mInstance;

    /**
     * Latest request's URL and parameters. Failure reports to Crashlytics include it as context.
     */
    public String paramsval = "blank";

    public PaymentRequestRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call's application context is kept. Later calls return that instance and ignore their
     * argument.
     */
    public static PaymentRequestRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PaymentRequestRequest(context.getApplicationContext());
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        // Held on the shared instance, so a newer call redirects the replies of any request still
        // pending.
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        paramsval = url.toString() + params.toString();
        // Up to 300000 ms per attempt, with Volley's default number of retries and backoff
        // multiplier.
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                        , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Failures while mapping the error, including a throwing listener, fall back to the
        // generic message.
        try {
            NetworkResponse response = error.networkResponse;
            // HTTP errors with a body are mapped by status code. A timeout or dropped connection
            // is reported as a generic error.
            if (response != null && response.data != null) {


                switch (response.statusCode) {
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;

                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;

                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;

                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;

                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);

                }

                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Every error is recorded, whichever message the caller was given.
        String paramsval1 = paramsval + " " + error.toString();
        Exception e = new Exception(paramsval1);
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponse(String response) {

        try {

            // These bodies carry no JSON object, so the caller gets "ELSE" with "Record not
            // found!" rather than a parse error.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // A body such as {"statuscode":"SUCCESS","status":"Request sent"} becomes
                // onStatus("PAY", "Request sent"). A body without either key, or a JSON array,
                // throws and is handled below.
                JSONObject jsonObject = new JSONObject(response);

                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Only "SUCCESS" is renamed, to "PAY". "FAILED" is passed on with the server's
                // status text.
                if (statuscode.equals("SUCCESS"))
                    requestListener.onStatus("PAY", status);
                else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    // Any other code keeps its name but loses the server text. For example,
                    // "PENDING" gives onStatus("PENDING", "Record not found!").
                    requestListener.onStatus(statuscode, "Record not found!");
                }

            }
        } catch (Exception e) {
            // The caller gets "ERROR" with the exception text, and Crashlytics gets the request
            // and raw body.
            requestListener.onStatus("ERROR", "" + e.toString());

            String paramsval1 = paramsval + " " + response;
            Exception e1 = new Exception(paramsval1);
            FirebaseCrashlytics.getInstance().recordException(e1);

            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

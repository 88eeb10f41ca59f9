/*
 * Asks the server for an order ID and hands the server's answer to a RequestListener.
 * serverRequest stores the listener and request text on the shared instance and sends a single
 * attempt with a five-minute timeout. onResponse reads statuscode and status from a JSON object.
 * onErrorResponse gives every network failure one fixed message. Both paths record failures in
 * Crashlytics.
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

public class PaytmOrderIDRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = PaytmOrderIDRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public static PaytmOrderIDRequest mInstance;
    public RequestListener requestListener;
    public static SessionManager session;

    public String paramsval = "blank";

    public PaytmOrderIDRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call fixes both the instance and the static session to that call's context.
     */
    public static PaytmOrderIDRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PaytmOrderIDRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        // A newer call replaces this listener for every reply still pending on the shared
        // instance.
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        // Kept so failure reports can name the request; a later call overwrites it.
        paramsval = url.toString() + params.toString();
        // no retries
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , 0
                        , 0.0F));

        // A retry count of 0 means one attempt, which fails after 300000 ms without an answer.
        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Timeouts and HTTP errors alike produce this single message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

        String paramsval1 = paramsval + " " + error.toString();
        Exception e = new Exception(paramsval1);
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponse(String response) {

        try {

            // An empty reply gives "ELSE" and is recorded in Crashlytics with the request text.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");

                String paramsval1 = paramsval + " " + response;
                Exception e1 = new Exception(paramsval1);
                FirebaseCrashlytics.getInstance().recordException(e1);
            } else {
                JSONObject jsonObject = new JSONObject(response);

                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // For example, {"statuscode":"SUCCESS","status":"ORD42"} becomes
                // onStatus("ORDERID", "ORD42"), so the status text is what the caller receives.
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus("ORDERID", status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    // Codes other than SUCCESS and FAILED keep their name, and the message becomes
                    // "Record not found!".
                    requestListener.onStatus(statuscode, "Record not found!");
                }
            }
        } catch (Exception e) {
            // A non-object body or a missing key leads here. The caller gets the exception text,
            // and Crashlytics gets the raw body.
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());

            String paramsval1 = paramsval + " " + response;
            Exception e1 = new Exception(paramsval1);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

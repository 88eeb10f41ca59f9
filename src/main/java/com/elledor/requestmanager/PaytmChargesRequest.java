/*
 * Fetches the charge rates for three payment methods and stores them in the session before
 * reporting to a RequestListener. serverRequest keeps the listener and request text on the shared
 * instance and sends one attempt without retries. On success onResponse saves the rates and then
 * reports the server status. Every network error reaches the caller as the same fixed connection
 * message.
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

public class PaytmChargesRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = PaytmChargesRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public static PaytmChargesRequest mInstance;

    public String paramsval = "blank";

    public PaytmChargesRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call's context is kept for the instance and the static session. Later calls return
     * that instance unchanged.
     */
    public static PaytmChargesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PaytmChargesRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        // Each call replaces the listener used by every pending callback on this shared instance.
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        paramsval = url.toString() + params.toString();
        // no retries
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , 0
                        , 0.0F));

        // With zero retries there is a single attempt. If it has not finished within 300000 ms,
        // Volley calls onErrorResponse at once.
        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // No status code is inspected, so a timeout and an HTTP 500 both give this message.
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

            // An empty reply is reported as "ELSE" and also recorded in Crashlytics, with the
            // stored charges left unchanged.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");

                String paramsval1 = paramsval + " " + response;
                Exception e1 = new Exception(paramsval1);
                FirebaseCrashlytics.getInstance().recordException(e1);
            } else {
                JSONObject jsonObject = new JSONObject(response);

                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // All three fields are read before anything is saved. If any is missing,
                    // JSONException skips the save and the caller gets "ERROR".
                    String dcupi = jsonObject.getString("dcupi");
                    String ccwallet = jsonObject.getString("ccwallet");
                    String netbanking = jsonObject.getString("netbanking");

                    // Saved before the listener is called, so the listener can read the new rates
                    // from the session.
                    session.setPaytmCharges(dcupi, ccwallet, netbanking);

                    // Here statuscode is "SUCCESS", so the caller gets "SUCCESS" with the server's
                    // status text.
                    requestListener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    requestListener.onStatus(statuscode, "Record not found!");
                }

            }
        } catch (Exception e) {
            // Parse failures send the exception text to the caller and the raw body to
            // Crashlytics.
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

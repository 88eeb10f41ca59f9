/*
 * Asks the server to send an OTP for remitter KYC and reports the result to a RequestListener.
 * serverRequest records the listener and a tag made of the URL and key names, then queues a
 * CustomStringVolleyRequest with this object as both its success and error listener. A parsed JSON
 * reply goes to the listener as its statuscode and status, with TXN renamed to SEND. Failures go
 * to the listener as ERROR with an AppConfig message chosen by HTTP status, and each failure is
 * also recorded in Crashlytics. Because the listener and tag live on the singleton, each new call
 * replaces the ones the earlier call set.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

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

public class IPayRemitterKycOTPRequest implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = IPayRemitterKycOTPRequest.class.getSimpleName();

    public static IPayRemitterKycOTPRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public IPayRemitterKycOTPRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The instance and the session are built once, from the first caller's application Context.
     * Later Contexts are not used.
     */
    public static IPayRemitterKycOTPRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayRemitterKycOTPRequest(context.getApplicationContext());
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> dataSet) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        // The tag holds the URL and the key names only. With keys mobile and aadhaar it reads as
        // the URL followed by [mobile, aadhaar], or in whatever order the map gives.
        paramsval = URL.toString() + dataSet.keySet().toString();
        // One retry is allowed, and with multiplier 1.0 Volley doubles the timeout for it. The
        // first try waits up to 300000 ms and the retry up to 600000 ms, so the OTP request can
        // reach the server twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A status-specific message needs both a response and its body. When either is absent,
            // as with a connection failure, the generic AppConfig.ERROR is used.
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
                        break;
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
        // This is recorded after the listener has been told, whichever branch ran, including the
        // catch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONObject object;
        String statuscode;
        try {

            // The texts null and [] and the empty string are treated as no data, and the raw text
            // is forwarded as the ERROR message.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                object = new JSONObject(response);
                // A missing statuscode or status makes getString throw. The catch then reports
                // ERROR with the exception text and records the response body in Crashlytics.
                statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // TXN becomes the SEND event. Every other server code is passed through unchanged
                // as the event name.
                if (statuscode.equals("TXN"))
                    requestListener.onStatus("SEND", status);
                else
                    requestListener.onStatus(statuscode, status);
            } else {
                requestListener.onStatus("ERROR", response);
            }

        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // The Crashlytics report joins the URL and key-name tag with the full response text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

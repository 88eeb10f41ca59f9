/*
 * Sends a remitter KYC update to the server through the shared Volley queue and reports the
 * outcome to a RequestListener as an event name and message pair. A caller gets the single
 * instance from getInstance and then calls serverRequest. That call stores the listener and the
 * paramsval tag, which both callbacks read later. Volley then calls either onResponse, which reads
 * statuscode and status from a JSON reply, or onErrorResponse, which turns HTTP status codes into
 * AppConfig messages. Both callbacks use whatever listener and tag the most recent serverRequest
 * set.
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

public class IPayRemitterKYCRequest implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = IPayRemitterKYCRequest.class.getSimpleName();

    public static IPayRemitterKYCRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;
    public String paramsval = "blank";

    public IPayRemitterKYCRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The instance and session are built once, from the application Context, so the stored Context
     * is not tied to the Activity passed in. Later calls return the same object and ignore their
     * argument.
     */
    public static IPayRemitterKYCRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayRemitterKYCRequest(context.getApplicationContext());
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> dataSet) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, this, this);
        // The tag keeps the URL and the key names but not the values: URL U with keys otp and
        // mobile gives U[otp, mobile], in the map's own key order.
        paramsval = URL + dataSet.keySet().toString();
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        // The timeout is 300000 ms with one retry and a multiplier of 1.0. Volley adds timeout
        // times multiplier on retry, so a second attempt may wait 600000 ms and the server may
        // receive the request twice.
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
            // Only an error that carries a response body gets a status-specific message. Errors
            // with no networkResponse, such as a timeout, fall through to the generic message.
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
        // This runs after the listener is told, on every error path, so each failed request
        // produces one Crashlytics report tagged with paramsval.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONObject object;
        String statuscode;
        try {

            // The literal texts null and [] and an empty body all count as no data and are passed
            // to the listener unchanged under the ERROR event.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                object = new JSONObject(response);
                // getString throws if statuscode or status is missing, which sends control to the
                // catch block, and that block reports ERROR with the exception text.
                statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // Only TXN is renamed, to KYC_UPDATE. Any other code the server sends is used as
                // the event name as it stands.
                if (statuscode.equals("TXN"))
                    requestListener.onStatus("KYC_UPDATE", status);
                else
                    requestListener.onStatus(statuscode, status);
            } else {
                requestListener.onStatus("ERROR", response);
            }

        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // Unlike the error path, this report includes the full response body after the URL and
            // key names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

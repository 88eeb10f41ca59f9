/*
 * Sends a remittance through the shared Volley queue and maps the server's JSON answer to one
 * onStatus call on the listener given to serverRequest. The single instance comes from
 * getInstance, and each serverRequest replaces the stored listener before queueing the POST. A
 * network error reports "ERROR", an empty body "ELSE", and a body that fails to parse "ERROR" with
 * the exception text; otherwise the statuscode picks the outcome.
 */
package com.elledor.spdmr.sprequestdmr;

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

/**
 * Remits to a beneficiary: statuscode "0" reports "TRANS", "2" "PENDING", any refusal "FAILED",
 * each with the server's text.
 */
public class TransferRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "TransferRequest";
    public static TransferRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public TransferRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static TransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        // Answers that arrive after a later serverRequest go to that later listener, whichever
        // call they belong to.
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // With zero retries Volley sends each transfer only once; a timeout after the 300 seconds
        // reaches onErrorResponse as "ERROR".
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // These bodies hold no JSON object and are answered before parsing would throw on
            // them.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // A missing statuscode or status throws and is reported as "ERROR", not "FAILED".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("0")) {
                    requestListener.onStatus("TRANS", status);
                } else if (statuscode.equals("2")) {
                    requestListener.onStatus("PENDING", status);
                } else {
                    requestListener.onStatus("FAILED", status);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

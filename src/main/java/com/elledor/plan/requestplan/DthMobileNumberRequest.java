/*
 * The shared instance from getInstance sends one request per serverRequest call through the
 * app-wide Volley queue. It remembers only the latest listener. Every reply or network failure
 * becomes one onStatus call on that listener, chosen from the body's shape: empty, refused or
 * answered.
 */
package com.elledor.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Finds the DTH customer id registered to a mobile number. The plan service's answer goes to the listener as "DTH_MOB" with the raw JSON; a refusal as its
 * statuscode and status.
 */
public class DthMobileNumberRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = DthMobileNumberRequest.class.getSimpleName();
    /**
     * Holds a single instance, tied to the context of the first getInstance call.
     */
    public static DthMobileNumberRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * URL plus parameter names, with no values; used only to label crash reports.
     */
    public String paramsval;

    public DthMobileNumberRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static DthMobileNumberRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DthMobileNumberRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        paramsval = url + params.keySet().toString();
        if (AppConfig.LOG) Log.e(TAG, paramsval);
        // Uses a 300 s timeout with one retry before onErrorResponse fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // "null", "" and "[]" are read as no registered customer and reported as ELSE.
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject obj = new JSONObject(response);
                // A statuscode key means refusal: {"statuscode":"E3","status":"Not linked"}
                // reaches the listener as ("E3", "Not linked").
                if (obj.has("statuscode")) {
                    requestListener.onStatus(obj.getString("statuscode"), obj.optString("status"));
                } else {
                    // The customer id stays inside the raw JSON; the listener extracts it.
                    requestListener.onStatus("DTH_MOB", response);
                }
            }
        } catch (Exception e) {
            // A body that is not a JSON object throws here and is reported as ERROR with the
            // exception text.
            requestListener.onStatus("ERROR", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
    }
}

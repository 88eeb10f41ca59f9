/*
 * Posts settlement form parameters through the shared Volley queue and turns the server's reply
 * into a status code and message for a RequestListener. getInstance keeps one instance, made
 * lazily. serverRequest stores the caller's listener and builds a CallReplyListener from a
 * Runnable that puts that listener back, with this instance as both response and error handler. It
 * then queues the request. onResponse and onErrorResponse report through the stored listener.
 */
package com.elledor.settlement.request;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CallReplyListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared instance for add requests. Each request delivers its result to the listener
 * that was passed with it, even when requests overlap.
 */
public class AddSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "AddSettlementRequest";
    public static AddSettlementRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;

    /**
     * Takes the request queue from CustomVolleyRequestQueue for the given context.
     */
    public AddSettlementRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call's context builds both the instance and the static session. Contexts passed in
     * later calls are ignored.
     */
    public static AddSettlementRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new AddSettlementRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        this.requestListener = requestListener;
        // callerListener is a final copy, so the Runnable can capture the listener of this
        // particular call.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                AddSettlementRequest.this.requestListener = callerListener;
            }
        }, this, this);

        Request<String> customRequest = new CustomStringVolleyRequest(URL, params, reply, reply);
        // only parameter names are logged so the API token stays out of the log
        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.keySet().toString());
        // The timeout is 300000 ms, which is 5 minutes. It uses Volley's default retry count of
        // one, so an add that times out may be posted again.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        this.requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject;
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                jsonObject = new JSONObject(response);
            } else {
                this.requestListener.onStatus("ELSE", "Record not found!");
                jsonObject = null;
            }
            // This test is the exact negation of the one above, so jsonObject is non-null whenever
            // it is read.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                this.requestListener.onStatus(statuscode, Status);
            }
        } catch (Exception e) {
            this.requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        // The raw response is logged after the listener has been called, and this happens even
        // when parsing failed.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);

    }
}

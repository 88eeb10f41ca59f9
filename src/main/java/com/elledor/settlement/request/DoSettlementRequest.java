/*
 * Sends a transfer request through the shared Volley queue and reports the server's status code
 * and message to a RequestListener. getInstance creates the single instance on first use.
 * serverRequest stores the caller's listener and builds a CallReplyListener from a Runnable that
 * restores it, with this instance as both response and error handler. The request is then queued.
 * onResponse and onErrorResponse make one onStatus call per reply.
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
 * Single shared instance for transfer requests. Each reply goes to the listener of the call it
 * answers.
 */
public class DoSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "DoSettlementRequest";
    public static DoSettlementRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;

    /**
     * Uses the request queue that CustomVolleyRequestQueue returns for the given context.
     */
    public DoSettlementRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The instance and the static session are built from the first context passed in. Contexts
     * given in later calls are not used.
     */
    public static DoSettlementRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new DoSettlementRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        this.requestListener = requestListener;
        // Kept final so the Runnable below can set the listener back to this call's caller.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                DoSettlementRequest.this.requestListener = callerListener;
            }
        }, this, this);

        Request<String> customRequest = new CustomStringVolleyRequest(URL, params, reply, reply);
        // only parameter names are logged so the API token stays out of the log
        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.keySet().toString());
        // Timeout is 300000 ms, 5 minutes, with no retry, so the settlement is sent only once.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent to the queue only after the retry policy is set, so no attempt runs with Volley's
        // default timeout.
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
            // This is the negation of the test above, so jsonObject is always set when it is read
            // here.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                this.requestListener.onStatus(statuscode, Status);
            }
        } catch (Exception e) {
            this.requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        // The raw reply is logged after the listener has run, including for failed parses.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);

    }
}

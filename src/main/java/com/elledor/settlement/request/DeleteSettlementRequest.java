/*
 * Sends a delete request through the shared Volley queue and reports the server's status code and
 * message to a RequestListener. getInstance makes one instance on first use. serverRequest records
 * the caller's listener and builds a CallReplyListener from a Runnable that sets that listener
 * again, with this instance as both response and error handler. It then adds the request to the
 * queue. The reply handlers turn the text or the error into one onStatus call.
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
 * Single shared instance for delete requests. Each request reports to the listener that was
 * passed along with it, even when requests overlap.
 */
public class DeleteSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "DeleteSettlementRequest";
    public static DeleteSettlementRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;

    /**
     * The queue comes from CustomVolleyRequestQueue for the given context.
     */
    public DeleteSettlementRequest(Context mContext) {
        this.mContext = mContext;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first caller's context is used, to build the instance and the static session. Later
     * contexts are ignored.
     */
    public static DeleteSettlementRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new DeleteSettlementRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        this.requestListener = requestListener;

        // A final local is needed so the Runnable can capture the listener of this call.
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                DeleteSettlementRequest.this.requestListener = callerListener;
            }
        }, this, this);
        Request<String> customRequest = new CustomStringVolleyRequest(URL, params, reply, reply);
        // only parameter names are logged so the API token stays out of the log
        if (AppConfig.LOG) Log.e(TAG, URL.toString() + params.keySet().toString());
        // Same 300000 ms timeout as the add request, with Volley's default of one retry, so a
        // delete that times out may be posted again.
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
            // Exactly one of the two branches runs, so the listener gets a single status unless
            // parsing throws.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                this.requestListener.onStatus(statuscode, Status);
            }
        } catch (Exception e) {
            this.requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        // Logged last, whether or not parsing succeeded.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);

    }
}

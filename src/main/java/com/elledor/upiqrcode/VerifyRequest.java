/*
 * Sends a string request with the given parameters through the shared Volley queue and turns the
 * reply into one status callback on the caller's RequestListener. getInstance hands out one
 * instance per process. serverRequest queues the request, and Volley later calls onResponse or
 * onErrorResponse, which read the listener field.
 */
package com.elledor.upiqrcode;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CallReplyListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class VerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public final static String TAG = VerifyRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and then kept, so the context passed on later calls is
     * ignored and the first one stays referenced.
     */
    public static VerifyRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RequestListener requestListener;

    public VerifyRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static VerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        // Each call replaces the listener field; each reply puts back its own caller's listener
        // before it is reported.
        this.requestListener = requestListener;
        final RequestListener callerListener = requestListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                VerifyRequest.this.requestListener = callerListener;
            }
        }, this, this);
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(URL, params, reply, reply);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + params.toString());
        // Sets a five-minute timeout with one retry. Volley grows the timeout by the multiplier on
        // a retry, so the second attempt waits 300000 + 300000 × 1.0 = 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure reaches the caller as this same ERROR text, whether it is a
        // timeout, no connection or an error status. The real cause goes only to the log.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    @Override
    public void onResponse(String response) {
        try {
            // The literal strings "null" and "[]" and the empty string count as no record and give
            // ELSE. Anything else, JSON or not, is passed on whole and unparsed under the code
            // UPI. If the listener itself throws, the catch reports a second time, as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                requestListener.onStatus("UPI", response);
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
            }

        } catch (Exception e) {
            requestListener.onStatus("ERROR", e.toString() + "");
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

/*
 * Sends a discount calculation request and passes the server's JSON reply to the listener
 * unchanged, under the "DIS" tag. serverRequest keeps the latest listener and queues a
 * single-attempt request. onResponse only checks that the reply parses as a JSON object.
 * onErrorResponse reports the same fixed connection message for any failure.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class CalculatediscountRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CalculatediscountRequest.class.getSimpleName();
    public static CalculatediscountRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public static SessionManager session;

    public CalculatediscountRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static CalculatediscountRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CalculatediscountRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        this.requestListener = listener;
        //Creating a string request
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + param.toString());
        // No retries: one attempt with a 300000 ms timeout, and the 0f multiplier has nothing to
        // grow.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        0, //no retry
                        0f)); //time multiplier

        //Adding the request to the queue
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
            // Every kind of Volley error gets this same text, whether an HTTP status or a timeout.
            // Nothing is sent to crash reporting here.
            requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            //Calling the requestListener
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                //Parse to make sure the response is valid JSON
                new JSONObject(response);
                // The listener gets the raw text, not the parsed object, so it has to parse it
                // again. A non-empty JSON array fails the object parse above and reports "ERROR"
                // instead.
                requestListener.onStatus("DIS", response);
            }else {
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // The response text is added as a log line first, so it appears alongside the recorded
            // exception.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", ""+e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

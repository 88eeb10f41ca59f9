/*
 * Sends parameters to a server URL through the queue obtained from CustomVolleyRequestQueue and
 * reduces the JSON reply to two outcomes for a RequestListener. The listener gets "MOVE" with the
 * server's status text when statuscode is SUCCESS, and "101" otherwise. The single instance keeps
 * the latest listener in a field that both callbacks read, so every serverRequest call replaces
 * it.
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

import java.util.Map;

import org.json.JSONObject;

public class MoveRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = MoveRequest.class.getSimpleName();
    public static MoveRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public MoveRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static MoveRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MoveRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener requestListener,
                              String serverVal, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                serverVal, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, serverVal.toString() + params.toString());
        // Per Volley's DefaultRetryPolicy arguments, an initial timeout of 300000 ms and one
        // retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures report ERROR, not 101, so callers see two distinct failure codes.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode=jsonObject.getString("statuscode");
                String status=jsonObject.getString("status");
                if(statuscode.equals("SUCCESS")){
                    requestListener.onStatus("MOVE", status);
                }else {
                    // Any non-SUCCESS statuscode, such as FAILED, collapses to 101 while keeping
                    // the server's message.
                    requestListener.onStatus("101", status);
                }
            }else {
                // The bodies "null", "" and "[]" also give 101.
                requestListener.onStatus("101", "Record not found!");
            }
        } catch (Exception e) {
            // Parse errors, missing keys and exceptions thrown by the listener all end here as 101
            // with the exception text.
            requestListener.onStatus("101", "" + e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

/*
 * Asks the server for a call-back and reports the outcome to the listener under the "CALL" tag.
 * serverRequest stores the listener and the url with its parameter names, then queues the request
 * with this object handling both results. onResponse reads statuscode and status from a JSON
 * object reply. onErrorResponse sends a fixed connection message. Crash reports are sent for
 * network errors, empty replies and parse failures.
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

public class CallMeRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CallMeRequest.class.getSimpleName();
    public static CallMeRequest mInstance;
    public RequestListener requestListener;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public String paramsval="blank";

    public CallMeRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static CallMeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallMeRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        this.requestListener = listener;
        //Creating a string request
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + param.toString());
        // Latest call's url and param names, used in every crash report below. Like the listener,
        // it is shared by all calls.
        paramsval=url.toString() + param.keySet().toString();
        // One retry. The timeout is 300000 ms on the first attempt and 600000 ms on the retry,
        // because the 1f multiplier doubles it.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        1, //one retry
                        1f)); //time multiplier

        //Adding the request to the queue
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Any failure gets this one message whatever its status code, and the crash report below
        // follows it.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            //Json Object and get the param string values there

            //Calling the requestListener
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONObject jsonObject=new JSONObject(response);
                String statuscode=jsonObject.getString("statuscode");
                String status=jsonObject.getString("status");
                // SUCCESS and FAILED both pass the server's status text through under the same
                // tag, so the listener can tell them apart only by that text. Any other statuscode
                // gives "Record not found!".
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus("CALL", status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus("CALL", status);
                } else {
                    requestListener.onStatus("CALL", "Record not found!");
                }
            }else {
                requestListener.onStatus("ELSE", "Record not found!");
                // Unlike BankListRequest, this class also sends an empty reply to crash reporting.
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            }
        } catch (Exception e) {
            // Also reached when statuscode or status is missing, or when the body is not a JSON
            // object.
            requestListener.onStatus("ERROR", ""+e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

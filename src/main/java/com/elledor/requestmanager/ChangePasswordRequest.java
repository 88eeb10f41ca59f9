/*
 * Submits a password change and forwards the server's statuscode and status to the listener as
 * they are. serverRequest stores the listener and only the url, then queues the request with this
 * object handling both results. onErrorResponse maps HTTP status codes to AppConfig messages.
 * onResponse reads the two fields from a JSON object reply. Network errors and failed parses also
 * go to crash reporting.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ChangePasswordRequest.class.getSimpleName();
    public static ChangePasswordRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public static SessionManager session;
    /**
     * Holds only the url, so crash reports from this class carry no parameter names or values.
     */
    public String paramsval="blank";

    public ChangePasswordRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static ChangePasswordRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChangePasswordRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        this.requestListener = listener;
        //Creating a string request
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        //The params carry passwords, so only the url is logged
        if (AppConfig.LOG) Log.e(TAG, url.toString());
        paramsval=url.toString();
        // One retry. With the 1f multiplier the timeout grows from 300000 ms to 600000 ms for the
        // retry.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        1, //one retry
                        1f)); //time multiplier

        //Adding the request to the queue
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Null when no HTTP response arrived. The listener then gets the generic error, and
            // the crash report is sent.
            NetworkResponse response = volleyError.networkResponse;
            if(response != null && response.data != null){
                // Example: a 404 reply sends AppConfig.ERROR404, while a 401 falls to default and
                // sends AppConfig.ERROR. The tag is "ERROR" in every case.
                switch(response.statusCode){
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR",AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR",AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Catches anything thrown while reporting, including from the listener, and reports
            // the generic error instead.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Sent after whichever branch ran above, with the url and the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
            //Json Object and get the param string values there
            JSONObject jsonObject=new JSONObject(response);

            //Calling the requestListener
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
               String statuscode=jsonObject.getString("statuscode");
               String status=jsonObject.getString("status");
                // The server's statuscode becomes the listener's tag exactly as given, so the
                // listener sees whatever codes the server uses rather than a fixed set.
                requestListener.onStatus(statuscode, status);

            }}else {
                // An empty body, "null" or "[]" gives "ELSE" with no crash report. A body that is
                // not a JSON object, or that lacks a field, goes to the catch instead.
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", ""+e.toString());
            // The report holds the url and the raw response text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

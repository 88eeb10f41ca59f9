/*
 * Sends a form request and reports the server's JSON "status" and "remark" to the caller's
 * RequestListener. serverRequest stores the listener and the request's URL and parameter text,
 * then queues the request on the shared Volley queue. onResponse and onErrorResponse read both
 * fields when Volley calls back. Network errors, empty replies and unparseable replies are also
 * recorded to Crashlytics as non-fatal exceptions that carry the request text.
 */
package com.elledor.clare.clareimps;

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

public class DelBeneRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DelBeneRequest.class.getSimpleName();
    public static DelBeneRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    /**
     * Last request's URL and parameters as text, used only in crash reports; it is "blank" before
     * the first request.
     */
    public String paramsval="blank";
    public DelBeneRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static DelBeneRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new DelBeneRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }


    public void serverRequest(RequestListener listenerLocal,final String URLNAME,final Map<String,String> dataParams) {
        this.requestListener= listenerLocal;

        Request<String> strReq = new CustomStringVolleyRequest(URLNAME,dataParams, this, this);

        if(AppConfig.LOG)
            Log.e(TAG, URLNAME.toString()+dataParams.toString());
        // Set before the request is queued, so the text is in place by the time Volley can call
        // back; a newer call replaces it.
        paramsval=URLNAME.toString()+dataParams.toString();
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(strReq);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        // Recorded as a non-fatal exception whose message joins the request text and the Volley
        // error.
        FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + error.toString()));
    }
    @Override
    public void onResponse(String response) {
        try {
            // "null", "" or "[]" give "ELSE" plus a crash report. A reply that is not a JSON
            // object, or that lacks "status" or "remark", gives "ERROR" with the exception text. A
            // valid status is passed on unchanged.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject obj = new JSONObject(response);

                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                    String rstatus = obj.getString("status");
                    String msg = obj.getString("remark");

                    requestListener.onStatus(rstatus,msg);

                }

            } else {
                requestListener.onStatus("ELSE","Record not found!");
                FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            if(AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if(AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

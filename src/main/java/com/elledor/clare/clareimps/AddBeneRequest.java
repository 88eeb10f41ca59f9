/*
 * Sends a form request through a shared Volley queue and turns the server's JSON reply into one
 * status and message pair for the caller's RequestListener. A caller gets the single instance from
 * getInstance and then calls serverRequest with a listener, a URL and a parameter map. Volley
 * later calls onResponse or onErrorResponse on that same instance. The listener is kept in a
 * field, so each new call replaces it, and a reply goes to the listener passed with the most
 * recent call.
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

import java.util.Map;

import org.json.JSONObject;

public class AddBeneRequest  implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = AddBeneRequest.class.getSimpleName();
    public static AddBeneRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public AddBeneRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * The first call fixes the instance, its Context and the static session; later calls return
     * that instance and ignore the context they pass.
     */
    public static AddBeneRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new AddBeneRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }


    public void serverRequest(RequestListener listenerLocal,final String URLNAME,final Map<String,String> dataParams) {
        this.requestListener= listenerLocal;

        Request<String> strReq = new CustomStringVolleyRequest(URLNAME,dataParams, this, this);

        if(AppConfig.LOG)
            Log.e(TAG, URLNAME.toString()+dataParams.toString());

        // The timeout is 300000 ms with one retry and multiplier 1; on a retry Volley adds the
        // current timeout times the multiplier, so the second attempt waits 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(strReq);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }
    @Override
    public void onResponse(String response) {
        try {
            // Replies "null", "" or "[]" go to "ELSE". Any other reply must parse as a JSON object
            // with "status" and "remark" keys; otherwise the JSONException reaches the catch and
            // the listener gets "ERROR" with the exception text.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject obj = new JSONObject(response);

                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String rstatus = obj.getString("status");
                    String msg = obj.getString("remark");
                    requestListener.onStatus(rstatus,msg);

                }



            } else {
                requestListener.onStatus("ELSE","Record not found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR",""+e.toString());
            if(AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if(AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

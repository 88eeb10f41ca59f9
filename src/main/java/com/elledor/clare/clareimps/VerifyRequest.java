/*
 * Sends a form request and hands the raw reply text, unparsed, to the caller's RequestListener
 * under the status "UPI". Each serverRequest call builds a separate handler instance that holds
 * that call's listener and receives Volley's callbacks. The request itself goes on the singleton's
 * queue. No Crashlytics report is made on any path.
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

public class VerifyRequest  implements Response.Listener<String>, Response.ErrorListener  {

    public static final String TAG = VerifyRequest.class.getSimpleName();
    public static VerifyRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public VerifyRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Only the first call creates the singleton and session; later contexts are ignored.
     */
    public static VerifyRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new VerifyRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }


    /**
     * Each call gets its own handler, so the reply goes to the listener passed with that call.
     */
    public void serverRequest(RequestListener listenerLocal,final String URLNAME,final Map<String,String> dataParams) {
        // The singleton's own listener field is updated too, but Volley calls back on the handler,
        // not on this instance.
        this.requestListener= listenerLocal;
        // The handler only needs the listener; the request is still added to this instance's
        // queue.
        final VerifyRequest handler = new VerifyRequest(mContext);
        handler.requestListener = listenerLocal;

        Request<String> strReq = new CustomStringVolleyRequest(URLNAME,dataParams, handler, handler);

        if(AppConfig.LOG)
            Log.e(TAG, URLNAME.toString()+dataParams.toString());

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
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {


                    // Any reply other than "null", "" or "[]" is delivered as it is; a JSON body,
                    // for example, arrives as its raw string for the caller to parse.
                    requestListener.onStatus("UPI",response);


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

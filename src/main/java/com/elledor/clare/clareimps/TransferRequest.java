/*
 * Submits a request once and maps the server's JSON "status" to a code for the caller's
 * RequestListener. A reply of "SUCCESS" becomes "00", and every other status is passed through.
 * serverRequest also copies AppConfig.BALUPDATELISTENER into a field at request time. The stored
 * request text goes into Crashlytics reports on network or parse failure.
 */
package com.elledor.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.BalUpdateListener;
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

public class TransferRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = TransferRequest.class.getSimpleName();
    public static TransferRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Copied from AppConfig.BALUPDATELISTENER on each serverRequest call, so it holds whatever was
     * set there at that moment.
     */
    public BalUpdateListener balUpdateListener;
    public static SessionManager session;
public String paramsval="blank";

    public TransferRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static TransferRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new TransferRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }


    public void serverRequest(RequestListener listenerLocal,final String URLNAME,final Map<String,String> dataParams) {
        this.requestListener= listenerLocal;
        this.balUpdateListener= AppConfig.BALUPDATELISTENER;

        Request<String> strReq = new CustomStringVolleyRequest(URLNAME,dataParams, this, this);

        if(AppConfig.LOG)
            Log.e(TAG, URLNAME.toString()+dataParams.toString());
        // Request text for crash reports; it is overwritten by each call.
        paramsval=URLNAME.toString()+dataParams.toString();
        // 300000 ms (5 min) timeout with no retry, so the request is sent only once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
        mRequestQueue.add(strReq);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + error.toString()));

    }
    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject obj = new JSONObject(response);

                    String rstatus = obj.getString("status");
                    String msg = obj.getString("remark");

                    // Only the exact text "SUCCESS" is mapped. For example,
                    // {"status":"SUCCESS","remark":"Done"} gives onStatus("00","Done"), while
                    // {"status":"FAILED","remark":"x"} gives onStatus("FAILED","x").
                    if (rstatus.equals("SUCCESS")){
                        requestListener.onStatus("00",msg);
                    }else{
                        requestListener.onStatus(rstatus,msg);
                    }

            } else {
                // "null", "" or "[]" give "ELSE" without a Crashlytics report, unlike a parse
                // failure in the catch.
                requestListener.onStatus("ELSE","Record not found!");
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

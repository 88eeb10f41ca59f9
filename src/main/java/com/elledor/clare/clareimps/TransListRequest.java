/*
 * Fetches a list from the server and turns a JSON array reply into TransaListBean objects, which
 * it publishes through Constant.CLARE_TRANSLIST and signals to the caller's RequestListener as
 * "LIST". serverRequest keeps the listener and the request's URL and parameter text in fields,
 * then queues the request. Volley later calls back on this singleton. Errors and bad replies are
 * reported to Crashlytics with that request text, and each new call overwrites both fields.
 */
package com.elledor.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.clare.claremodel.TransaListBean;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransListRequest implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = TransListRequest.class.getSimpleName();
    public static TransListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
/**
 * Request text for crash reports, "blank" until the first serverRequest call.
 */
public String paramsval="blank";
    public TransListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    public static TransListRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new TransListRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }

    /**
     * Rebuilt on each reply and shared with Constant.CLARE_TRANSLIST, so changes through either
     * reference are seen by both.
     */
    public List<TransaListBean> listview;

    public void serverRequest(RequestListener listenerLocal,final String URLNAME,final Map<String,String> dataParams) {
        this.requestListener= listenerLocal;

        Request<String> strReq = new CustomStringVolleyRequest(URLNAME,dataParams, this, this);

        if(AppConfig.LOG)
            Log.e(TAG, URLNAME.toString()+dataParams.toString());
        paramsval=URLNAME.toString()+dataParams.toString();
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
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
            // A fresh list is created before parsing, so an empty-array reply clears the published
            // list.
            listview=new ArrayList<TransaListBean>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONArray arryresponse = new JSONArray(response);

                // Each element needs acname, acno, ifsc, amt, yourcost, status, rrn and timestamp.
                // Values are kept as the server's strings with no conversion, so amounts stay
                // text. A missing key throws and skips publishing.
                for (int ii = 0; ii < arryresponse.length(); ii++) {
                    JSONObject obj = arryresponse.getJSONObject(ii);
                    TransaListBean transaction=new TransaListBean();
                    transaction.setAcname(obj.getString("acname"));
                    transaction.setAcno(obj.getString("acno"));
                    transaction.setIfsc(obj.getString("ifsc"));
                    transaction.setAmt(obj.getString("amt"));
                    transaction.setYourcost(obj.getString("yourcost"));
                    transaction.setStatus(obj.getString("status"));
                    transaction.setRrn(obj.getString("rrn"));
                    transaction.setTimestamp(obj.getString("timestamp"));
                    listview.add(transaction);
                }
                Constant.CLARE_TRANSLIST=listview;
                requestListener.onStatus("LIST","Load");

            } else if(response.equals("[]")){
                Constant.CLARE_TRANSLIST=listview;
                requestListener.onStatus("LIST","Record not found!");
            }else{
                requestListener.onStatus("ELSE","Record not found!");
                FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            }
        } catch (Exception e) {
            // Any parse failure gives "ERROR" with the exception text, and the raw reply is sent
            // to Crashlytics.
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            if(AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if(AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

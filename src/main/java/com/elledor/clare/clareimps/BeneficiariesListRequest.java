/*
 * Fetches a list from the server and turns a JSON array reply into BeneficiariesListBean objects,
 * which it publishes through Constant.CLARE_BENELIST and signals to the caller's RequestListener.
 * serverRequest stores the listener and the request's URL and parameter text in fields, then
 * queues the request. Volley later calls onResponse or onErrorResponse on this singleton. The
 * stored request text goes with each non-fatal Crashlytics report, so a failure can be tied to its
 * request. Each new call overwrites both fields, so replies and reports use the most recent call's
 * values.
 */
package com.elledor.clare.clareimps;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.clare.claremodel.BeneficiariesListBean;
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

public class BeneficiariesListRequest implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = BeneficiariesListRequest.class.getSimpleName();
    public static BeneficiariesListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
/**
 * Holds the last request's URL and parameters as text for crash reports; it reads "blank" until
 * serverRequest first runs.
 */
public String paramsval="blank";

    public BeneficiariesListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Only the first call builds the instance with its context; later calls return it unchanged.
     */
    public static BeneficiariesListRequest getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new BeneficiariesListRequest(context);
            session = new SessionManager(context); //INITILIZE SESSION
        }
        return mInstance;
    }

    /**
     * Rebuilt on each reply, and the same list object is also handed to Constant.CLARE_BENELIST.
     */
    public List<BeneficiariesListBean> listview;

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
            // A new list is made before any parsing, so a "[]" reply publishes an empty list
            // rather than leaving the previous one in place.
            listview=new ArrayList<BeneficiariesListBean>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONArray arryresponse = new JSONArray(response);

                // Each element must carry all eight keys, read as strings; getString throws on a
                // missing key, so one bad element sends the whole reply to the catch and no list
                // is published.
                for (int ii = 0; ii < arryresponse.length(); ii++) {
                    JSONObject obj = arryresponse.getJSONObject(ii);
                    BeneficiariesListBean beneficiary=new BeneficiariesListBean();
                    beneficiary.setId(obj.getString("id"));
                    beneficiary.setAcname(obj.getString("acname"));
                    beneficiary.setAcno(obj.getString("acno"));
                    beneficiary.setIfsc(obj.getString("ifsc"));
                    beneficiary.setMobile(obj.getString("mobile"));
                    beneficiary.setBankname(obj.getString("bankname"));
                    beneficiary.setIsactive(obj.getString("isactive"));
                    beneficiary.setUpihandle(obj.getString("upihandle"));
                    listview.add(beneficiary);
                }
                Constant.CLARE_BENELIST=listview;
                requestListener.onStatus("BENE","Load");

            } else if(response.equals("[]")){
                Constant.CLARE_BENELIST=listview;
                requestListener.onStatus("BENE","Not load!");
            }else{
                requestListener.onStatus("ELSE","Record not found!");
                FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            }
        } catch (Exception e) {
            // Parse failures reach the listener as "ERROR" with the exception text, and the
            // Crashlytics report carries the raw reply beside the request text.
            requestListener.onStatus("ERROR",""+e.toString());
            FirebaseCrashlytics.getInstance().recordException( new Exception(paramsval + " " + response));
            if(AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if(AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

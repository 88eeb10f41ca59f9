/*
 * Sends a beneficiary-validation request once and reports the parsed result to a RechargeListener,
 * then to the app-wide balance listener. serverRequest saves the caller's listener and
 * AppConfig.BALUPDATELISTENER on the shared instance. It then wraps that instance in a
 * CallReplyListener along with a Runnable that writes those same listeners back, and Volley calls
 * the wrapper. The reply must be one JSON object whose seven fields fill a RechargeBean, reported
 * as "RVB0" with the bean's status. Empty-looking replies give "ELSE", and parse or network
 * failures give "ERROR" with a null bean and a Crashlytics report.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RechargeListener;
import com.elledor.model.RechargeBean;
import com.elledor.network.CallReplyListener;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RBLValidateBenRequest implements Response.Listener<String>, Response.ErrorListener {

    /** The Constant TAG. */
    public final static String TAG = "RBLValidateBenRequest";


    /** The session. */
    public static SessionManager session;

    /** The m instance. */
    public static RBLValidateBenRequest mInstance;

    /** The m request queue. */
    public RequestQueue mRequestQueue;

    /** The m context. */
    public Context mContext;

    /** The params. */
    public String paramsval = "blank";


    /**
     * Set on every serverRequest and restored before each reply, so each reply reaches its own call's listeners.
     */
    public RechargeListener rechargeListener;
    /**
     * Taken from AppConfig.BALUPDATELISTENER and may be null; onResponse checks it before use.
     */
    public BalUpdateListener balUpdateListener;

    /**
     * Replaced by a new bean on each parsed reply; the last reply's values stay here until the
     * next one arrives.
     */
    public RechargeBean bean;

    /**
     * Instantiates a new beneficiary validation request.
     *
     * @param context the context
     */
    public RBLValidateBenRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Gets the single instance of RBLValidateBenRequest.
     *
     * @param context the context
     * @return single instance of RBLValidateBenRequest
     */
    public static RBLValidateBenRequest getInstance(Context context) {
        // Only the first call builds the instance and its static session; later contexts are not
        // used.
        if (mInstance == null) {
            mInstance = new RBLValidateBenRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Server request.
     *
     */
    public void serverRequest(final RechargeListener rechargeListener,String URL_TYPE, Map<String, String> params) {
        this.rechargeListener = rechargeListener;
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;

        // Copied into a final local so the anonymous Runnable below captures the value in effect
        // for this call, not whatever the field holds later.
        final BalUpdateListener balListener = this.balUpdateListener;
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                // When the Runnable runs, it writes this call's listeners back onto the shared
                // instance, since later calls may have overwritten both fields in the meantime.
                RBLValidateBenRequest.this.rechargeListener = rechargeListener;
                RBLValidateBenRequest.this.balUpdateListener = balListener;
            }
        }, this, this);
        // Volley gets the wrapper, not this instance, as both its success and its error listener.
        Request<String> req = new CustomStringVolleyRequest(URL_TYPE, params, reply, reply);
        if (AppConfig.LOG) Log.e(TAG, URL_TYPE.toString() + params.toString());
        // URL and parameter names for crash reports; "blank" before the first request.
        paramsval = URL_TYPE.toString() + params.keySet().toString();
        // Five-minute timeout (300000 ms); no retry, so the fee-debiting validation is sent once.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        mRequestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // If no response body came back, as on a timeout, the generic error is reported.
            if (response != null && response.data != null) {

                int statusCode = error.networkResponse.statusCode;
                // Example: a 404 that carries a body reports AppConfig.ERROR404 and a 502 reports
                // AppConfig.ERROR; the bean is null on every error.
                if (statusCode == 404) {
                    rechargeListener.onRecharge("ERROR",AppConfig.ERROR404,null);
                } else if (statusCode == 500) {
                    rechargeListener.onRecharge("ERROR",AppConfig.ERROR500,null);
                } else if (statusCode == 503) {
                    rechargeListener.onRecharge("ERROR",AppConfig.ERROR503,null);
                } else if (statusCode == 504) {
                    rechargeListener.onRecharge("ERROR",AppConfig.ERROR504,null);
                } else {
                    rechargeListener.onRecharge("ERROR",AppConfig.ERROR,null);
                }
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse " + " :: " + error.getMessage());
            } else {
                rechargeListener.onRecharge("ERROR",AppConfig.ERROR,null);
            }
        }catch (Exception e){
            e.printStackTrace();
            rechargeListener.onRecharge("ERROR",AppConfig.ERROR,null);
        }
        // Runs after every error path, using the paramsval from the latest serverRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only these exact bodies mean no record.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRecharge("ELSE","Record not found!",null);
            } else {
                // Brackets turn a single-object body into a one-element array, so the loop runs
                // once. A body already in array form ends up nested and fails at getJSONObject,
                // landing in the catch.
                JSONArray jsonDataFeeds = new JSONArray("[" + response + "]");
                bean = new RechargeBean();
                for (int i = 0; i < jsonDataFeeds.length(); i++) {
                    JSONObject jsonObjFeed = jsonDataFeeds.getJSONObject(i);
                    // All seven keys are required; a missing one throws and the listener gets
                    // "ERROR".
                    bean.setReqid(jsonObjFeed.getString("reqid"));
                    bean.setStatus(jsonObjFeed.getString("status"));
                    bean.setRemark(jsonObjFeed.getString("remark"));
                    bean.setBalance(jsonObjFeed.getString("balance"));
                    bean.setMn(jsonObjFeed.getString("mn"));
                    bean.setField1(jsonObjFeed.getString("field1"));
                    bean.setEc(jsonObjFeed.getString("ec"));
                }
                // The code is "RVB0" whatever the status field holds; the caller has to read the
                // message and the bean to tell outcomes apart.
                rechargeListener.onRecharge("RVB0",bean.getStatus(),bean);
                if (balUpdateListener != null){
                    // Runs only for a parsed reply and after the recharge listener; the string
                    // arguments are passed as given.
                    balUpdateListener.onUpdate(session,bean,"1","2");
                }
            }
        }catch (Exception e){
            rechargeListener.onRecharge("ERROR",""+e.toString(),null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response" + " :: " + response);
    }
}

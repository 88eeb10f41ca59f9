/*
 * Submits one payment post through the shared Volley queue and converts the JSON object reply into
 * a RechargeBean for the caller's RechargeListener. serverRequest stores the listener and a report
 * tag and queues the post without retry. Volley then calls onResponse or onErrorResponse on this
 * singleton. Only the success path passes a bean; every other outcome passes null.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RechargeListener;
import com.elledor.model.RechargeBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a recharge or bill payment and hands the result to the RechargeListener as "RECHARGE" with
 * a RechargeBean (reqid, status, remark, balance, mn, field1, ec).
 */
public class RechargeRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RechargeRequest.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    public static RechargeRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public RechargeListener rechargeListener;
    /**
     * Set by each serverRequest to the URL plus parameter names; unlike its siblings, it starts as
     * null rather than "blank".
     */
    public String paramsval;

    /**
     * Keeps only the queue, not the context.
     */
    public RechargeRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static RechargeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RechargeListener rechargeListener, String url, Map<String, String> params) {
        // Replaces the listener, so a pending reply reaches the latest caller.
        this.rechargeListener = rechargeListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        paramsval = url + params.keySet().toString();
        if (AppConfig.LOG) Log.e(TAG, paramsval);
        // No retry: a repeated post could pay twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, whether an HTTP status or a timeout, gets this one message and a
        // null bean, so the listener cannot tell them apart.
        rechargeListener.onRecharge("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.", null);
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty body yields "ELSE" and a null bean.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRecharge("ELSE", "Record not found!", null);
            } else {
                JSONObject obj = new JSONObject(response);
                RechargeBean bean = new RechargeBean();
                // All seven keys are required; a missing one throws, so no partly filled bean
                // reaches the listener.
                bean.setReqid(obj.getString("reqid"));
                bean.setStatus(obj.getString("status"));
                bean.setRemark(obj.getString("remark"));
                bean.setBalance(obj.getString("balance"));
                bean.setMn(obj.getString("mn"));
                bean.setField1(obj.getString("field1"));
                bean.setEc(obj.getString("ec"));
                // The message slot carries the server's status field, so the listener sees that
                // value both as the message and inside the bean.
                rechargeListener.onRecharge("RECHARGE", bean.getStatus(), bean);
            }
        } catch (Exception e) {
            // Parse failures also pass a null bean, with the exception text as the message.
            rechargeListener.onRecharge("ERROR", e.toString(), null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) Log.e(TAG, "Response :: " + response);
    }
}

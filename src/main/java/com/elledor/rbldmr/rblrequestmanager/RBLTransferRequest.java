/*
 * Sends a money-transfer request once and passes the parsed result to a RechargeListener, then to
 * the app-wide balance listener. serverRequest copies the caller's listener and
 * AppConfig.BALUPDATELISTENER into a fresh RBLTransferRequest, which acts as Volley's callback for
 * that one request. The shared instance from getInstance therefore only prepares requests. The
 * reply must be a single JSON object whose seven fields fill a RechargeBean, reported as
 * "TRANSFER" with the bean's status. Empty-looking replies give "ELSE", and parse or network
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

public class RBLTransferRequest implements Response.Listener<String>, Response.ErrorListener {

    /** The Constant TAG. */
    public final static String TAG = "RBLTransferRequest";


    /** The session. */
    public static SessionManager session;

    /** The m instance. */
    public static RBLTransferRequest mInstance;

    /** The m request queue. */
    public RequestQueue mRequestQueue;

    /** The m context. */
    public Context mContext;

    /** The params. */
    public String paramsval = "blank";


    /**
     * Both listeners are replaced on every serverRequest; each call's reply reaches the listeners
     * given with that call.
     */
    public RechargeListener rechargeListener;
    /**
     * Read from AppConfig.BALUPDATELISTENER on each serverRequest, so it may be null; onResponse
     * checks it before use.
     */
    public BalUpdateListener balUpdateListener;

    /**
     * Filled on the handler created for each request, so replies do not update the bean of the
     * getInstance instance.
     */
    public RechargeBean bean;

    /**
     * Instantiates a new transfer request.
     *
     * @param context the context
     */
    public RBLTransferRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Gets the single instance of RBLTransferRequest.
     *
     * @param context the context
     * @return single instance of RBLTransferRequest
     */
    public static RBLTransferRequest getInstance(Context context) {
        // The first call creates the instance and the static session; handlers built in
        // serverRequest use this same static session.
        if (mInstance == null) {
            mInstance = new RBLTransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Server request.
     *
     */
    public void serverRequest(RechargeListener rechargeListener,String URL_TYPE, Map<String, String> params) {
        this.rechargeListener = rechargeListener;
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;

        // A separate handler for each request keeps every reply tied to its own call's listeners,
        // even if serverRequest is called again before that reply arrives.
        RBLTransferRequest handler = new RBLTransferRequest(mContext);
        handler.rechargeListener = this.rechargeListener;
        handler.balUpdateListener = this.balUpdateListener;
        Request<String> req = new CustomStringVolleyRequest(URL_TYPE, params, handler, handler);
        if (AppConfig.LOG) Log.e(TAG, URL_TYPE.toString() + params.toString());
        // URL and parameter names for crash reports; "blank" until a request is made.
        paramsval = URL_TYPE.toString() + params.keySet().toString();
        // The handler needs its own copy, because its callbacks read paramsval from the handler
        // and not from the shared instance.
        handler.paramsval = paramsval;
        // Five-minute timeout (300000 ms); no retry, so the transfer request is sent once.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        mRequestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no response body, such as a timeout, rechargeListener is told of a general
            // error; the crash report runs as well.
            if (response != null && response.data != null) {

                int statusCode = error.networkResponse.statusCode;
                // Example: a 504 reports AppConfig.ERROR504, while other codes such as 502 report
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
        // Runs on the handler after each error callback, labelled with that request's URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // These three exact bodies mean no record; anything else is parsed.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                rechargeListener.onRecharge("ELSE","Record not found!",null);
            } else {
                // Wrapping the body in brackets makes a one-element array, so the loop runs once
                // for an object reply. A body that is already an array ends up nested,
                // getJSONObject throws, and the reply ends in ERROR.
                JSONArray jsonDataFeeds = new JSONArray("[" + response + "]");
                bean = new RechargeBean();
                for (int i = 0; i < jsonDataFeeds.length(); i++) {
                    JSONObject jsonObjFeed = jsonDataFeeds.getJSONObject(i);
                    // Each of the seven keys is required; getString throws on any missing key, so
                    // a reply lacking "ec" ends in the catch.
                    bean.setReqid(jsonObjFeed.getString("reqid"));
                    bean.setStatus(jsonObjFeed.getString("status"));
                    bean.setRemark(jsonObjFeed.getString("remark"));
                    bean.setBalance(jsonObjFeed.getString("balance"));
                    bean.setMn(jsonObjFeed.getString("mn"));
                    bean.setField1(jsonObjFeed.getString("field1"));
                    bean.setEc(jsonObjFeed.getString("ec"));
                }
                // The status field is passed as the message, with "TRANSFER" as the code.
                rechargeListener.onRecharge("TRANSFER",bean.getStatus(),bean);
                if (balUpdateListener != null){
                    // Called only after a reply parses and after the recharge listener; the
                    // session is the static one set by getInstance.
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

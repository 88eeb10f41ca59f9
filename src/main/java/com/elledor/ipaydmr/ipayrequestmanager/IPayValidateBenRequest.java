/*
 * Sends a beneficiary validation request once and reports the parsed result to a RechargeListener
 * as an RVB0 event carrying a RechargeBean. serverRequest records the listeners and tag, and wraps
 * this object's two callbacks in a CallReplyListener together with a Runnable. When run, that
 * Runnable restores the listener fields to those captured for this call. The wrapper is handed to
 * the Volley request as both its success and error listener. onResponse builds a bean from seven
 * reply fields and then triggers a balance update. onErrorResponse maps HTTP status codes to
 * AppConfig messages with a null bean. Each failure is also recorded in Crashlytics with a tag
 * made of the URL and key names.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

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

public class IPayValidateBenRequest implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = IPayValidateBenRequest.class.getSimpleName();

    public static IPayValidateBenRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RechargeListener rechargeListener;
    public BalUpdateListener balUpdateListener;
    public RechargeBean bean;
    public String paramsval = "blank";

    public IPayValidateBenRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * One instance and session are built from the first Context as given. The listener fields on
     * that shared instance are overwritten by each call to serverRequest.
     */
    public static IPayValidateBenRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayValidateBenRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RechargeListener rl, String URL, Map<String, String> dataSet) {
        this.rechargeListener = rl;
        // The balance listener comes from AppConfig as it is at call time and may be null, which
        // onResponse checks.
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;
        // These final copies hold the listeners for this particular call. The fields can be
        // changed by a later serverRequest before this reply arrives.
        final RechargeListener reqListener = rl;
        final BalUpdateListener reqBalListener = this.balUpdateListener;
        // The Runnable writes the captured listeners back into the fields. The same object is
        // passed twice, as the success and the error target.
        CallReplyListener reply = new CallReplyListener(new Runnable() {
            @Override
            public void run() {
                rechargeListener = reqListener;
                balUpdateListener = reqBalListener;
            }
        }, this, this);
        // The wrapper, not this object, is what Volley calls, so replies pass through
        // CallReplyListener before reaching onResponse or onErrorResponse.
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, reply, reply);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        // The tag records the URL and the key names, for example [account, ifsc] after the URL,
        // and never the values.
        paramsval = URL.toString() + dataSet.keySet().toString();
        // A 300000 ms timeout and no retry, so the fee-debiting validation is sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A code-specific message is chosen only when the error carries a response body. A
            // timeout or a failed connection gets AppConfig.ERROR.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR404, null);
                        break;
                    case 500:
                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR500, null);
                        break;
                    case 503:
                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR503, null);
                        break;
                    case 504:
                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR504, null);
                        break;
                    default:
                        rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
                        break;
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rechargeListener.onRecharge("ERROR", AppConfig.ERROR, null);
        }
        // Every error branch ends here, so each failure produces exactly one Crashlytics report.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The reply is expected to be a single JSON object. The added brackets make it a
                // one-element array, so the loop runs once.
                jsonArray = new JSONArray("[" + response + "]");
                bean = new RechargeBean();

                // All seven keys must be present, or getString throws and the catch reports ERROR.
                // With several elements, later values overwrite earlier ones in the same bean.
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    jsonObject = jsonArray.getJSONObject(counter);
                    bean.setReqid(jsonObject.getString("reqid"));
                    bean.setStatus(jsonObject.getString("status"));

                    bean.setRemark(jsonObject.getString("remark"));
                    bean.setBalance(jsonObject.getString("balance"));
                    bean.setMn(jsonObject.getString("mn"));
                    bean.setField1(jsonObject.getString("field1"));
                    bean.setEc(jsonObject.getString("ec"));

                }

                // The event name is RVB0 and the message is the status field from the reply, sent
                // with the filled bean.
                rechargeListener.onRecharge("RVB0", bean.getStatus(), bean);
                // The balance update runs only after the listener has been told, using the static
                // session and the same bean.
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, bean, "1", "2");
            } else {
                // The texts null and [] and an empty string give ELSE with a fixed message and no
                // bean.
                rechargeListener.onRecharge("ELSE", "Record not found!", null);
            }
        } catch (Exception e) {
            rechargeListener.onRecharge("ERROR", "" + e.toString(), null);
            // The report adds the full response body to the tag so the failed parse can be traced.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

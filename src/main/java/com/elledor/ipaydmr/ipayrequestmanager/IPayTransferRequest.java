/*
 * Sends a money transfer to the server once and turns the JSON reply into a RechargeBean for the
 * RechargeListener. serverRequest records the listener, the balance-update listener from AppConfig
 * and the URL-plus-key-names tag, then queues the request. onResponse copies seven fields from the
 * reply into a new bean, sends it as a TRANSFER event and then passes it to the balance-update
 * listener, if one was set, with the static session. onErrorResponse sends ERROR with an AppConfig
 * message chosen by HTTP status and a null bean, and records the failure in Crashlytics.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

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

public class IPayTransferRequest implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = IPayTransferRequest.class.getSimpleName();

    public static IPayTransferRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public RechargeListener rechargeListener;
    public BalUpdateListener balUpdateListener;
    public RechargeBean bean;
    public String paramsval = "blank";

    public IPayTransferRequest(Context context) {
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The instance and session are made once, from the first Context as passed. Every later caller
     * shares them along with their listener fields.
     */
    public static IPayTransferRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayTransferRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RechargeListener rl, String URL, Map<String, String> dataSet) {
        this.rechargeListener = rl;
        // The balance listener is read from AppConfig at each call. If it is null at that moment,
        // onResponse skips the balance update.
        this.balUpdateListener = AppConfig.BALUPDATELISTENER;
        Request<String> request = new CustomStringVolleyRequest(URL, dataSet, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URL.toString() + dataSet.toString());
        paramsval = URL.toString() + dataSet.keySet().toString();
        // The timeout is 300000 ms with no retry, so the transfer is sent only once.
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
            // Only errors with a response body are sorted by status code, and every error branch
            // passes a null bean.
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
        // The report is made after the listener call on every branch, tagged with the URL and key
        // names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Wrapping the reply in brackets turns one JSON object into a one-element array.
                // If the reply is itself an array, the wrap nests it, getJSONObject fails, and the
                // catch reports ERROR.
                jsonArray = new JSONArray("[" + response + "]");
                // The bean field is replaced before parsing, so a failed parse leaves a partly
                // filled bean in it.
                bean = new RechargeBean();

                // Each element writes the same bean fields, so with several elements the last
                // one's values win. All seven keys are required, or getString throws.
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

                // The listener gets the bean's status as its message, then the balance listener
                // sees the same bean. The fixed 1 and 2 arguments are passed through as they
                // stand.
                rechargeListener.onRecharge("TRANSFER", bean.getStatus(), bean);
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, bean, "1", "2");
            } else {
                // The texts null and [] and an empty reply count as no record. The listener gets
                // ELSE, a fixed message and a null bean.
                rechargeListener.onRecharge("ELSE", "Record not found!", null);
            }
        } catch (Exception e) {
            rechargeListener.onRecharge("ERROR", "" + e.toString(), null);
            // A parse failure is reported with the tag and the full response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

/*
 * Fetches the customer's transfers, turns each JSON entry into a GetTransactionBean and publishes
 * the list in the static Constant.TRANSACTION before notifying the caller. getInstance hands out
 * one shared object. serverRequest records the RequestListener and queues a
 * CustomStringVolleyRequest whose callbacks are this object. onResponse replaces the shared list
 * only when statuscode is "0" and every entry has parsed, so Constant.TRANSACTION holds the new
 * data once "TD" or "ELSE" has been reported for that reply.
 */
package com.elledor.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.spdmr.transfermodel.GetTransactionBean;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the customer's transfers into Constant.TRANSACTION: "TD" when there are some, "ELSE" when
 * none, "ERROR" with the server's text on a refusal.
 */
public class GetTransactionRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetTransactionRequest";
    /**
     * A single shared object; the queue comes from the context passed on the first getInstance
     * call.
     */
    public static GetTransactionRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetTransactionRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static GetTransactionRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetTransactionRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        // Overwrites any earlier listener; the reply to an earlier call still in flight is
        // reported here instead.
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // Uses a five-minute timeout per attempt with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body of "null", "" or "[]" gives "ELSE" with a fixed text, while an empty
            // transactions array further down gives "ELSE" with the server's own status text.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("0")) {
                    // A missing transactions array throws into the catch and leaves
                    // Constant.TRANSACTION as it was.
                    JSONArray array = jsonObject.getJSONArray("transactions");
                    List<GetTransactionBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        GetTransactionBean bean = new GetTransactionBean();
                        // All ten keys must be present in every entry. One missing key throws out
                        // of the loop before the list is published, so a partly parsed list is
                        // never stored.
                        bean.setAgentTransId(o.getString("AgentTransId"));
                        bean.setMrTransId(o.getString("MrTransId"));
                        bean.setTopupTransId(o.getString("TopupTransId"));
                        bean.setTransDateTime(o.getString("TransDateTime"));
                        bean.setAmount(o.getString("Amount"));
                        bean.setStatus(o.getString("Status"));
                        bean.setReinitiate(o.getString("Reinitiate"));
                        bean.setBenefAccNo(o.getString("BenefAccNo"));
                        bean.setOriginalTransId(o.getString("OriginalTransId"));
                        bean.setRemark(o.getString("Remark"));
                        list.add(bean);
                    }
                    // Assigned only after the whole array has parsed; it replaces any earlier list
                    // rather than adding to it.
                    Constant.TRANSACTION = list;
                    // Example: two entries give a list of size 2 and "TD"; an empty array stores
                    // an empty list and gives "ELSE".
                    requestListener.onStatus(list.isEmpty() ? "ELSE" : "TD", status);
                } else {
                    // A server refusal uses "ERROR", the same name as network and parse failures,
                    // so the caller can tell them apart only by the message.
                    requestListener.onStatus("ERROR", status);
                }
            }
        } catch (Exception e) {
            // Failures are logged to Crashlytics and reported with the exception text as the
            // message.
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

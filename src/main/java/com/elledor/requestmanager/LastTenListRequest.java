/*
 * Fetches a JSON array from a server URL through the queue obtained from CustomVolleyRequestQueue,
 * turns each element into a LastTenBean and publishes the list in the static Constant.LASTTEN
 * before notifying a RequestListener. One instance is created by the first getInstance call and
 * reused. serverRequest stores the listener in a field that both callbacks read later, so each
 * call replaces the listener that any pending response will reach. Success is reported as
 * "LAST"/"Load" whether or not the array had elements.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.LastTenBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastTenListRequest implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = LastTenListRequest.class.getSimpleName();
    public static LastTenListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public List<LastTenBean> listview;
    public static SessionManager session;
    public LastTenListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Lazily creates the single instance, so the context and SessionManager come from the first
     * caller only and later contexts are ignored.
     */
    public static LastTenListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LastTenListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
    public void serverRequest(RequestListener requestListener,
                              String serverVal, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(
                serverVal, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, serverVal.toString() + params.toString());
        // Volley's DefaultRetryPolicy arguments give a 300000 ms (five-minute) initial timeout and
        // one retry with a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every failure, whether timeout, no connection or an HTTP error status, gets the same
        // fixed message, and the error text is logged only when AppConfig.LOG is set.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is built for each response, so the result replaces whatever
            // Constant.LASTTEN held instead of appending to it.
            listview = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataobj = jsonArray.getJSONObject(i);
                    LastTenBean lastTenBean = new  LastTenBean();
                    // getString throws when a key is missing, which sends the response to the
                    // catch; the partly built list is then never published and Constant.LASTTEN
                    // keeps its earlier value.
                    lastTenBean.setProvidername(dataobj.getString("providername"));
                    lastTenBean.setMn(dataobj.getString("mn"));
                    lastTenBean.setAmt(dataobj.getString("amt"));
                    lastTenBean.setDeduction(dataobj.getString("deduction"));
                    lastTenBean.setBalance(dataobj.getString("balance"));
                    lastTenBean.setOptranid(dataobj.getString("optranid"));
                    lastTenBean.setStatus(dataobj.getString("status"));
                    lastTenBean.setTimestamp(dataobj.getString("timestamp"));
                    lastTenBean.setIsrefundrequest(dataobj.getString("isrefundrequest"));
                    lastTenBean.setIsrefundprocessed(dataobj.getString("isrefundprocessed"));
                    lastTenBean.setReqid(dataobj.getString("reqid"));
                    lastTenBean.setTranid(dataobj.getString("tranid"));
                    listview.add(lastTenBean);
                }
                Constant.LASTTEN=listview;
                requestListener.onStatus("LAST", "Load");
            }else{
                Constant.LASTTEN=listview;
                requestListener.onStatus("LAST", "Load");
            }
        } catch (Exception e) {
            // Also reached when onStatus itself throws, in which case the listener is called a
            // second time, now with ERROR.
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}

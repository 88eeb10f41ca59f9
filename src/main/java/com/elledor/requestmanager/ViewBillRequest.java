/*
 * Posts a bill lookup and turns the single JSON object it returns into one BillBean plus a list of
 * AddInfoBean name and value lines. These are stored in Constant.BILL and Constant.ADDINFO. Bill
 * fields are optional, but each addinfo entry needs both keys and the reply needs a status. Every
 * failure gives the caller either one fixed connection message or the exception text. Crashlytics
 * gets the URL-and-keys label, plus the reply body when parsing fails.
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
import com.elledor.listener.RequestListener;
import com.elledor.model.AddInfoBean;
import com.elledor.model.BillBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches a customer's bill. Fills Constant.BILL (the raw reply kept as response) and
 * Constant.ADDINFO, then reports "BILL" with the reply's status ("true" or "false").
 */
public class ViewBillRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = ViewBillRequest.class.getSimpleName();
    public static ViewBillRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Has no initial value. serverRequest sets it before queuing, so both callbacks see it.
     */
    public String paramsval;

    public ViewBillRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static ViewBillRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ViewBillRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        // Built before logging, so the log shows the same URL and key names as the crash records.
        paramsval = url + params.keySet().toString();
        if (AppConfig.LOG) Log.e(TAG, paramsval);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, whether an HTTP status or a timeout, gets the same message; the
        // status code is never examined.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
                // Returning here also skips the response log at the end of the method.
                return;
            }
            JSONObject obj = new JSONObject(response);
            BillBean bill = new BillBean();
            // optString with a null fallback leaves an absent field null instead of throwing.
            bill.setCustomername(obj.optString("customername", null));
            bill.setBillAmount(obj.optString("billAmount", null));
            bill.setMaxBillAmount(obj.optString("maxBillAmount", null));
            bill.setDueDate(obj.optString("dueDate", null));
            bill.setBilldate(obj.optString("billdate", null));
            bill.setBillnumber(obj.optString("billnumber", null));
            bill.setBillperiod(obj.optString("billperiod", null));
            bill.setAcceptPartPay(obj.optString("acceptPartPay", null));
            bill.setStatusMessage(obj.optString("statusMessage", null));
            // Keeps the full reply text on the bean, so callers can read keys that are not copied
            // into fields.
            bill.setResponse(response);
            List<BillBean> bills = new ArrayList<>();
            bills.add(bill);
            List<AddInfoBean> info = new ArrayList<>();
            // A missing addinfo key gives a null array. The loop condition then stops at once and
            // info stays empty.
            JSONArray addinfo = obj.optJSONArray("addinfo");
            for (int i = 0; addinfo != null && i < addinfo.length(); i++) {
                AddInfoBean line = new AddInfoBean();
                // A missing name or value throws before the globals are assigned, so neither list
                // changes.
                line.setName(addinfo.getJSONObject(i).getString("name"));
                line.setValue(addinfo.getJSONObject(i).getString("value"));
                info.add(line);
            }
            // Both lists are assigned before status is read. A reply without status therefore
            // still replaces them, while the listener gets "ERROR".
            Constant.BILL = bills;
            Constant.ADDINFO = info;
            requestListener.onStatus("BILL", obj.getString("status"));
        } catch (Exception e) {
            requestListener.onStatus("ERROR", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) Log.e(TAG, "Response :: " + response);
    }
}

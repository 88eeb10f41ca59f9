/*
 * Sends a form-parameter request through a shared Volley queue and turns the JSON reply into a
 * list of settlement accounts, reporting every outcome to a RequestListener through onStatus.
 * Callers get the one shared object from getInstance, then call serverRequest, which stores the
 * listener and queues the request; Volley later calls onResponse or onErrorResponse. On a
 * "SUCCESS" reply the unsettled amounts are saved to the session, and the parsed list always
 * replaces Constant.SETTLEMENTLIST before the listener hears "SETTLEMENT". The listener is a
 * single field, so a reply is reported to whichever listener the latest serverRequest stored.
 */
package com.elledor.settlement.request;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.settlement.model.SettlementBean;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = SettlementListRequest.class.getSimpleName();
    /**
     * Holds the URL plus only the parameter key names of the latest request, so crash reports show
     * which call failed without the values.
     */
    public String paramsval = "blank";
    public static SettlementListRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public Context mContext;
    /**
     * Static and created only inside getInstance, so a "SUCCESS" reply can be saved only if the
     * object came from getInstance; otherwise the save throws and the catch reports "ERROR".
     */
    public static SessionManager session;
    public List<SettlementBean> listview;

    public SettlementListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call's context builds the shared object and session; later calls return it and
     * ignore their context.
     */
    public static SettlementListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SettlementListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> param) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + param.toString());
        paramsval = url.toString() + param.keySet().toString();
        // First attempt waits 5 * 60 * 1000 = 300000 ms, and one retry is allowed after a timeout.
        customStringVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0f));
        mRequestQueue.add(customStringVolleyRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // With no network response (timeout or no connection), the listener gets the generic
            // error.
            if (response != null && response.data != null) {
                // 404, 500, 503 and 504 each map to their own message; any other status gets the
                // generic AppConfig.ERROR.
                switch (response.statusCode) {
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }

                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Even if mapping the error throws, the listener still gets "ERROR" so the caller is
            // never left waiting.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Every failure, whichever branch ran, is recorded with the URL and key names of the
        // request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<SettlementBean>();
            // A body of "null", "" or "[]" reports "ELSE" and leaves Constant.SETTLEMENTLIST
            // unchanged.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found settlement!");
            } else {
                JSONObject jresponse = new JSONObject(response);

                String statuscode = "", status = "", unsettledamount="", unsettledamountstr="";
                // Missing keys become "", so a reply with no statuscode skips the balance and data
                // and still reports "SETTLEMENT" with an empty list.
                statuscode = jresponse.has("statuscode") ? jresponse.getString("statuscode") : "";
                status = jresponse.has("status") ? jresponse.getString("status") : "";
                unsettledamount = jresponse.has("unsettledamount") ? jresponse.getString("unsettledamount") : "";
                unsettledamountstr = jresponse.has("unsettledamountstr") ? jresponse.getString("unsettledamountstr") : "";
                if (statuscode.equals("SUCCESS")) {

                    session.setSettlementBal(unsettledamount,unsettledamountstr);

                    if (jresponse.has("data")) {
                        JSONArray mJSONArray = new JSONArray(jresponse.getString("data"));

                        for (int i = 0; i < mJSONArray.length(); i++) {

                            JSONObject object = mJSONArray.getJSONObject(i);
                            SettlementBean account = new SettlementBean();

                            // getString throws if any entry lacks one of these four keys, so one
                            // bad entry sends the whole reply to the catch and no list is
                            // published.
                            account.setId(object.getString("id"));
                            account.setAccountno(object.getString("accountno"));
                            account.setBank(object.getString("bank"));
                            account.setIfsc(object.getString("ifsc"));

                            listview.add(account);

                        }

                    }

                }
                // Non-SUCCESS replies also land here, so the shared list becomes empty and the
                // listener must read the status text to tell success from failure.
                Constant.SETTLEMENTLIST = listview;
                requestListener.onStatus("SETTLEMENT", status);

            }
        } catch (Exception e) {
            // The exception text itself is passed as the status message.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);

    }

}

/*
 * Loads transaction history rows and publishes them through the static
 * IPayConstant.IPAY_GETHISTORY before notifying the RequestListener. getInstance creates one
 * shared object. serverRequest records the listener and queues the call, and Volley then calls
 * onResponse or onErrorResponse on this object. The reply body is a bare JSON array of history
 * rows rather than a status object. Listener codes are "IPAYH0" with an empty message for a parsed
 * list, "IPAYH1" when there are no records, and "ERROR" for network or parse failures.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayGetHistory;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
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

public class IPayGetHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = IPayGetHistoryListRequest.class.getSimpleName();
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static IPayGetHistoryListRequest mInstance;
    public RequestListener requestListener;
    /**
     * New on every onResponse. It becomes IPayConstant.IPAY_GETHISTORY only on the two paths that
     * do not throw.
     */
    public List<IPayGetHistory> listview;
    /**
     * Holds the latest request's URL and param names for Crashlytics reports. Each serverRequest
     * overwrites it.
     */
    public String paramsval = "blank";
    public static SessionManager session;


    public IPayGetHistoryListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call's context is kept for the instance and session. Later calls return the same
     * object.
     */
    public static IPayGetHistoryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayGetHistoryListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener responseListener, String URL, final Map<String, String> paramsdata) {
        requestListener = responseListener;
        CustomStringVolleyRequest jsonRequest = new CustomStringVolleyRequest(URL, paramsdata,
                this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + paramsdata.toString());

        }
        paramsval = URL.toString() + paramsdata.keySet().toString();

        // 300000 ms timeout and one retry, which gets 600000 ms after the 1.0 backoff, so failures
        // may take about fifteen minutes to arrive.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a response body report a generic ERROR and are also recorded in
            // Crashlytics.
            if (networkResponse != null && networkResponse.data != null) {
                // Codes other than 404, 500, 503 and 504 share the generic message. A listener
                // exception makes the catch report "ERROR" again.
                switch (networkResponse.statusCode) {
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
                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded for every failure, with the URL and parameter names only.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            listview = new ArrayList<>();
            // Only these three exact strings count as empty. A body of "[ ]" with a space passes
            // the check, parses to zero rows and still reports "IPAYH0".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A top-level JSON object, such as a status reply, throws here and ends as
                // "ERROR". Every row needs all eighteen keys read below; one missing key aborts
                // the whole list, and IPayConstant keeps its previous history.
                JSONArray jsonarray = new JSONArray(response);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    IPayGetHistory bSet = new IPayGetHistory();
                    bSet.setAcno(jsonObject.getString("acno"));
                    bSet.setIfsc(jsonObject.getString("ifsc"));
                    bSet.setBank(jsonObject.getString("bank"));
                    bSet.setOptxn(jsonObject.getString("optxn"));
                    bSet.setStatus(jsonObject.getString("status"));
                    bSet.setAmount(jsonObject.getString("amount"));
                    bSet.setTimestamp(jsonObject.getString("timestamp"));
                    bSet.setTranid(jsonObject.getString("tranid"));
                    bSet.setIpay_id(jsonObject.getString("ipay_id"));
                    bSet.setCust_id(jsonObject.getString("cust_id"));

                    bSet.setType(jsonObject.getString("type"));
                    bSet.setBene_name(jsonObject.getString("bene_name"));
                    bSet.setOpcode(jsonObject.getString("opcode"));
                    bSet.setSource(jsonObject.getString("source"));
                    bSet.setDmttxnid(jsonObject.getString("dmttxnid"));
                    bSet.setGroupid(jsonObject.getString("groupid"));
                    bSet.setUniquetxnid(jsonObject.getString("uniquetxnid"));
                    bSet.setAllowrefund(jsonObject.getString("allowrefund"));

                    listview.add(bSet);
                }
                // Assigned before the listener runs, so a handler can read the list straight away.
                // "IPAYH0" carries no message.
                IPayConstant.IPAY_GETHISTORY=listview;
                requestListener.onStatus("IPAYH0", "");

            } else {
                // An empty list replaces any earlier history, so readers of IPayConstant see no
                // rows rather than the previous result.
                IPayConstant.IPAY_GETHISTORY=listview;
                requestListener.onStatus("IPAYH1", "transaction record not found!");

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports the exception text. The raw response goes to Crashlytics with the request
            // param names.
            requestListener.onStatus("ERROR", ""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }

        }
        // Logged after the listener call, on every path.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

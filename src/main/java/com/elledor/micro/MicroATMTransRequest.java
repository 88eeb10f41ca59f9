/*
 * Requests micro-ATM transactions through the shared Volley queue and turns the JSON array in the
 * reply into MicroATMModel objects. It publishes them in the static Constant.MICRO_ATM_MODEL
 * before telling the listener, which then reads the rows from that field. Failures carry type
 * "ERROR": HTTP 404, 500, 503 and 504 get their own AppConfig messages, and anything else gets the
 * generic one. As a singleton, it holds one listener and one paramsval, both overwritten on each
 * serverRequest.
 */
package com.elledor.micro;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.MicroATMModel;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the micro-ATM transactions of a date range into Constant.MICRO_ATM_MODEL ("ATM").
 */
public class MicroATMTransRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "MicroATMTransRequest";
    public static MicroATMTransRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * This is the latest caller's listener; an earlier request still in flight also delivers its
     * result here.
     */
    public RequestListener requestListener;
    public String paramsval = "blank";

    public MicroATMTransRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Built once; later calls ignore their Context and return the first instance.
     */
    public static MicroATMTransRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MicroATMTransRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest strReq = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url + params.toString());
        }
        // Keeps the URL and the parameter key names, not their values, for crash reports.
        paramsval = url + params.keySet().toString();
        // Volley's DefaultRetryPolicy with a five-minute (300000 ms) starting timeout and its
        // default retries and backoff.
        RetryPolicy policy = new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A missing networkResponse (as with a timeout or lost connection) or an empty body
            // leaves no status code to check.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                switch (error.networkResponse.statusCode) {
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
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded for every error, after the listener has been called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            List<MicroATMModel> listview = new ArrayList<>();
            // The literal texts null, empty and [] skip parsing. Other input that is not a JSON
            // array throws and is reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArr = new JSONArray(response);
                // One missing key in any element throws, so no partial list is stored and
                // Constant.MICRO_ATM_MODEL keeps its earlier value.
                for (int k = 0; k < jsonArr.length(); k++) {
                    JSONObject jobj = jsonArr.getJSONObject(k);
                    MicroATMModel bean = new MicroATMModel();
                    bean.setTranid(jobj.getString("tranid"));
                    bean.setTimestamp(jobj.getString("timestamp"));
                    bean.setTxntype(jobj.getString("txntype"));
                    bean.setBankname(jobj.getString("bankname"));
                    bean.setCardno(jobj.getString("cardno"));
                    bean.setMn(jobj.getString("mn"));
                    bean.setAmt(jobj.getString("amt"));
                    bean.setBalance(jobj.getString("balance"));
                    bean.setRrn(jobj.getString("rrn"));
                    bean.setStatus(jobj.getString("status"));
                    listview.add(bean);
                }
                Constant.MICRO_ATM_MODEL = listview;
                requestListener.onStatus("ATM", "Load");
            } else {
                // Set to an empty list so the screen doesn't show rows from an earlier request.
                Constant.MICRO_ATM_MODEL = listview;
                // MicroAtmActivity handles only "ATM" and "ERROR".
                requestListener.onStatus("ERROR", "No record found!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

/*
 * Keeps a single shared instance. serverRequest stores the listener and records the URL and
 * parameter names in paramsval, which is attached to the Crashlytics report for both network and
 * parse failures. onResponse builds a fresh list and swaps it into Constant.BANKIFSC only after
 * every entry has parsed, so a malformed reply leaves the previous list in place.
 */
package com.elledor.spdmr.sprequestdmr;

import android.content.Context;
import android.util.Log;

import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.spdmr.transfermodel.BankIFSCBean;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
 * Loads the bank list ([{bankname, ifsc}]) into Constant.BANKIFSC for the add-beneficiary bank
 * pickers. A loaded list is not signalled (its callers treat other statuses as errors); a failure
 * reaches the listener as "ERROR".
 */
public class BankIFSCListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = BankIFSCListRequest.class.getSimpleName();
    public static BankIFSCListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Stays "blank" until the first request, so a report made before that carries no URL.
     */
    public String paramsval = "blank";

    public BankIFSCListRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static BankIFSCListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BankIFSCListRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listenerLocal, final String URLNAME, final Map<String, String> dataParams) {
        this.requestListener = listenerLocal;
        Request<String> strReq = new CustomStringVolleyRequest(URLNAME, dataParams, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, URLNAME + dataParams.toString());
        // Only the parameter names are kept, so the reports never include the values.
        paramsval = URLNAME + dataParams.keySet().toString();
        // A 300000 ms timeout with one retry and a backoff multiplier of 1, so the retry's timeout
        // doubles to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        mRequestQueue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            List<BankIFSCBean> banks = new ArrayList<>();
            // A reply that is not a JSON array, such as an object or an empty body, throws here
            // and is reported as "ERROR".
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                BankIFSCBean bank = new BankIFSCBean();
                // A missing "bankname" or "ifsc" in any entry throws and discards the whole list.
                bank.setBankname(obj.getString("bankname"));
                bank.setIfsc(obj.getString("ifsc"));
                banks.add(bank);
            }
            // Replaces the shared list in one assignment, so readers never see a half-built list.
            Constant.BANKIFSC = banks;
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
    }
}

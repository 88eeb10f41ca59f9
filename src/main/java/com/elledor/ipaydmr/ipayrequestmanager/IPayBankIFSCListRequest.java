/*
 * Fetches the bank list, with IFSC and per-mode flags, parses each entry into an IPayBankListBean
 * and publishes the result in IPayConstant.IPAY_BANKIFSC. Like GetDMTDeviceListRequest, it works
 * through one shared instance that holds the Volley queue. serverRequest stores the caller's
 * listener in a field, so each reply goes to whoever called most recently, even when requests
 * overlap. onResponse reports "LOAD" or "LOAD2", chosen by the response's type field, or "ERROR".
 * onErrorResponse maps HTTP status codes to AppConfig error messages.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayBankListBean;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class IPayBankIFSCListRequest implements Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = IPayBankIFSCListRequest.class.getSimpleName();
    /**
     * Overwritten on every serverRequest; onResponse and onErrorResponse both report through
     * whichever listener is stored when they run.
     */
    public RequestListener requestListener;
    private static IPayBankIFSCListRequest mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private String paramsval = "blank";
    static SessionManager session;
    /**
     * A new list is created on each response, and the same reference is then published to
     * IPAY_BANKIFSC.
     */
    List<IPayBankListBean> listview;

    public IPayBankIFSCListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static IPayBankIFSCListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBankIFSCListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String URL, Map<String, String> params) {
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(URL, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + params.toString());
        }
        // Only the URL and the param names are kept, for the Crashlytics reports in both
        // callbacks.
        paramsval = URL.toString() + params.keySet().toString();
        // The timeout is five minutes (300000 ms), with one retry and no growth in backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    /* Callback for successful response from the server */
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list each time means the list published by an earlier response is not
            // changed in place.
            listview = new ArrayList<>();
            // The bodies "null", "" and "[]" go to the listener as ERROR, with the raw response as
            // the data.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // statuscode, status and type must all be present; org.json's getString throws on
                // a missing key, which the catch below turns into ERROR.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                String Type = jsonObject.getString("type");
                // Only the "TXN" status code parses the data array. Any other code still publishes
                // an empty list and reports LOAD or LOAD2 with the status text.
                if (statuscode.equals("TXN")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        IPayBankListBean bank = new IPayBankListBean();
                        // Every field is read with getString, so one missing key in any entry
                        // aborts the loop before publishing, and IPAY_BANKIFSC keeps its previous
                        // list.
                        bank.setId(jsonObject1.getString("id"));
                        bank.setBank_name(jsonObject1.getString("bank_name"));
                        bank.setImps_enabled(jsonObject1.getString("imps_enabled"));
                        bank.setAeps_enabled(jsonObject1.getString("aeps_enabled"));
                        bank.setNeft_enabled(jsonObject1.getString("neft_enabled"));
                        bank.setBank_sort_name(jsonObject1.getString("bank_sort_name"));
                        bank.setBranch_ifsc(jsonObject1.getString("branch_ifsc"));
                        bank.setIfsc_alias(jsonObject1.getString("ifsc_alias"));
                        bank.setBank_iin(jsonObject1.getString("bank_iin"));
                        bank.setIs_down(jsonObject1.getString("is_down"));
                        bank.setIfscrequired(jsonObject1.getString("ifscrequired"));
                        bank.setIsverificationavailable(jsonObject1.getString("isverificationavailable"));
                        listview.add(bank);
                    }
                }
                // Assigned even when the status code was not TXN, which replaces the old list with
                // an empty one.
                IPayConstant.IPAY_BANKIFSC = listview;
                // A type of "2" reports "LOAD2"; any other value, such as "1", reports "LOAD".
                // Both pass the status text as data.
                if (Type.equals("2")) {
                    requestListener.onStatus("LOAD2", status);
                } else {
                    requestListener.onStatus("LOAD", status);
                }

            } else {
                requestListener.onStatus("ERROR", response);
            }

        } catch (Exception e) {
            // The listener gets the exception text, while Crashlytics gets the URL, the param
            // names and the raw body instead of the exception.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    /* Callback for un-successful response from the server */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response, such as a timeout or no connection, the listener gets a
            // generic ERROR. The error is also recorded below.
            if (networkResponse != null && networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own AppConfig message; any other code,
                // such as 401, gets the generic AppConfig.ERROR.
                int networkcode = networkResponse.statusCode;
                if (networkcode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (networkcode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (networkcode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (networkcode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception ex) {
            // Any exception while mapping the error still gives the listener a generic ERROR.
            ex.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Every error response is recorded with the URL and param names of the last request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }
}

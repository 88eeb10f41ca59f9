/*
 * Sends a beneficiary request through the shared Volley queue and turns the JSON reply into a
 * listener status call. getInstance builds one process-wide instance. serverRequest stores the
 * caller's listener and typecode in instance fields before queuing, so onResponse and
 * onErrorResponse report to whichever listener and typecode the latest call set. On a TXN reply
 * whose typecode is ADD_BEN, the beneficiary array is parsed into IPayBeneficiaryDetail objects
 * and appended to the shared IPayConstant.IPAY_BENEFICIARYDETAIL list before the listener is told.
 * Network, parse and missing-key failures reach the listener as ERROR and are recorded in
 * Crashlytics.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayBeneficiaryDetail;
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

public class IPayBeneficiaryRegisterValidateRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "IPayBeneficiaryRegisterValidateRequest";
    public static IPayBeneficiaryRegisterValidateRequest mInstance = null;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;
    public static SessionManager session;
    /**
     * Holds the URL followed by the parameter names, never their values, for crash reports; stays
     * "blank" until the first serverRequest call.
     */
    public String paramsval = "blank";
    /**
     * Rebuilt on every reply, so it only holds beneficiaries from the latest ADD_BEN reply.
     */
    public List<IPayBeneficiaryDetail> listview;
    /**
     * Decides in onResponse whether a TXN reply's beneficiary array is parsed; only "ADD_BEN"
     * triggers parsing.
     */
    public String typecode = "";

    public IPayBeneficiaryRegisterValidateRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Lazily creates the single instance, keeping only the first caller's Context; later calls
     * ignore their argument. The static session is assigned in the same step, so it exists only
     * after the first getInstance call.
     */
    public static IPayBeneficiaryRegisterValidateRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRegisterValidateRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    /**
     * Queues one request whose reply comes back to this object's onResponse or onErrorResponse;
     * the listener and typecode set here replace those of any earlier call.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params,
            String typecode) {
        this.requestListener = requestListener;
        this.typecode = typecode;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // For keys mobile and otp this yields the URL followed by "[mobile, otp]", in whatever
        // order the map's key set returns.
        paramsval = url.toString() + params.keySet().toString();

        // Five-minute first timeout with one retry; Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 300000 + 300000 × 1.0 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Replies that carry an HTTP status are mapped by code. Timeouts and connection
            // failures have no networkResponse and are reported with the generic error.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;

                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If a listener call above throws, the listener is called once more with the generic
            // error.
            this.requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs for every error, after any listener callback.
        FirebaseCrashlytics.getInstance().recordException(new Exception(volleyError.toString()));

    }


    @Override
    public void onResponse(String jsonObject) {
        try {
            String status;
            String statuscode;
            // A fresh list per reply; earlier beneficiaries are not carried over here, though they
            // stay in the shared constant list.
            listview = new ArrayList<>();

            // The body is parsed before the emptiness check, so "", "null" or "[]" throw here and
            // reach the catch block as ERROR with the exception text.
            JSONObject response = new JSONObject(jsonObject);
            if (!jsonObject.equals("null") && !jsonObject.equals("") && !jsonObject.equals("[]")) {

                // getString throws when a key is missing, which sends the reply to the catch block
                // instead of passing a normal status.
                statuscode = response.getString("statuscode");
                status = response.getString("status");

                if (statuscode.equals("TXN") && typecode.equals("ADD_BEN")) {

                    // Android's getString returns a nested object as its JSON text, which is
                    // parsed again here; the beneficiary array is handled the same way.
                    JSONObject jsonObjectData = new JSONObject(response.getString("data"));
                    JSONArray Jsonarray = new JSONArray(jsonObjectData.getString("beneficiary"));

                    // Every key read below must be present in each entry; one missing key aborts
                    // the loop, and since addAll runs only afterwards, nothing from this reply
                    // reaches the shared list.
                    for (int i = 0; i < Jsonarray.length(); i++) {
                        JSONObject jsonobject = Jsonarray.getJSONObject(i);
                        IPayBeneficiaryDetail beneficiary = new IPayBeneficiaryDetail();
                        beneficiary.setId(jsonobject.getString("id"));
                        beneficiary.setName(jsonobject.getString("name"));
                        beneficiary.setMobile(jsonobject.getString("mobile"));
                        beneficiary.setAccount(jsonobject.getString("account"));
                        beneficiary.setBank(jsonobject.getString("bank"));
                        beneficiary.setIfsc(jsonobject.getString("ifsc"));
                        beneficiary.setStatus(jsonobject.getString("status"));
                        beneficiary.setImps(jsonobject.getString("imps"));
                        beneficiary.setLast_success_date(jsonobject.getString("last_success_date"));
                        beneficiary.setLast_success_name(jsonobject.getString("last_success_name"));
                        beneficiary.setLast_success_imps(jsonobject.getString("last_success_imps"));
                        // Keeps the entry's full JSON text next to the parsed fields.
                        beneficiary.setResponse(jsonobject.toString());
                        listview.add(beneficiary);
                    }

                    // Appends rather than replaces, so repeated ADD_BEN replies add to whatever
                    // the shared list already holds.
                    IPayConstant.IPAY_BENEFICIARYDETAIL.addAll(listview);
                    requestListener.onStatus(statuscode, status);

                }
                else if (statuscode.equals("TXN")) {
                    requestListener.onStatus(statuscode, status);

                } else {
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // The crash report carries the URL, the parameter names and the raw reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + jsonObject));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after both the success and the failure paths.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + jsonObject);
        }
    }
}

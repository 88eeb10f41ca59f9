/*
 * Fetches a customer's recipients, turns each entry of the reply's data array into a
 * RecipientBean, publishes the whole list in a static field that other code reads, and then
 * reports the server status to the RequestListener. A single shared instance is used.
 * serverRequest records the listener and queues a Volley request whose callbacks land back on this
 * object. Unlike the create-customer request, a success status is forwarded unchanged as "0".
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.ekomodel.RecipientBean;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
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
 * Loads the customer's recipients into Constant.EKO_BENEFICIARIES and reports "0"; any other status
 * is passed through with the message.
 */
public class GetAllRecipientRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetAllRecipientRequest";
    public static GetAllRecipientRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetAllRecipientRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static session; the context of later calls
     * is not used.
     */
    public static GetAllRecipientRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAllRecipientRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Each call replaces the listener on the shared instance, so the reply is delivered to
     * whichever listener was stored last. Only the parameter names are logged.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // An initial socket timeout of five minutes, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Network failures and timeouts are reported as "ERROR" with a fixed message; the Volley error
     * itself is only logged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Bodies of "null", "" or "[]" are reported as "ELSE" without parsing, and they leave
            // Constant.EKO_BENEFICIARIES as it was.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Only a success reply is read for data; for any other status the existing
                // Constant.EKO_BENEFICIARIES is left untouched.
                if (status.equals("0")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<RecipientBean> list = new ArrayList<>();
                    // Every field is read with getString, so one entry lacking any of the seven
                    // keys throws and the whole batch is dropped. The list is built locally and
                    // published only after the loop finishes.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        RecipientBean bean = new RecipientBean();
                        bean.setRecipient_id(object.getString("recipient_id"));
                        bean.setRecipient_name(object.getString("recipient_name"));
                        bean.setRecipient_mobile(object.getString("recipient_mobile"));
                        bean.setAccount(object.getString("account"));
                        bean.setIfsc(object.getString("ifsc"));
                        bean.setBank(object.getString("bank"));
                        bean.setIs_imps_scheduled(object.getString("is_imps_scheduled"));
                        list.add(bean);
                    }
                    // An empty data array publishes an empty list, replacing any earlier
                    // recipients.
                    Constant.EKO_BENEFICIARIES = list;
                }
                // Called after the list is published, so a listener reacting to "0" already sees
                // the new recipients.
                requestListener.onStatus(status, message);
            }
        } catch (Exception e) {
            // A missing key or malformed JSON is recorded in Crashlytics and reported as "ERROR"
            // with the exception text.
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

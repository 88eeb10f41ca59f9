/*
 * Requests the bank list and expects a bare JSON array, not the status/message object the other
 * requests read. Each element is converted into a GetBankListBean, and the finished list is stored
 * in a static field for later readers. The RequestListener passed to serverRequest hears only
 * about empty bodies, transport errors and parse failures. One shared instance holds that listener
 * between the call and the reply.
 */
package com.elledor.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.ekomodel.GetBankListBean;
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
 * Fetches the Eko bank list into Constant.BANKIFSC_LIST. The bank pickers read it from there, so
 * a loaded list is not reported; only ELSE and ERROR reach the listener.
 */
public class GetBankListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetBankListRequest";
    public static GetBankListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetBankListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the shared instance and static session once; later contexts are ignored.
     */
    public static GetBankListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetBankListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * The listener is overwritten on each call, so a reply is reported to the most recently stored
     * one. Only the parameter names are logged.
     */
    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // Sets a five-minute initial timeout with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Transport failures become "ERROR" with a fixed message; the list is left unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty array "[]" is stopped here as "ELSE", so it never clears a list loaded
            // earlier.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                // A JSON array of {bank_id, bank_code, bank_name}
                JSONArray array = new JSONArray(response);
                List<GetBankListBean> list = new ArrayList<>();
                // The list is assigned only after every element parses; one element missing
                // bank_id, bank_code or bank_name throws and keeps the previous list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    GetBankListBean bean = new GetBankListBean();
                    bean.setBank_id(object.getString("bank_id"));
                    bean.setBank_code(object.getString("bank_code"));
                    bean.setBank_Name(object.getString("bank_name"));
                    list.add(bean);
                }
                Constant.BANKIFSC_LIST = list;
            }
        } catch (Exception e) {
            // If the server answers with an object, such as a status/message error, new JSONArray
            // throws and the listener gets "ERROR" with the exception text.
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "" + e.toString());
        }
        // Runs after every delivered body, whether it was parsed or not.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
    }
}

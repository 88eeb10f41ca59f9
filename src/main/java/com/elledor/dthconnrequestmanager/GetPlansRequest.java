/*
 * Sends one request through the shared Volley queue and reads the reply text in one of three
 * shapes. An empty-looking reply reports "ELSE". A JSON array becomes DthPackageBean objects
 * stored in Constant.DTHPACKAGE, followed by "PLAN" with the raw text. A JSON object forwards its
 * statuscode and status. One lazily built instance serves every caller, and each serverRequest
 * replaces the stored listener and URL, so a reply arriving later goes to whichever listener was
 * set last.
 */
package com.elledor.dthconnrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.DthPackageBean;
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
 * Loads the packages of a new DTH connection into Constant.DTHPACKAGE and reports "PLAN"; a
 * refusal goes to the listener as its statuscode and status.
 */
public class GetPlansRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = GetPlansRequest.class.getSimpleName();
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    public static GetPlansRequest mInstance;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * The last requested URL, attached to crash reports from both failure paths.
     */
    public String paramsval;

    public GetPlansRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static GetPlansRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetPlansRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        paramsval = url;
        if (AppConfig.LOG) Log.e(TAG, paramsval);
        // The first attempt may take up to 300000 ms and there is one retry; Volley grows the
        // timeout by the 1f multiplier, so the retry waits up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every transport failure gets the same text; the VolleyError detail goes only to
        // Crashlytics.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Exact matches only: " []" passes to the trim test below and yields an empty package
            // list with "PLAN".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else if (response.trim().startsWith("[")) {
                JSONArray array = new JSONArray(response);
                List<DthPackageBean> list = new ArrayList<>();
                // getString throws on a missing key, abandoning the whole list; DTHPACKAGE is
                // assigned only after the loop, so it keeps its earlier contents.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DthPackageBean bean = new DthPackageBean();
                    bean.setName(obj.getString("name"));
                    bean.setDescription(obj.getString("description"));
                    bean.setAmount(obj.getString("amount"));
                    bean.setPackage_key(obj.getString("package_key"));
                    bean.setSub_product(obj.getString("sub_product"));
                    list.add(bean);
                }
                Constant.DTHPACKAGE = list;
                requestListener.onStatus("PLAN", response);
            } else {
                JSONObject obj = new JSONObject(response);
                // A missing statuscode becomes "ELSE" and a missing status becomes "".
                requestListener.onStatus(obj.optString("statuscode", "ELSE"), obj.optString("status"));
            }
        } catch (Exception e) {
            // Also reached when the text is neither an array nor an object.
            requestListener.onStatus("ERROR", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
    }
}

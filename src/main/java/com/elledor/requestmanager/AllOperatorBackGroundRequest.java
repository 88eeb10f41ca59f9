/*
 * Fetches the operator catalogue through the shared Volley queue. The JSON array reply is turned
 * into ten dropdown option lists, one for each fieldN slot. serverRequest stores the listener and
 * queues the request, and onResponse parses the reply and fills the lists. Only after all ten
 * lists are built are the raw reply saved to the session, and the operators loaded, and the lists
 * published to Constant. Any parse failure therefore leaves the earlier session and Constant
 * values untouched.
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
import com.elledor.model.DropDownBean;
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
 * Loads the operator catalogue (a JSON array) in the background: stores it in the session, fills
 * Constant.OP and the dropdown options Constant.ONE..TEN (each operator's "fieldNoptions"), then
 * reports "OP".
 */
public class AllOperatorBackGroundRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = AllOperatorBackGroundRequest.class.getSimpleName();
    public static AllOperatorBackGroundRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Null until the first serverRequest, which sets it to the URL plus parameter names for crash
     * reports.
     */
    public String paramsval;

    public AllOperatorBackGroundRequest(Context context) {
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static AllOperatorBackGroundRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AllOperatorBackGroundRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        // The latest caller's listener receives the reply, even one for an earlier request.
        this.requestListener = requestListener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);
        paramsval = url + params.keySet().toString();
        if (AppConfig.LOG) Log.e(TAG, paramsval);
        // 300000 ms timeout with one retry at the same timeout, since the backoff multiplier is 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
                // Returning here skips the session and Constant updates, so the previous catalogue
                // stays loaded.
                return;
            }
            // A reply that is a JSON object instead of an array throws here and is reported as
            // "ERROR".
            JSONArray ops = new JSONArray(response);
            List<List<DropDownBean>> options = new ArrayList<>();
            // The outer loop runs over slots 1..10 and the inner loop over operators, so
            // options.get(n-1) gathers slot n from every operator in response order.
            for (int n = 1; n <= 10; n++) {
                List<DropDownBean> field = new ArrayList<>();
                for (int i = 0; i < ops.length(); i++) {
                    JSONObject op = ops.getJSONObject(i);
                    // optJSONArray returns null when the key is absent, so an operator without
                    // this slot adds nothing, and its providercode is never read for that slot.
                    JSONArray values = op.optJSONArray("field" + n + "options");
                    for (int k = 0; values != null && k < values.length(); k++) {
                        DropDownBean item = new DropDownBean();
                        // Each option is tagged with its operator's providercode, so a list can be
                        // filtered by operator. For example, two operators with two field1 options
                        // each give Constant.ONE four items, two per providercode.
                        item.setId(op.getString("providercode"));
                        item.setName(values.getJSONObject(k).getString("name"));
                        item.setValue(values.getJSONObject(k).getString("value"));
                        field.add(item);
                    }
                }
                options.add(field);
            }
            // Reached only after every operator has parsed without error.
            session.setOP(response);
            session.StaticLoadOP(response);
            // Index 0 holds the field1options entries, index 9 the field10options entries.
            Constant.ONE = options.get(0);
            Constant.TWO = options.get(1);
            Constant.THREE = options.get(2);
            Constant.FOUR = options.get(3);
            Constant.FIVE = options.get(4);
            Constant.SIX = options.get(5);
            Constant.SEVEN = options.get(6);
            Constant.EIGHT = options.get(7);
            Constant.NINE = options.get(8);
            Constant.TEN = options.get(9);
            requestListener.onStatus("OP", "Load");
        } catch (Exception e) {
            // Reports the exception text; no partial lists are published because the assignments
            // above come after all parsing.
            requestListener.onStatus("ERROR", e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
        }
    }
}

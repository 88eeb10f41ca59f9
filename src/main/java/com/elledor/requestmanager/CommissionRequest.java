/*
 * Fetches commission rates and turns the JSON reply into a three-level tree: a Commission per
 * provider type, a DataOuter per provider inside it, and a Slab per band for providers marked as
 * slab-based. serverRequest clears Constant.BILL, stores the listener and queues the request.
 * onResponse builds the tree, publishes it in Constant.COMMISSION and signals the listener with
 * COMM; the caller then reads the static list, not the callback's message. Every call on the
 * single instance shares the listener field, so the most recently passed listener receives each
 * callback. Network errors are mapped by HTTP status and recorded to Crashlytics.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.Commission;
import com.elledor.model.DataOuter;
import com.elledor.model.Slab;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class CommissionRequest implements Response.Listener<String>, Response.ErrorListener {

    public static CommissionRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = CommissionRequest.class.getSimpleName();
    public String paramsval = "blank";

    /**
     * These working lists are rebuilt on each response. After a parse, commissions holds the whole
     * result. dataouter and slabs hold only the lists of the last provider type and the last
     * slab-based provider handled.
     */
    public List<Commission> commissions;

    public List<DataOuter> dataouter;

    public List<Slab> slabs;

    public CommissionRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static CommissionRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommissionRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> postParams) {
        // The shared Constant.BILL is set to null on every commission request, before anything is
        // sent. It stays null whatever the reply turns out to be.
        Constant.BILL = null;

        requestListener = listener;
        Request<String> stringrequest = new CustomStringVolleyRequest(url, postParams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + postParams.toString());
        }
        paramsval = url.toString() + postParams.keySet().toString();
        // This is the first attempt's timeout in milliseconds. Volley's default retry count and
        // backoff multiplier govern the later attempts.
        int socketTime = 300000;// 300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringrequest.setRetryPolicy(policy);
        mRequestQueue.add(stringrequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response body, the generic error is sent; the error is also recorded
            // to Crashlytics.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (error.networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (error.networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (error.networkResponse.statusCode == 504) {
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
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // This is reached on every error path, so the failure is recorded after the listener has
        // been told, with the URL and parameter names but no values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            commissions = new ArrayList<>();

            dataouter = new ArrayList<>();

            slabs = new ArrayList<>();

            // An empty result here reports ERROR, not the ELSE code that ClearNotificationsRequest
            // uses, so the caller treats it as a failure.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ERROR", "Record not found!");
            } else {

                // wrap the top-level array so it can be read as an object
                // For example, [{...}] becomes {"listview":[{...}]}. A top-level object body makes
                // getJSONArray throw, and it ends in the catch.
                JSONObject jsonRootObject = new JSONObject("{\"listview\":" + response + "}");
                JSONArray jsonArrayListview = jsonRootObject.getJSONArray("listview");

                Commission commission;
                DataOuter data;
                Slab slab;

                for (int i = 0; i < jsonArrayListview.length(); i++) {

                    JSONObject jsonObjectData = jsonArrayListview.getJSONObject(i);

                    // Each provider type needs providertype, icon and an integer providerscount. A
                    // missing key or a wrong type throws and abandons the whole parse.
                    commission = new Commission();
                    commission.setProvidertype(jsonObjectData.getString("providertype"));
                    commission.setIcon(jsonObjectData.getString("icon"));
                    commission.setProviderscount(jsonObjectData.getInt("providerscount"));

                    // Each provider type gets a fresh list, so providers of one type never appear
                    // under the next. setData is called only inside the inner loop, so a type
                    // whose data array is empty never gets its data set.
                    dataouter = new ArrayList<>();
                    JSONArray jsonArrayListviewInnerData = jsonObjectData.getJSONArray("data");
                    for (int j = 0; j < jsonArrayListviewInnerData.length(); j++) {
                        JSONObject jsonObjectInnerData = jsonArrayListviewInnerData.getJSONObject(j);

                        data = new DataOuter();
                        data.setProvidername(jsonObjectInnerData.getString("providername"));
                        data.setProvidercode(jsonObjectInnerData.getString("providercode"));
                        data.setIspercent(jsonObjectInnerData.getBoolean("ispercent"));
                        data.setCommission(jsonObjectInnerData.getString("commission"));
                        data.setIsslab(jsonObjectInnerData.getBoolean("isslab"));
                        data.setSlabcount(jsonObjectInnerData.getInt("slabcount"));

                        // Only providers with isslab true get a slab list; for the others setSlab
                        // is never called. slabcount is stored as given and is not compared with
                        // the slab array's length.
                        if (jsonObjectInnerData.getBoolean("isslab")) {

                            slabs = new ArrayList<>();
                            JSONArray jsonArraySlab = jsonObjectInnerData.getJSONArray("slab");
                            for (int k = 0; k < jsonArraySlab.length(); k++) {
                                JSONObject jsonObjectSlab = jsonArraySlab.getJSONObject(k);

                                slab = new Slab();
                                slab.setMin(jsonObjectSlab.getInt("min"));
                                slab.setMax(jsonObjectSlab.getInt("max"));
                                slab.setIspercent(jsonObjectSlab.getBoolean("ispercent"));
                                slab.setCommission(jsonObjectSlab.getString("commission"));

                                slabs.add(slab);
                                // The same list is set again on each pass, so the provider holds
                                // the complete list when the loop ends. An empty slab array means
                                // setSlab is never called.
                                data.setSlab(slabs);
                            }
                        }

                        dataouter.add(data);
                        commission.setData(dataouter);
                    }

                    commissions.add(commission);
                }

                // The result is assigned only after every element has parsed. A failure part way
                // through, or an empty body, leaves the previous Constant.COMMISSION in place. For
                // example, two provider types, the first with three providers one of which has two
                // slabs, give two commissions; the first holds three DataOuter entries, and one of
                // those holds two Slab entries.
                Constant.COMMISSION = commissions;

                // The message is the literal string "null", not a null reference. COMM tells the
                // caller that Constant.COMMISSION is ready to read.
                requestListener.onStatus("COMM", "null");
            }
        } catch (Exception ex) {
            // Any parse failure, such as a top-level object or a missing key, reports ERROR with
            // the exception text and sends the URL, parameter names and raw body to Crashlytics.
            requestListener.onStatus("ERROR", "" + ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, ex.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

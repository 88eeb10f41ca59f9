/*
 * Fetches a list of packages from a server endpoint over Volley, stores it in Constant.PACKAGE,
 * and tells the caller through a RequestListener. A caller gets the shared instance from
 * getInstance and then calls serverRequest. That call keeps the listener and the request text on
 * the instance and queues a string request. Volley later calls onResponse or onErrorResponse on
 * this same object. Success is reported as "PK" and any failure as "ERROR", and failures also go
 * to Crashlytics together with the last request's URL and parameters.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.PackageBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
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

public class PackagesRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = PackagesRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    public static PackagesRequest mInstance;
    public List<PackageBean> listview;
    /**
     * Holds the URL and parameters of the latest serverRequest call as context for Crashlytics
     * reports. It reads "blank" until the first call.
     */
    public String paramsval = "blank";

    public PackagesRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the single instance and its static session on the first call and keeps that call's
     * context. Later calls ignore their argument.
     */
    public static PackagesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PackagesRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        // The listener lives on the shared instance, so each call replaces the one that any
        // earlier request still in flight will report to.
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        paramsval = url.toString() + params.toString();
        // Each attempt may run for 300000 ms (5 × 60 × 1000, five minutes). Volley's default retry
        // count and backoff multiplier decide the further attempts made before onErrorResponse
        // runs.
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                        , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // If reading the error or calling the listener throws, the caller is still sent the
        // generic "ERROR" message.
        try {
            NetworkResponse response = error.networkResponse;
            // HTTP errors with a body report their status code. A timeout or dropped connection
            // has no network response and reports the generic error.
            if (response != null && response.data != null) {


                switch (response.statusCode) {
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

                }

                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after every error branch, so each failure reaches Crashlytics with the request text
        // and Volley's error description.
        String paramsval1 = paramsval + " " + error.toString();
        Exception e = new Exception(paramsval1);
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponse(String response) {

        try {
            listview = new ArrayList<>();
            // The literal body null, an empty body and an empty JSON array all mean no packages.
            // The caller still gets "PK"/"Load", with Constant.PACKAGE set to an empty list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                Constant.PACKAGE = listview;
                requestListener.onStatus("PK", "Load");

            } else {

                // Expects a top-level array such as [{"id":"3","name":"Gold"}], which yields one
                // bean with id "3" and name "Gold". A body that is not an array, or an element
                // without id or name, throws before the assignment below, so Constant.PACKAGE
                // keeps its previous list.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PackageBean bean = new PackageBean();
                    bean.setId(jsonObject.getString("id"));
                    bean.setName(jsonObject.getString("name"));
                    listview.add(bean);
                }

                Constant.PACKAGE = listview;
                requestListener.onStatus("PK", "Load");
            }
        } catch (Exception e) {
            // The caller gets the exception text as the message, and Crashlytics gets the raw body
            // next to the request that produced it.
            requestListener.onStatus("ERROR", "" + e.toString());

            if (AppConfig.LOG)
                Log.e(TAG, e.toString());

            String paramsval1 = paramsval + " " + response;
            Exception e1 = new Exception(paramsval1);
            FirebaseCrashlytics.getInstance().recordException(e1);


        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

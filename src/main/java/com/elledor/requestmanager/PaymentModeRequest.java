/*
 * Loads the available payment modes from the server, publishes them in Constant.PAYMENTMODE, saves
 * them through the session, and reports to a RequestListener. Callers take the shared instance
 * from getInstance and call serverRequest. That method records the listener and request text on
 * the instance and queues the request with a five-minute timeout. Volley then calls onResponse,
 * which parses the JSON array and reports "MODE", "ELSE" or "ERROR". Alternatively it calls
 * onErrorResponse, which maps the HTTP status to a message. Both failure paths send the request
 * text to Crashlytics.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.PaymentModeBean;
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

public class PaymentModeRequest implements Response.Listener<String>, Response.ErrorListener {

    public Context mContext;
    public static final String TAG = PaymentModeRequest.class.getSimpleName();

    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Static and created by getInstance together with the instance. onResponse persists the parsed
     * modes through it.
     */
    public static SessionManager session;
    public static PaymentModeRequest mInstance;
    public List<PaymentModeBean> listview;
    /**
     * The URL and parameters of the latest serverRequest call, which later callbacks attach to
     * Crashlytics reports.
     */
    public String paramsval = "blank";

    public PaymentModeRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call's application context is kept. Later calls return that instance and
     * ignore their argument.
     */
    public static PaymentModeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PaymentModeRequest(context.getApplicationContext());
            session = new SessionManager(context.getApplicationContext());
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        // Each call replaces the listener that every pending callback on this shared instance will
        // use.
        this.requestListener = requestListener;

        CustomStringVolleyRequest customStringVolleyRequest = new CustomStringVolleyRequest(url
                , params
                , this
                , this);

        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());

        paramsval = url.toString() + params.toString();
        // 5 × 60 × 1000 gives a 300000 ms timeout per attempt, and Volley's default retry count
        // and backoff multiplier are used.
        customStringVolleyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000
                        , DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                        , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(customStringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The try keeps an exception thrown while reading the error, or by the listener, from
        // escaping; the caller then gets the generic message.
        try {
            NetworkResponse response = error.networkResponse;
            // HTTP errors with a body are reported by status code. A timeout or dropped connection
            // is reported as a generic error.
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

                    // Codes other than 404, 500, 503 and 504, for example 401, get the generic
                    // message.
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

        // Reached after every branch above, so each network failure is recorded with its request
        // text.
        String paramsval1 = paramsval + " " + error.toString();
        Exception e = new Exception(paramsval1);
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponse(String response) {

        try {
            // An empty reply reports "ELSE" and leaves Constant.PAYMENTMODE, the saved modes and
            // listview as they were.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                listview = new ArrayList<>();
                // Expects an array such as [{"id":"1","paymentmode":"Cash"}], one bean per
                // element. A missing key throws before anything is published.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PaymentModeBean bean = new PaymentModeBean();
                    bean.setId(jsonObject.getString("id"));
                    bean.setPaymentmode(jsonObject.getString("paymentmode"));
                    listview.add(bean);
                }

                // The list is published before it is saved, and both happen before the listener
                // hears "MODE", so the listener can read either copy.
                Constant.PAYMENTMODE = listview;
                session.setMode(Constant.PAYMENTMODE);
                requestListener.onStatus("MODE", "Load");
            }
        } catch (Exception e) {
            // Parse errors reach the caller as "ERROR" with the exception text, and Crashlytics
            // gets the raw body.
            requestListener.onStatus("ERROR", "" + e.toString());

            String paramsval1 = paramsval + " " + response;
            Exception e1 = new Exception(paramsval1);
            FirebaseCrashlytics.getInstance().recordException(e1);

            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

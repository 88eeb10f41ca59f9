/*
 * Asks the server for a QR code link and hands the outcome to a RequestListener. getInstance
 * returns one shared object. serverRequest stores the listener, keeps the URL and parameter names
 * in paramsval, and queues a Volley request that calls back onResponse or onErrorResponse on this
 * same object. Both callbacks report to whichever listener the latest serverRequest set.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

 public class MyQRCodeRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "MyQRCodeRequest";
    public Context mContext;
    public static MyQRCodeRequest mInstance;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public RequestListener requestListener;
    public String paramsval="blank";


    public MyQRCodeRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    /**
     * Builds the instance and the static session on the first call only; later contexts are
     * ignored.
     */
    public static MyQRCodeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyQRCodeRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> params) {
        this.requestListener = listener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url,
                params, this, this);
        if (AppConfig.LOG)Log.e(TAG, url.toString() + params.toString());
         // Only parameter names are kept, so Crashlytics reports show the shape of the request
         // without its values.
         paramsval=url.toString() + params.keySet().toString();
        // 300000 ms timeout and one retry, whose timeout grows to 600000 ms under the default
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

      // Every failure, whether an HTTP status or a timeout, reaches the listener as this same
      // connectivity message with tag "ERROR".
      requestListener.onStatus("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A non-empty body that is not a JSON object throws here and is reported through
                // the catch as "ERROR".
                JSONObject obj = new JSONObject(response);
                // Both keys are required, and either one missing throws into the catch; qrcodelink
                // is optional and stays "" when absent.
                String statuscode=obj.getString("statuscode");
                String status =obj.getString("status");
                String qrcodelink="";
               if(obj.has("qrcodelink")) {
                   qrcodelink=obj.getString("qrcodelink");
               }
                // The outcome depends on statuscode. "SUCCESS" sends tag "QR" with the link, so an
                // absent link arrives as "". "FAILED" passes statuscode and status through
                // unchanged. Any other code, such as "PENDING" with status "Busy", arrives as
                // ("PENDING", "Busy Record not found!").
                if(statuscode.equals("SUCCESS")) {
                    requestListener.onStatus("QR", qrcodelink);
                }else if(statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                }
                else {
                    requestListener.onStatus(statuscode, status+"" + " Record not found!");
                }
            } else {
                requestListener.onStatus("ELSE", "Record not found!");
                // Unlike the list requests, an empty body is also recorded in Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}

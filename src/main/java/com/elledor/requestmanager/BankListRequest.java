/*
 * Loads the user's bank accounts from the server and publishes them as a shared list.
 * serverRequest stores the listener and the url with its parameter names, then queues the request
 * with this object handling both outcomes. onResponse turns each array entry into a BankBean,
 * stores the list in Constant.BANK and reports "BANK". An empty reply reports "ELSE" and a bad one
 * reports "ERROR". onErrorResponse maps HTTP status codes to AppConfig messages and sends a crash
 * report.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.BankBean;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.utils.Constant;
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

public class BankListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BankListRequest.class.getSimpleName();
    public static BankListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Rebuilt on every response, and handed to Constant.BANK only after every entry has parsed.
     */
    public List<BankBean> listview;

    public static SessionManager session;
    public String paramsval="blank";
    public BankListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static session; later calls ignore their
     * Context.
     */
    public static BankListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BankListRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        this.requestListener = listener;
        //Creating a string request
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + param.toString());
        // Kept only for crash reports. It holds the latest call, so a late error from an earlier
        // request is reported with this call's url and param names.
        paramsval=url.toString() + param.keySet().toString();
        // One retry. With the 1f multiplier, the timeout grows from 300000 ms on the first attempt
        // to 600000 ms on the retry.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        1, //one retry
                        1f)); //time multiplier

        //Adding the request to the queue
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Null when no HTTP response came back, e.g. on a timeout. The listener is then told
            // of a general error.
            NetworkResponse response = volleyError.networkResponse;
            if(response != null && response.data != null){
                // Example: a 503 reply sends AppConfig.ERROR503, while a 502 falls to default and
                // sends AppConfig.ERROR. The tag is "ERROR" in every case.
                switch(response.statusCode){
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR",AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR",AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // Catches anything thrown while reporting, including from the listener itself, and
            // reports the generic error instead.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Recorded after whichever branch ran above, with the url and param names of the latest
        // call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+ " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            listview=new ArrayList<>();

            // An empty body and the literal texts "null" and "[]" all count as no data and give
            // "ELSE" rather than an empty list.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                                //JSONArray
                JSONArray jsonArray=new JSONArray(response);

                //JSON LOOP
                for(int jLoop=0;jLoop<jsonArray.length();jLoop++){
                    // A non-object entry or a missing field throws and drops the whole list:
                    // Constant.BANK keeps its old value, and the listener gets "ERROR" with the
                    // exception text.
                    JSONObject subOBJ=jsonArray.getJSONObject(jLoop);
                    BankBean bankBean = new BankBean();
                    bankBean.setId(subOBJ.getString("id"));
                    bankBean.setBankname(subOBJ.getString("bankname"));
                    bankBean.setAccountname(subOBJ.getString("accountname"));
                    bankBean.setAccountnumber(subOBJ.getString("accountnumber"));
                    bankBean.setBranchname(subOBJ.getString("branchname"));
                    bankBean.setIfsc(subOBJ.getString("ifsc"));
                    bankBean.setWallettype(subOBJ.getString("wallettype"));
                    bankBean.setIsmain(subOBJ.getString("ismain"));
                    bankBean.setIsdmr(subOBJ.getString("isdmr"));
                    bankBean.setAllowpaymentrequest(subOBJ.getString("allowpaymentrequest"));

                    listview.add(bankBean);

                }
                Constant.BANK=listview;
                requestListener.onStatus("BANK", "Bank Load");

            }else {
                requestListener.onStatus("ELSE", "No Record Found Bank!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", ""+e.toString());
            // The report carries the raw response text along with the call's url and param names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}

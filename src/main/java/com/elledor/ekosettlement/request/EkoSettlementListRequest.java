/*
 * Fetches the list of settlement accounts and the unsettled balance, parses each record into an
 * EkoSettlementBean and publishes the list through Constant.EKO_SETTLEMENTLIST. The balance is
 * stored in the session, and the listener is then told "SETTLEMENT" with the server's status text,
 * so callers read the accounts from Constant rather than from the callback. Errors are reported as
 * "ERROR", with a message chosen by HTTP status code, and recorded in Crashlytics together with
 * the last request's URL and fields.
 */
package com.elledor.ekosettlement.request;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekosettlement.model.EkoSettlementBean;
import com.elledor.listener.RequestListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EkoSettlementListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "EkoSettlementListRequest";
    public Context mContext;
    public RequestListener requestListener;
    public static SessionManager session;
    public static EkoSettlementListRequest mInstance;
    public RequestQueue mRequestQueue;
    /**
     * Rebuilt as a new list at the start of every response.
     */
    public List<EkoSettlementBean> listview;
    /**
     * Holds the URL and fields of the last request, without the API token, for crash reports; it
     * reads "blank" until the first request.
     */
    public String paramsval = "blank";

    public EkoSettlementListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first context passed is kept for the queue and the session; later contexts are ignored.
     */
    public static EkoSettlementListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EkoSettlementListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener req, String url, final Map<String, String> dataobject) {
        this.requestListener = req;
        Request<String> loginRequest = new CustomStringVolleyRequest(url,
                dataobject, this, this);

        // Keep the API token out of logs and crash reports
        Map<String, String> loggedData = new HashMap<>(dataobject);
        loggedData.remove(AppConfig.API_TOKEN);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + loggedData.toString());
        }
        // Computed whether or not logging is on, because both error paths attach it to the
        // Crashlytics record.
        paramsval = url.toString() + loggedData.toString();
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding String request to request queue
        mRequestQueue.add(loginRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;

            // When there is no network response, such as a timeout or no connection, the listener
            // gets the general error status.
            if (networkResponse != null && networkResponse.data != null) {

                // Only 404, 500, 503 and 504 get their own messages; any other code, such as 502,
                // gets the general AppConfig.ERROR.
                if (networkResponse.statusCode == 404) {

                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (networkResponse.statusCode == 500) {

                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (networkResponse.statusCode == 503) {

                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (networkResponse.statusCode == 504) {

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
        }catch (Exception ex){
            ex.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);

        }

        // Recorded for every error, whichever branch above ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // The new list only reaches Constant.EKO_SETTLEMENTLIST at the end of a successful
            // parse, so an empty reply or a parse failure leaves the previously published list in
            // place.
            listview = new ArrayList<>();



            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found settlement!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Missing keys stay "", so a reply without "statuscode" skips the SUCCESS branch
                // but still publishes an empty list and reports "SETTLEMENT".
                String statuscode = "", status = "", unsettledamount = "", unsettledamountstr = "";


                if(jsonObject.has("statuscode")){
                    statuscode = jsonObject.getString("statuscode");
                }

                if(jsonObject.has("status")){
                    status = jsonObject.getString("status");
                }

                if(jsonObject.has("unsettledamount")){
                    unsettledamount = jsonObject.getString("unsettledamount");
                }

                if(jsonObject.has("unsettledamountstr")){
                    unsettledamountstr = jsonObject.getString("unsettledamountstr");
                }

                if(statuscode.equals("SUCCESS")) {
                    // The balance in the session is updated only on "SUCCESS", so other replies
                    // keep the old values.
                    session.setEkoSettlementBal(unsettledamount, unsettledamountstr);

                    if(jsonObject.has("data")){
                        // getString returns the array's JSON text, which is parsed again into a
                        // JSONArray here.
                        JSONArray records = new JSONArray(jsonObject.getString("data"));
                        for (int j = 0; j < records.length(); j++) {
                            JSONObject accountJson = records.getJSONObject(j);
                            EkoSettlementBean account = new EkoSettlementBean();

                            // All four keys are required in every record; if one is missing
                            // anywhere, getString throws, the whole list is dropped and the
                            // listener gets "ERROR".
                            account.setId(accountJson.getString("id"));
                            account.setAccountno(accountJson.getString("accountno"));
                            account.setBank(accountJson.getString("bank"));
                            account.setIfsc(accountJson.getString("ifsc"));

                            listview.add(account);

                        }
                    }

                }
                // Runs for any parsed reply: for example, "statuscode":"FAILED" publishes an empty
                // list, and the listener still gets "SETTLEMENT".
                Constant.EKO_SETTLEMENTLIST = listview;
                requestListener.onStatus("SETTLEMENT", status);
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());

            // The raw response is recorded with the request parameters so that the reply that
            // failed to parse can be seen.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));

            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }


    }
}

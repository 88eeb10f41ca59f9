/*
 * Sends a beneficiary registration request and reports the outcome through a RequestListener.
 * getInstance keeps one shared instance whose listener field is replaced by each serverRequest
 * call, so replies reach the listener of the latest call. A TXN reply first stores the reference
 * key and validity in the session, then reads the nested beneficiary object, whose status decides
 * what the listener receives under the tag "ADD": the beneficiary id, or for status "1", the full
 * record appended to IPayConstant.IPAY_BENEFICIARYDETAIL first. Other codes pass through
 * unchanged, and parse or network failures become ERROR plus a Crashlytics record.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayBeneficiaryDetail;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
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

import org.json.JSONObject;

public class IPayBeneficiaryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "IPayBeneficiaryRegistrationRequest";
    public static IPayBeneficiaryRegistrationRequest mInstance = null;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public Context mContext;
    /**
     * Shared by all instances and assigned only when getInstance creates the singleton; onResponse
     * writes the reference key through it.
     */
    public static SessionManager session;
    /**
     * URL plus parameter names, without values, attached to network-error crash reports; "blank"
     * until the first request.
     */
    public String paramsval = "blank";
    /**
     * Recreated for every reply; holds at most the one beneficiary of a status "1" reply.
     */
    public List<IPayBeneficiaryDetail> listview;

    public IPayBeneficiaryRegistrationRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first caller's Context is kept for both the instance and the session; later calls
     * return the same object.
     */
    public static IPayBeneficiaryRegistrationRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryRegistrationRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }


    /**
     * The listener stored here serves every reply that arrives afterwards, including replies to
     * earlier calls still in the queue.
     */
    public void serverRequest(RequestListener requestListener, String url, final Map<String, String> params) {
        this.requestListener = requestListener;

        Request<String> stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // For keys mobile and name this gives the URL followed by "[mobile, name]", in the map's
        // key-set order.
        paramsval = url.toString() + params.keySet().toString();

        // One retry; the first attempt waits 300000 ms and Volley raises the retry to 300000 +
        // 300000 × 1.0 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Replies that carry an HTTP status are mapped by code. Timeouts and connection
            // failures have no networkResponse and are reported to the listener as ERROR.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        this.requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;

                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.requestListener.onStatus("ERROR", AppConfig.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs for every error, after any listener callback, with the request URL and param names
        // attached.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));

    }


    @Override
    public void onResponse(String jsonObject) {
        try {
            String status;
            String statuscode;
            // Reset per reply so a status "1" reply adds only its own beneficiary to the shared
            // list.
            listview = new ArrayList<>();

            // Parsed before the emptiness check, so "", "null" or "[]" throw here and reach the
            // listener as ERROR.
            JSONObject response = new JSONObject(jsonObject);
            if (!jsonObject.equals("null") && !jsonObject.equals("") && !jsonObject.equals("[]")) {

                // A missing statuscode or status key throws and ends in the catch block.
                statuscode = response.getString("statuscode");
                status = response.getString("status");

                if (statuscode.equals("TXN")) {

                    // getString returns the nested data object as JSON text, which is parsed
                    // again.
                    JSONObject jsonObjectData = new JSONObject(response.getString("data"));
                    // Saved before the beneficiary block is read, so a later missing key still
                    // leaves the new reference key and validity in the session.
                    session.setReferenceKey(jsonObjectData.getString("referenceKey"), jsonObjectData.getString("validity"));
                    // parsed only to make sure the remitter block is valid JSON
                    new JSONObject(jsonObjectData.getString("remitter"));

                    JSONObject jsonBeneficiaryObj = new JSONObject(jsonObjectData.getString("beneficiary"));

                    String benStatus = jsonBeneficiaryObj.getString("status");
                    String benId = jsonBeneficiaryObj.getString("id");

                    // Status "0" stores nothing; for example beneficiary {"status":"0","id":"42"}
                    // gives onStatus("ADD", "42").
                    if (benStatus.equals("0")) {
                        requestListener.onStatus("ADD", benId);

                    } else if (benStatus.equals("1")) {

                        // Every key read below must be present, or the reply goes to the catch
                        // block before anything is added to the shared list.
                        IPayBeneficiaryDetail beneficiary = new IPayBeneficiaryDetail();
                        beneficiary.setId(jsonBeneficiaryObj.getString("id"));
                        beneficiary.setName(jsonBeneficiaryObj.getString("name"));
                        beneficiary.setMobile(jsonBeneficiaryObj.getString("mobile"));
                        beneficiary.setAccount(jsonBeneficiaryObj.getString("account"));
                        beneficiary.setBank(jsonBeneficiaryObj.getString("bank"));
                        beneficiary.setIfsc(jsonBeneficiaryObj.getString("ifsc"));
                        beneficiary.setStatus(jsonBeneficiaryObj.getString("status"));
                        beneficiary.setImps(jsonBeneficiaryObj.getString("imps"));
                        beneficiary.setLast_success_date(jsonBeneficiaryObj.getString("last_success_date"));
                        beneficiary.setLast_success_name(jsonBeneficiaryObj.getString("last_success_name"));
                        beneficiary.setLast_success_imps(jsonBeneficiaryObj.getString("last_success_imps"));
                        beneficiary.setResponse(jsonBeneficiaryObj.toString());
                        listview.add(beneficiary);
                        // Adds to the shared list without clearing it, so earlier entries remain.
                        IPayConstant.IPAY_BENEFICIARYDETAIL.addAll(listview);
                        // Here the second argument is the status "1", not the beneficiary id as in
                        // the other two branches.
                        requestListener.onStatus("ADD", benStatus);

                    } else {
                        // Any status other than "0" or "1" also reports the id.
                        requestListener.onStatus("ADD", benId);
                    }

                } else {
                    // Non-TXN codes pass the server's statuscode and status through.
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "" + e.toString());
            // Only the tag and exception class are recorded, without the URL or the reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + e.getClass().getName()));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + jsonObject);
        }
    }
}

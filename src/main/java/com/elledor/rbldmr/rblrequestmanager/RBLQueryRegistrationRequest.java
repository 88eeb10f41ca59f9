/*
 * Looks up the sender through the shared Volley queue and reports the result to the
 * RequestListener set by the latest serverRequest call. getInstance creates the instance and its
 * SessionManager on the first call. serverRequest queues the request, and Volley later calls
 * onResponse or onErrorResponse. A successful reply fills a QueryRegistration model, sets it as
 * the shared current sender and copies the name, available limit and gender into the session.
 */
package com.elledor.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.QueryRegistration;
import com.elledor.rbldmr.utils.RBLConstant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Queries the sender by mobile. On ResponseCode "0" the sender is published to
 * RBLConstant.QUERYREGISTRATION and the session, then "QR0"; any other code (not registered) gives
 * "QR1"; "ELSE" when empty, "ERROR" on failure.
 */
public class RBLQueryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLQueryRegistrationRequest.class.getSimpleName();
    /**
     * Built once by getInstance; the static session is created at the same time, so it exists only
     * after getInstance has been called.
     */
    public static RBLQueryRegistrationRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * URL plus parameter names only, so crash reports never carry the parameter values; "blank"
     * before any request.
     */
    public String paramsval = "blank";

    public RBLQueryRegistrationRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public static RBLQueryRegistrationRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLQueryRegistrationRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String url, final Map<String, String> params) {
        // Overwrites the previous listener, so only the listener from the most recent call
        // receives any reply still pending.
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.toString());
        paramsval = url + params.keySet().toString();
        // 300000 ms per attempt, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error maps to the same generic AppConfig.ERROR message, whatever the HTTP
        // status.
        requestListener.onStatus("ERROR", AppConfig.ERROR);
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // These three bodies count as "no record" and never reach the JSON parser.
            if (result.equals("null") || result.equals("") || result.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jObj = new JSONObject(result);
                // A missing ResponseCode or ResponseMessage throws a JSONException, which is
                // reported as "ERROR".
                String RESP_CODE = jObj.getString("ResponseCode");
                String RESP_MSG = jObj.getString("ResponseMessage");
                // A returned session id is kept whatever the code; empty or "null" keeps the stored one.
                if (jObj.has("SessionID") && !jObj.getString("SessionID").isEmpty() && !jObj.getString("SessionID").equals("null")) {
                    session.setRBLSession(jObj.getString("SessionID"));
                }
                if (RESP_CODE.equals("0")) {
                    // Each of the nineteen getString calls below throws if its key is absent. Any
                    // missing field sends the whole reply to the catch before the shared sender is
                    // replaced.
                    QueryRegistration queryRegistration = new QueryRegistration();
                    queryRegistration.setTransactionRefNo(jObj.getString("TransactionRefNo"));
                    queryRegistration.setQueryRefNo(jObj.getString("QueryRefNo"));
                    queryRegistration.setProductCode(jObj.getString("ProductCode"));
                    queryRegistration.setName(jObj.getString("Name"));
                    queryRegistration.setFirstName(jObj.getString("FirstName"));
                    queryRegistration.setMiddleName(jObj.getString("MiddleName"));
                    queryRegistration.setLastName(jObj.getString("LastName"));
                    queryRegistration.setGender(jObj.getString("Gender"));
                    queryRegistration.setMobile(jObj.getString("Mobile"));
                    queryRegistration.setEmail(jObj.getString("Email"));
                    queryRegistration.setAddress1(jObj.getString("Address1"));
                    queryRegistration.setAddress2(jObj.getString("Address2"));
                    queryRegistration.setMotherMaidenName(jObj.getString("MotherMaidenName"));
                    queryRegistration.setCity(jObj.getString("City"));
                    queryRegistration.setState(jObj.getString("State"));
                    queryRegistration.setPinCode(jObj.getString("PinCode"));
                    queryRegistration.setDateOfBirth(jObj.getString("DateOfBirth"));
                    queryRegistration.setTransactionStatus(jObj.getString("TransactionStatus"));
                    queryRegistration.setAvailLimit(jObj.getString("AvailLimit"));
                    // Assigned only after every field has been read, so the shared sender is never
                    // left partly filled.
                    RBLConstant.QUERYREGISTRATION = queryRegistration;
                    // Read from the JSON again rather than from the model; the session keeps the
                    // name and limit for later screens.
                    session.setRBLSenderName_Limit(jObj.getString("Name"), jObj.getString("AvailLimit"));
                    session.setRBLGender(jObj.getString("Gender"));
                    requestListener.onStatus("QR0", RESP_MSG);
                } else {
                    // No sender data is stored on this path, and the earlier QUERYREGISTRATION
                    // stays as it was.
                    requestListener.onStatus("QR1", RESP_MSG);
                }
            }
        } catch (Exception e) {
            // The listener gets the exception text, and Crashlytics gets the raw reply with
            // paramsval.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + result));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        // Logged after every outcome when AppConfig.LOG is set.
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);
    }
}

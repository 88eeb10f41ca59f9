/*
 * Sends a query-registration request through the shared Volley queue and, on ResponseCode "0",
 * copies the sender details from the reply into a QueryRegistration stored in RBLConstant and into
 * the SessionManager. getInstance must run before any reply arrives, because it creates the static
 * session that onResponse writes to. serverRequest keeps the caller's listener and a label for
 * crash reports, and Volley then calls onResponse or onErrorResponse. Only a success reaches the
 * listener, as status "QR0". Other codes, parse failures and network errors give the caller no
 * callback, and failures are recorded in Crashlytics.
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

public class RBLAutoQueryRegistrationRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RBLAutoQueryRegistrationRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call, which also fixes its Context; later calls return the
     * same object whatever Context they pass.
     */
    public static RBLAutoQueryRegistrationRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Static, and created only together with the first instance in getInstance, so every reply
     * handler depends on that call having been made.
     */
    public static SessionManager session;
    public QueryRegistration queryRegistration;
    public String paramsval = "blank";


    public RBLAutoQueryRegistrationRequest(Context mContext) {
        this.mContext = mContext;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(this.mContext)
                .getRequestQueue();
    }

    public static RBLAutoQueryRegistrationRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new RBLAutoQueryRegistrationRequest(mContext);
            session = new SessionManager(mContext);
        }
        return mInstance;
    }

    /**
     * Replaces the listener on every call, so if two requests overlap, both replies go to the
     * listener of the later call.
     */
    public void serverRequest(RequestListener listener, String url, final Map<String, String> paramsval) {
        requestListener = listener;
        final Request<String> request = new CustomStringVolleyRequest(url, paramsval, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + paramsval.toString());
        // Keeps the URL and the parameter names but not their values; this label prefixes every
        // Crashlytics report from this instance.
        this.paramsval = url.toString() + paramsval.keySet().toString();
        // A 300000 ms (five-minute) timeout with Volley's default retry count and backoff, so a
        // slow reply can cause the request to be sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors, timeouts included, are only recorded; the listener gets no callback.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String result) {
        try {
            // A new object on each reply, so a failed parse leaves RBLConstant holding the last
            // successful result.
            queryRegistration = new QueryRegistration();
            // Parsing comes before the empty-body check, so "", "null" or "[]" throw here and are
            // handled by the catch.
            JSONObject jObj = new JSONObject(result);
            if ((!result.equals("null") && !result.equals("") && !result.equals("[]"))) {

                // getString throws if a key is missing, so a reply without any of these three keys
                // ends in the catch and the listener is not called.
                String RESP_CODE = jObj.getString("ResponseCode");

                String SESSIONID = jObj.getString("SessionID");

                String RESP_MSG = jObj.getString("ResponseMessage");

                if (RESP_CODE.equals("0")) {

                    // Name, AvailLimit and Gender are read into locals as well as into the model,
                    // because the session setters below take them as plain strings.
                    String Name = jObj.getString("Name");
                    String AvailLimit = jObj.getString("AvailLimit");
                    String Gender = jObj.getString("Gender");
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
                    // Set before the session update and the callback, so a listener that reads
                    // RBLConstant.QUERYREGISTRATION sees this reply.
                    RBLConstant.QUERYREGISTRATION=queryRegistration;
                    session.setRBLSession(SESSIONID);
                    session.setRBLSenderName_Limit(Name,AvailLimit);
                    session.setRBLGender(Gender);

                    requestListener.onStatus("QR0", RESP_MSG);
                }
            }

        } catch (Exception e) {
            // Records only the failure type and stack. The listener is not notified on failure.
            Exception report = new Exception(TAG + " " + e.getClass().getName());
            report.setStackTrace(e.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(report);
            if (AppConfig.LOG) Log.e(TAG, e.toString());

        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + result);

    }

}

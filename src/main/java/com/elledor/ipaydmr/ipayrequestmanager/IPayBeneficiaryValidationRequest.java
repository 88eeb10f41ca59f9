/*
 * Fetches a remitter's validation data, stores remitter details and the reference key in the
 * session store, and publishes beneficiary, remitter-limit and registration-field lists through
 * static IPayConstant fields before telling the RequestListener. getInstance creates one shared
 * object with its SessionManager. serverRequest records the listener and URL and queues the call,
 * and Volley then calls onResponse or onErrorResponse on the same object. The listener codes are
 * "TXN0" for a remitter result, "KYC", "ELSE" for other codes or an empty body, and "ERROR" for
 * network or parse failures. Since the listener field is shared, an overlapping second call takes
 * over the first call's replies.
 */
package com.elledor.ipaydmr.ipayrequestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayBeneficiaryDetail;
import com.elledor.ipaydmr.model.IPayRegistrationFields;
import com.elledor.ipaydmr.model.IPayRemitterLimit;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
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

public class IPayBeneficiaryValidationRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = IPayBeneficiaryValidationRequest.class.getSimpleName();
    public Context mContext;
    public RequestQueue mRequestQueue;
    public static IPayBeneficiaryValidationRequest mInstance;
    public static SessionManager session;

    public RequestListener requestListener;
    /**
     * Holds the latest request's URL and param names for Crashlytics reports. Each serverRequest
     * overwrites it.
     */
    public String paramsval = "blank";
    /**
     * Rebuilt at the start of each onResponse and handed to IPayConstant only when a "TXN" reply
     * parses fully.
     */
    public List<IPayBeneficiaryDetail> listview;
    public List<IPayRemitterLimit> listview_remitter_limit;
    public List<IPayRegistrationFields> listview_ipayRegistrationFields;

    public IPayBeneficiaryValidationRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The first call fixes the context and creates session, which onResponse writes to. Later
     * calls return the same object.
     */
    public static IPayBeneficiaryValidationRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayBeneficiaryValidationRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener responseListener, String URL, final Map<String, String> paramsdata) {
        requestListener = responseListener;

        CustomStringVolleyRequest jsonRequest = new CustomStringVolleyRequest(URL, paramsdata,
                this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, URL.toString() + paramsdata.toString());

        }
        paramsval = URL.toString() + paramsdata.keySet().toString();
        // 300000 ms timeout with one retry. The 1.0 backoff gives the retry 600000 ms, so a
        // failure may take about fifteen minutes to reach onErrorResponse.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a response body report ERROR to the listener and are also recorded
            // in Crashlytics.
            if (networkResponse != null && networkResponse.data != null) {
                // Codes other than 404, 500, 503 and 504 share the generic message. If the
                // listener throws here, the catch reports a second "ERROR".
                switch (networkResponse.statusCode) {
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
                        break;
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
        // Recorded for every failure, with the URL and parameter names only.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Fresh lists each time, so lists from an earlier reply are never appended to. If
            // parsing fails midway, IPayConstant keeps its previous lists because the assignments
            // below are skipped.
            listview = new ArrayList<>();
            listview_remitter_limit = new ArrayList<>();
            listview_ipayRegistrationFields = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObjectall = new JSONObject(response);
                String statuscode = jsonObjectall.getString("statuscode");
                String status = jsonObjectall.getString("status");
                // statuscode, status and actcode are all required. A reply missing any of them
                // throws JSONException and reaches the catch as "ERROR".
                String optcode = jsonObjectall.getString("actcode");
                if (statuscode.equals("TXN")) {
                    JSONObject jdata = new JSONObject(jsonObjectall.getString("data"));
                    // Saved before the remitter is parsed, so a later parse failure still leaves
                    // the new referenceKey and validity in the session.
                    session.setReferenceKey(jdata.getString("referenceKey"), jdata.getString("validity"));
                    JSONObject jremitter = new JSONObject(jdata.getString("remitter"));
                    String verifystatus = jremitter.getString("is_verified");
                    String remittterId = jremitter.getString("id");

                    // Anything but the string "0" counts as verified. An unverified remitter skips
                    // every list, so IPayConstant receives three empty lists and the session gets
                    // placeholder fields.
                    if (!verifystatus.equals("0")) {
                        String remittterName = jremitter.getString("name");
                        String remittterMobile = jremitter.getString("mobile");
                        String remittterAddress = jremitter.getString("address");
                        String remittterPincode = jremitter.getString("pincode");
                        String remittterCity = jremitter.getString("city");
                        String remittterState = jremitter.getString("state");
                        String remittterKycStatus = jremitter.getString("kycstatus");
                        String remittterKycDocs = jremitter.getString("kycdocs");
                        String remittterConsumedLimit = jremitter.getString("consumedlimit");
                        String remittterRemainingLimit = jremitter.getString("remaininglimit");
                        String permTxnLimit = jremitter.getString("perm_txn_limit");
                        String firstname = jremitter.getString("firstname");
                        String lastname = jremitter.getString("lastname");

                        // Each beneficiary entry must hold every key read below; one missing key
                        // aborts the whole reply. setResponse keeps the entry's raw JSON text.
                        JSONArray jsonArray_Beneficiary = new JSONArray(jdata.getString("beneficiary"));
                        for (int i = 0; i < jsonArray_Beneficiary.length(); i++) {
                            JSONObject jsonObject = jsonArray_Beneficiary.getJSONObject(i);
                            IPayBeneficiaryDetail bSet = new IPayBeneficiaryDetail();
                            bSet.setId(jsonObject.getString("id"));
                            bSet.setName(jsonObject.getString("name"));
                            bSet.setMobile(jsonObject.getString("mobile"));
                            bSet.setAccount(jsonObject.getString("account"));
                            bSet.setBank(jsonObject.getString("bank"));
                            bSet.setIfsc(jsonObject.getString("ifsc"));
                            bSet.setStatus(jsonObject.getString("status"));
                            bSet.setImps(jsonObject.getString("imps"));
                            bSet.setLast_success_date(jsonObject.getString("last_success_date"));
                            bSet.setLast_success_name(jsonObject.getString("last_success_name"));
                            bSet.setLast_success_imps(jsonObject.getString("last_success_imps"));
                            bSet.setResponse(jsonObject.toString());
                            listview.add(bSet);
                        }

                        JSONArray jsonArray_RemitterLimit = new JSONArray(jdata.getString("remitter_limit"));
                        for (int i = 0; i < jsonArray_RemitterLimit.length(); i++) {
                            JSONObject jsonObject = jsonArray_RemitterLimit.getJSONObject(i);
                            IPayRemitterLimit bSet = new IPayRemitterLimit();
                            bSet.setCode(jsonObject.getString("code"));
                            bSet.setStatus(jsonObject.getString("status"));
                            //parse mode
                            JSONObject jsonObject_mode = new JSONObject(jsonObject.getString("mode"));
                            IPayRemitterLimit.Mode mode_set = new IPayRemitterLimit.Mode();
                            mode_set.setImps(jsonObject_mode.getString("imps"));
                            mode_set.setNeft(jsonObject_mode.getString("neft"));
                            bSet.setMode(mode_set);
                            //parse limit
                            JSONObject jsonObject_limit = new JSONObject(jsonObject.getString("limit"));
                            IPayRemitterLimit.Limit Limit_set = new IPayRemitterLimit.Limit();
                            Limit_set.setTotal(jsonObject_limit.getString("total"));
                            Limit_set.setConsumed(jsonObject_limit.getString("consumed"));
                            Limit_set.setRemaining(jsonObject_limit.getString("remaining"));
                            bSet.setLimit(Limit_set);

                            // Called once per limit entry, so the session keeps only the last
                            // entry's values. With entries remaining 25000 then 5000, it ends with
                            // 5000. An empty array leaves the previous session values.
                            session.setRemitterLimit(jsonObject_limit.getString("consumed"), jsonObject_limit.getString("remaining"));
                            listview_remitter_limit.add(bSet);
                        }

                        // Read from the top-level object, not from data. getBoolean also accepts
                        // "true"/"false" strings and getInt accepts numeric strings, so a
                        // minlength of "10" becomes 10; any other value throws.
                        JSONArray jsonArray_registration_fields = new JSONArray(jsonObjectall.getString("registrationfields"));
                        for (int i = 0; i < jsonArray_registration_fields.length(); i++) {
                            JSONObject jsonObject = jsonArray_registration_fields.getJSONObject(i);
                            IPayRegistrationFields bSet = new IPayRegistrationFields();
                            bSet.setName(jsonObject.getString("name"));
                            bSet.setTitle(jsonObject.getString("title"));
                            bSet.setType(jsonObject.getString("type"));
                            bSet.setIsmandatory(jsonObject.getBoolean("ismandatory"));
                            bSet.setMinlength(jsonObject.getInt("minlength"));
                            bSet.setMaxlength(jsonObject.getInt("maxlength"));
                            bSet.setValueformat(jsonObject.getString("valueformat"));
                            bSet.setDefaultvalue(jsonObject.getString("defaultvalue"));
                            bSet.setEnabled(jsonObject.getBoolean("enabled"));
                            bSet.setParametername(jsonObject.getString("parametername"));
                            bSet.setValidationregex(jsonObject.getString("validationregex"));
                            listview_ipayRegistrationFields.add(bSet);
                        }
                        // Runs only after all three lists have parsed, so a failure in any list
                        // leaves the previous remitter in the session.
                        session.setRemitter(remittterId, remittterName, remittterMobile, remittterAddress, remittterPincode, remittterCity, remittterState, remittterKycStatus, remittterKycDocs, remittterConsumedLimit, remittterRemainingLimit, verifystatus, permTxnLimit, firstname, lastname);
                    } else {
                        // Placeholder remitter for an unverified id: blank personal fields,
                        // kycstatus "0", kycdocs "REQUIRED", zero consumed and remaining limits,
                        // and the is_verified value as received.
                        session.setRemitter(remittterId, "", "", "", "", "", "", "0", "REQUIRED", "0", "0", verifystatus, "", "", "");
                    }
                    // Assigned right before "TXN0", so IPayConstant holds this reply's lists by
                    // the time the listener runs.
                    IPayConstant.IPAY_BENEFICIARYDETAIL = listview;
                    IPayConstant.IPAY_REMITTERLIMIT = listview_remitter_limit;
                    IPayConstant.IPAY_REGISTRATIONFIELDS = listview_ipayRegistrationFields;
                    requestListener.onStatus("TXN0", status);
                } else if (statuscode.equals("KYC")) {
                    JSONObject jdata = new JSONObject(jsonObjectall.getString("data"));
                    session.setReferenceKey(jdata.getString("referenceKey"), jdata.getString("validity"));
                    requestListener.onStatus(statuscode, status);
                } else {

                    // Any other statuscode is reported as "ELSE" with the server's status text, so
                    // the listener does not receive the original code.
                    requestListener.onStatus("ELSE", status);
                }
            } else {
                // Unlike the error paths, an empty, "null" or "[]" body is reported as "ELSE" with
                // a fixed message.
                requestListener.onStatus("ELSE", "Record not found!");

            }

        } catch (Exception e) {
            // The exception text goes to the listener and the raw body to Crashlytics. A null
            // response also ends here through response.equals.
            requestListener.onStatus("ERROR", ""+e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

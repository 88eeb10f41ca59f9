/*
 * Fetches a remitter's record and, from the JSON reply, fills the SessionManager and three static
 * lists in IPayConstant before reporting one status to the RequestListener. serverRequest stores
 * the listener and request string on the shared instance, and onResponse rebuilds the beneficiary,
 * remitter-limit and registration-field lists while writing the reference key, KYC and remitter
 * values into the session. For statuscode TXN the reported code is IRN or TXN depending on
 * actcode; RNF stores face-auth settings and registration fields; other codes report ELSE.
 * onResponse writes to the static session that only getInstance creates, so instances must come
 * from getInstance.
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

public class IPayRemitterDetailsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static IPayRemitterDetailsRequest mInstance;
    public Context mContext;
    /**
     * Set by every serverRequest, so a reply is always reported to the listener from the latest
     * call.
     */
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;
    public static final String TAG = IPayRemitterDetailsRequest.class.getSimpleName();
    /**
     * Request text for diagnostics, "blank" before the first request.
     */
    public String paramsval = "blank";
    /**
     * These three lists hold the latest reply's parsed data; each onResponse starts them over as
     * new empty lists.
     */
    public List<IPayBeneficiaryDetail> listview;
    public List<IPayRemitterLimit> listview_remitter_limit;
    public List<IPayRegistrationFields> listview_ipayRegistrationFields;


    public IPayRemitterDetailsRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Creates the instance and the static session from the first caller's context; later contexts
     * are ignored.
     */
    public static IPayRemitterDetailsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IPayRemitterDetailsRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        Request request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        paramsval = url.toString() + params.toString();
        // Each attempt may run 300000 ms (five minutes); with Volley's default one retry and
        // multiplier 1, the retry's timeout becomes 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response or no body, the listener gets the generic error.
            if (response != null && response.data != null) {
                int errorcode = response.statusCode;
                // Statuses 404, 500, 503 and 504 each get their own message; every other status,
                // such as 502, gets the generic text.
                if (errorcode == 404)
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                else if (errorcode == 500)
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                else if (errorcode == 503)
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                else if (errorcode == 504)
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                else
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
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
        // Recorded on every error path, with the request string in front of the error.
        FirebaseCrashlytics.getInstance().recordException(new Exception (paramsval+ " "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // New lists for each reply, so entries never carry over from an earlier response;
            // IPayConstant keeps pointing at the previous lists until a TXN or RNF reply publishes
            // these.
            listview = new ArrayList<>();
            listview_remitter_limit = new ArrayList<>();
            listview_ipayRegistrationFields = new ArrayList<>();
            // Unlike the other request classes, an empty, "null" or "[]" body reports ("ELSE",
            // "Record not found!") rather than ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObject = new JSONObject(response);
                String code = jObject.getString("statuscode");
                String msg = jObject.getString("status");
                // actcode, kyccharge and data with its referenceKey, validity and isTxnOtpRequired
                // are read before statuscode is checked, so every reply, whatever its code, must
                // carry them or it ends in the catch with an ERROR status.
                String actcode = jObject.getString("actcode");
                // Session values are written as soon as they are read, so a parse failure later in
                // this method leaves these earlier writes in place.
                session.setKyccharge(jObject.getString("kyccharge"));
                // data is read as a string and parsed again, which works whether it arrives as a
                // nested object or as text holding JSON.
                JSONObject detailsobj = new JSONObject(jObject.getString("data"));
                session.setReferenceKey(detailsobj.getString("referenceKey"), detailsobj.getString("validity"));
                session.setIsTxnOtpRequired(detailsobj.getString("isTxnOtpRequired"));

                if (code.equals("TXN")) {
                    JSONObject remitterobj = new JSONObject(detailsobj.getString("remitter"));
                    String is_verified = remitterobj.getString("is_verified");
                    String id = remitterobj.getString("id");

                    // An unverified remitter is stored with only its id and is_verified, plus
                    // placeholder kycstatus "0", kycdocs "REQUIRED" and consumed and remaining
                    // limits "0"; beneficiaries, limits and registration fields are skipped, so
                    // empty lists get published.
                    if(is_verified.equals("0")){
                        session.setRemitter(id,"","","","","","","0","REQUIRED","0","0",is_verified,"","","");
                    }else{
                        String name = remitterobj.getString("name");
                        String phone = remitterobj.getString("mobile");
                        String address = remitterobj.getString("address");
                        String pincode = remitterobj.getString("pincode");
                        String city = remitterobj.getString("city");
                        String state = remitterobj.getString("state");
                        String kycstatus = remitterobj.getString("kycstatus");
                        String kycdocs = remitterobj.getString("kycdocs");

                        String consumedlimit = remitterobj.getString("consumedlimit");

                        String remaininglimit = remitterobj.getString("remaininglimit");
                        String perm_txn_limit = remitterobj.getString("perm_txn_limit");
                        String firstname = remitterobj.getString("firstname");
                        String lastname = remitterobj.getString("lastname");

                        // Beneficiaries sit under data, whereas registrationfields below is read
                        // from the top-level object.
                        JSONArray beneficiaryobjekt = new JSONArray(detailsobj.getString("beneficiary"));

                        for (int i = 0; i < beneficiaryobjekt.length(); i++) {
                            JSONObject objLoop = beneficiaryobjekt.getJSONObject(i);
                            IPayBeneficiaryDetail listBeneficiary = new IPayBeneficiaryDetail();
                            listBeneficiary.setId(objLoop.getString("id"));
                            listBeneficiary.setName(objLoop.getString("name"));
                            listBeneficiary.setMobile(objLoop.getString("mobile"));
                            listBeneficiary.setAccount(objLoop.getString("account"));
                            listBeneficiary.setBank(objLoop.getString("bank"));
                            listBeneficiary.setIfsc(objLoop.getString("ifsc"));
                            listBeneficiary.setStatus(objLoop.getString("status"));
                            listBeneficiary.setImps(objLoop.getString("imps"));
                            listBeneficiary.setLast_success_date(objLoop.getString("last_success_date"));
                            listBeneficiary.setLast_success_name(objLoop.getString("last_success_name"));
                            listBeneficiary.setLast_success_imps(objLoop.getString("last_success_imps"));
                            // The whole beneficiary entry is also kept as JSON text next to the
                            // parsed fields.
                            listBeneficiary.setResponse(objLoop.toString());
                            listview.add(listBeneficiary);
                        }

                        JSONArray limitobjekt = new JSONArray(detailsobj.getString("remitter_limit"));
                        for (int i = 0; i < limitobjekt.length(); i++) {
                            JSONObject objLoop = limitobjekt.getJSONObject(i);
                            IPayRemitterLimit remitterlimit = new IPayRemitterLimit();
                            remitterlimit.setCode(objLoop.getString("code"));
                            remitterlimit.setStatus(objLoop.getString("status"));

                            // mode and limit are nested objects inside each limit entry, parsed
                            // the same way as data.
                            JSONObject objLimit = new JSONObject(objLoop.getString("mode"));
                            IPayRemitterLimit.Mode mode = new IPayRemitterLimit.Mode();
                            mode.setImps(objLimit.getString("imps"));
                            mode.setNeft(objLimit.getString("neft"));
                            remitterlimit.setMode(mode);

                            JSONObject objInternal = new JSONObject(objLoop.getString("limit"));
                            IPayRemitterLimit.Limit limit = new IPayRemitterLimit.Limit();
                            limit.setTotal(objInternal.getString("total"));
                            limit.setConsumed(objInternal.getString("consumed"));
                            limit.setRemaining(objInternal.getString("remaining"));
                            remitterlimit.setLimit(limit);
                            // Called for every limit entry, so the session keeps the consumed and
                            // remaining values of the last one; with entries A then B, B's values
                            // remain.
                            session.setRemitterLimit(objInternal.getString("consumed"),objInternal.getString("remaining"));
                            listview_remitter_limit.add(remitterlimit);
                        }

                        JSONArray registrationfieldsobjekt = new JSONArray(jObject.getString("registrationfields"));
                        for (int i = 0; i < registrationfieldsobjekt.length(); i++) {
                            JSONObject objLoop = registrationfieldsobjekt.getJSONObject(i);
                            IPayRegistrationFields fields = new IPayRegistrationFields();
                            fields.setName(objLoop.getString("name"));
                            fields.setTitle(objLoop.getString("title"));
                            fields.setType(objLoop.getString("type"));
                            // getBoolean and getInt throw when a value can't be read as that type,
                            // which sends the whole reply to the catch.
                            fields.setIsmandatory(objLoop.getBoolean("ismandatory"));
                            fields.setMinlength(objLoop.getInt("minlength"));
                            fields.setMaxlength(objLoop.getInt("maxlength"));
                            fields.setValueformat(objLoop.getString("valueformat"));
                            fields.setDefaultvalue(objLoop.getString("defaultvalue"));
                            fields.setEnabled(objLoop.getBoolean("enabled"));
                            fields.setParametername(objLoop.getString("parametername"));
                            fields.setValidationregex(objLoop.getString("validationregex"));
                            listview_ipayRegistrationFields.add(fields);
                        }
                        // Saved only after all three lists parsed, so a failure in any of them
                        // keeps the session's previous remitter record and leaves IPayConstant
                        // unchanged.
                        session.setRemitter(id,name,phone,address,pincode,city,state,kycstatus, kycdocs,consumedlimit,remaininglimit,is_verified,perm_txn_limit,firstname,lastname);
                    }
                    // Published in both the verified and unverified paths, before the listener is
                    // called, so the listener can already read the new lists.
                    IPayConstant.IPAY_BENEFICIARYDETAIL=listview;
                    IPayConstant.IPAY_REMITTERLIMIT=listview_remitter_limit;
                    IPayConstant.IPAY_REGISTRATIONFIELDS=listview_ipayRegistrationFields;
                    // With statuscode TXN, actcode IRN is reported as "IRN" and any other actcode
                    // as "TXN", each with the server's status text.
                    if(actcode.equals("IRN")){
                        requestListener.onStatus("IRN", msg);
                    }else{
                        requestListener.onStatus("TXN", msg);
                    }
                } else if (code.equals("RNF")) {
                    // RNF stores face-auth availability and pidOptionWadh, then parses
                    // registration fields as the TXN path does; beneficiary and limit lists in
                    // IPayConstant stay as they were.
                    session.setisFaceAuthAvailable(detailsobj.getBoolean("isFaceAuthAvailable"));
                    session.setpidOptionWadh(detailsobj.getString("pidOptionWadh"));
                    JSONArray registrationfieldsobjekt = new JSONArray(jObject.getString("registrationfields"));
                    for (int i = 0; i < registrationfieldsobjekt.length(); i++) {
                        JSONObject objLoop = registrationfieldsobjekt.getJSONObject(i);
                        IPayRegistrationFields fields = new IPayRegistrationFields();
                        fields.setName(objLoop.getString("name"));
                        fields.setTitle(objLoop.getString("title"));
                        fields.setType(objLoop.getString("type"));
                        fields.setIsmandatory(objLoop.getBoolean("ismandatory"));
                        fields.setMinlength(objLoop.getInt("minlength"));
                        fields.setMaxlength(objLoop.getInt("maxlength"));
                        fields.setValueformat(objLoop.getString("valueformat"));
                        fields.setDefaultvalue(objLoop.getString("defaultvalue"));
                        fields.setEnabled(objLoop.getBoolean("enabled"));
                        fields.setParametername(objLoop.getString("parametername"));
                        fields.setValidationregex(objLoop.getString("validationregex"));
                        listview_ipayRegistrationFields.add(fields);
                    }
                    IPayConstant.IPAY_REGISTRATIONFIELDS=listview_ipayRegistrationFields;
                    requestListener.onStatus("RNF", msg);
                } else {
                    // Any statuscode other than TXN or RNF is reported as "ELSE" with the server's
                    // status text.
                    requestListener.onStatus("ELSE", msg);
                }
            }else{
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception e) {
            // The listener gets the exception text; unlike the error callback, Crashlytics
            // receives the exception itself, without the request string.
            requestListener.onStatus("ERROR", "" + e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged on every path once the listener has been called.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

/*
 * Sends a request through a Volley queue and turns the JSON reply into stored session state plus a
 * status callback. A caller gets the single instance from getInstance, then calls serverRequest
 * with a listener, a mode and parameters. serverRequest saves the listener, username and login
 * mode in fields, queues the request and returns at once. Volley later calls onResponse or
 * onErrorResponse on this same object, which read those fields back, save profile data, feature
 * flags, KYC data, notices and the last recharge through SessionManager, and report the outcome
 * through RequestListener.onStatus. Because the instance and its fields are shared, each callback
 * uses whatever the most recent serverRequest call stored.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.RequestListener;
import com.elledor.model.NoticeBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object is both the success and the error listener for every request it queues, so both
 * callbacks rely on the fields that serverRequest fills in just before queueing.
 */
public class LoginRequest implements  Response.Listener<String>, Response.ErrorListener {


    // LogCat tag
    public static final String TAG = "LoginRequest";
    /**
     * Replaced on every serverRequest call. A reply to an earlier request that arrives after a
     * later call is reported to the later call's listener.
     */
    public RequestListener requestListener;
    /**
     * Taken once in the constructor from CustomVolleyRequestQueue for the first context passed in,
     * and reused for every request this instance sends.
     */
    public RequestQueue mRequestQueue;
    /**
     * Created lazily by getInstance. Later calls return this same object even when they pass a
     * different context.
     */
    public static LoginRequest mInstance;
    /**
     * Static, and assigned only inside getInstance. serverRequest in mode "1" and both success
     * branches of onResponse dereference it, so getInstance must have run at least once before
     * them.
     */
    public static SessionManager session;
    /**
     * Context given to the first getInstance call. onResponse passes it as the first argument of
     * the long session.setLogin call.
     */
    public Context mContext;
    /**
     * Rebuilt as a new empty list at the start of each onResponse, so a parse that fails partway
     * leaves only the notices read before the failure.
     */
    public List<NoticeBean> listview;
    /**
     * Username from the latest serverRequest call, passed on to session.setLogin when a reply is
     * saved.
     */
    public String username;
    /**
     * Either "login" or "logout". serverRequest sets it, and the SUCCESS branch of onResponse
     * passes it as the login mode to session.setLogin. The LOGINOTP branch ignores it and always
     * passes "logout".
     */
    public String autologin = "logout";
    /**
     * Updated only in the non-"1" mode of serverRequest, so a mode "1" call leaves whatever value
     * an earlier call set.
     */
    public boolean check = false;
    /**
     * URL followed by the parameter key names of the latest request. It tags every Crashlytics
     * report. It stays "blank" only until the first serverRequest call.
     */
    public String paramsval = "blank";

    /**
     * Saves the context and fetches the request queue. The static session is not set here, so an
     * object built directly with this constructor still depends on getInstance having run.
     */
    public LoginRequest(Context context) {
        this.mContext = context;
        // The queue comes from CustomVolleyRequestQueue for this context and is held for the life
        // of the instance.
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Not synchronized. The null check and the two assignments are a simple lazy singleton, and
     * the session built here is shared by every later caller.
     */
    public static LoginRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginRequest(context);
            // The session is built only together with the first instance, with the same first
            // context, and is never rebuilt afterwards.
            session = new SessionManager(context);
        }
        return mInstance;
    }


    /**
     * Records the caller's listener, username and login mode, then builds, logs and queues one
     * string request. It returns before any reply. The result arrives later in onResponse or
     * onErrorResponse, which read these fields back. mode must be non-null because equals is
     * called on it.
     */
    public void serverRequest(RequestListener requestListener, String username, String mode, boolean check, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        this.username = username;
        // Mode "1" ignores the params argument and builds a fresh map from values already held by
        // the session, so it can run with a null params argument. Any other mode adds to the
        // caller's own map, which must be non-null and writable.
        if (mode.equals("1")) {
            // A new HashMap replaces the caller's map only inside this method. The caller's object
            // is left untouched in this branch.
            params = new HashMap<String, String>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.IP, session.getDeviceID());
            params.put(AppConfig.REG, session.getRegID());
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // Mode "1" always marks the later SUCCESS save as "login", whatever check holds.
            autologin = "login";
        } else {
            // Adds the version key to the caller's map directly, so the caller sees that entry
            // added afterwards.
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            // Example: mode "2" with check false sets autologin to "logout", and a later SUCCESS
            // reply with otpstatus "false" is then saved through session.setLogin with "logout".
            this.check = check;
            if (check) {
                autologin = "login";
            } else {
                autologin = "logout";
            }
        }

        // This object is passed twice, as the success and as the error listener, which is how
        // onResponse and onErrorResponse receive this request's outcome.
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(url, params, this, this);

        // only parameter names are logged, the values hold credentials
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.keySet().toString());

        // Example: url U with keys ver and format gives "U[ver, format]". The key order follows
        // the HashMap and can vary. This string is overwritten by each new call.
        paramsval = url.toString() + params.keySet().toString();

        // Allows 300000 ms, which is five minutes, for each attempt, with Volley's default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queueing starts the network call on Volley's threads. Nothing after this line waits for
        // it.
        mRequestQueue.add(stringRequest);
    }


    /*******
     * Volley Error response
     ******/
    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // Without a response body the listener gets the generic error. 404, 500, 503 and 504
        // each get their own AppConfig message, and every other code gets the generic one.
        try {
            // Volley leaves networkResponse null when no HTTP reply arrived at all, for example
            // after a timeout or with no connection. That case falls to the else branch below.
            NetworkResponse response = volleyError.networkResponse;
            // A reply that has a status code but no body is treated the same as no reply at all,
            // and gets the generic error.
            if (response != null && response.data != null) {
                if (response.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (response.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (response.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (response.statusCode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                // The log line is written only on the branch that had a reply with a body. The
                // other branches send their callback without logging.
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                // Covers no reply and a reply with no body, and sends the same generic message as
                // the unknown-code branch.
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception ex) {
            // Anything thrown inside the try, including from the listener's own onStatus, lands
            // here and is answered with the generic error.
            ex.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after every path above, including the catch. It records the URL and key names from
        // paramsval together with the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + volleyError.toString()));
    }

    /*****
     * On Volley Success response
     *******/
    @Override
    public void onResponse(String response) {
        // Any missing required key, wrong JSON type or unparsable body thrown anywhere in this try
        // is reported once by the catch below as "ERROR". Session setters that already ran before
        // the failure keep what they stored.
        try {
            // The list is replaced rather than cleared, so a list handed out by an earlier reply
            // is not changed by this one.
            listview = new ArrayList<>();
            // Calling equals on the body throws if the body is null, and the catch then reports
            // it. A body that is the text null, empty, or an empty JSON array counts as no record.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a JSON object. A top-level array or other text throws here and
                // ends up in the catch.
                JSONObject jsonObject = new JSONObject(response);
                // Both keys are required for every reply. With org.json, getString throws when a
                // key is missing, so a reply without statuscode or status is reported as the
                // generic error.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Only the last-recharge locals and _language start with values. Every other local
                // must be assigned in a branch before it reaches setLogin, or the code will not
                // compile. That is why both branches read the same long set of keys.
                String _balance, _dmrbalance, _lastlogin, _lastactivity, _email, _showad, _addunitid, _enablemobile, _enablepostpaid, _enabledth, _enabledatacard, _enableelectricity,
                        _enablegas, _enablebroadband, _enableinsurance, _enablemoneytransferimps, _enabledthconnection, _enablebusbooking, _enablelandline, _enablewaterbill,
                        _enabletrafficchallan, _enablewalletrecharge, _enablepancardapplication, _enablejiophonebooking, _enableloan, _enablefastag, _enablecabletv,
                        _enableclubsandassociations, _enablecreditcard, _enableeducationfees, _enablehealthinsurance, _enablehospital, _enablehousingsociety,
                        _enablelifeinsurance, _enablelpggas, _enablemunicipalservices, _enablemunicipaltaxes, _enablemutualfund, _enablesubscriptionfees,
                        _firstname, _lastname, _outletname, _pincode, _address, _dob, _role,
                        _allowaddbalance, _allowreversebalance, _allowrequestpayment, _allowupdatepaymentrequests,
                        _otpstatus, _apiToken, _showbackground, _backgroundimagepath, _enableinstantpaydmr,
                        _enableclareimps, _separatedmrbalance, _iconpath, _enablemembers,
                        _aadhaarnumber, _pancard, _gstin, _isaadharverified, _ispancardverified, _isgstinverified, _aadhaarfilepath, _pancardfilepath, _validateaadharandpan, _showcustomermobileinelectricity, _enabletranservedmr,
                        _downlinemasterdistpackage, _downlinedistributorpackage, _downlineretailerpackage,

                        _aadhaarnumber_kyc, _pancard_kyc, _aadhaarfilepath_kyc, _aadhaarfile2path_kyc, _pancardfilepath_kyc, _profilepicturepath_kyc, _shoppicturepath_kyc,
                        _kycstatus, _kycremark, _enablekyc, _lastrechargename = "", _lastrechargemn = "", _lastrechargeamt = "0.0", _lastrechargedate = "", _lastrechargestatus = "", _enableekoimps;

                // Role-creation permissions, sales-target figures and transaction totals. Several
                // of these locals are read from JSON keys with different names, shown on the lines
                // that assign them.
                String _allowcreatevendor, _allowcreatedealer, _allowcreatemdealer, _allowcreatesdealer,
                        _saletarget, _totalsales, _remainingtarget, _txntotalsuccess, _txntotalfailed, _txntotalpending, _txntotalrefund, _enablemplan;

                // Payment, AEPS and UPI settings, including the minimum and maximum amounts, which
                // are kept as the raw strings the server sent.
                String _enablepg, _enableaeps, _enableaepssettlement, _enablepgmain, _enablepgdmr, _razorpaykey, _razorpaykeydmr, _pgminamt, _pgmaxamt, _enableupinative,
                        _enablerazorpayupiint, _enablescantopay, _upinativeapi, _enableqr, _pgupinativeminamt, _pgupinativemaxamt, _enableekosettlement;

                // Values for booking and payment services. All of them are required keys and are
                // passed to setLogin as strings, without checks.
                String _utiUsername, _utiPassword, _pancardBookingOpCode, _pancardBookingAmount, _jiophoneBookingOpCode, _jiophoneBookingAmount, _bulkpaytoken,
                        _filesdomain, _fingpaymerchantLoginPin, _enableIpayAeps, _enableFingPat;
                // The last group of locals, filled from required keys in both branches.
                String _enablevoicenotification, _referralcode, _referralmessage, _payuMerchantKey, _payuMerchantSalt, enablemicroatm;

                // Fixed at "hi" for every reply. The SUCCESS branch passes it to setLogin, and the
                // LOGINOTP branch passes the same literal directly.
                String _language = "hi";

                // LOGINOTP reads the same profile keys as SUCCESS except apiToken. It saves them
                // only when otpstatus is "true", using fixed values in place of the login mode and
                // the token.
                if (statuscode.equals("LOGINOTP")) {
                    _balance = jsonObject.getString("balance");
                    _dmrbalance = jsonObject.getString("dmrbalance");
                    _lastlogin = jsonObject.getString("lastlogin");
                    _lastactivity = jsonObject.getString("lastactivity");
                    _email = jsonObject.getString("email");
                    _showad = jsonObject.getString("showad");
                    _addunitid = jsonObject.getString("addunitid");

                    _enablemobile = jsonObject.getString("enablemobile");
                    _enabledth = jsonObject.getString("enabledth");
                    _enabledatacard = jsonObject.getString("enabledatacard");
                    _enablepostpaid = jsonObject.getString("enablepostpaid");
                    _enableelectricity = jsonObject.getString("enableelectricity");
                    _enablegas = jsonObject.getString("enablegas");
                    _enablebroadband = jsonObject.getString("enablebroadband");
                    _enableinsurance = jsonObject.getString("enableinsurance");
                    _enablemoneytransferimps = jsonObject.getString("enablemoneytransferimps");
                    _enabledthconnection = jsonObject.getString("enabledthconnection");
                    _enablebusbooking = jsonObject.getString("enablebusbooking");
                    _enablelandline = jsonObject.getString("enablelandline");
                    _enablewaterbill = jsonObject.getString("enablewaterbill");
                    _enabletrafficchallan = jsonObject.getString("enabletrafficchallan");
                    _enablewalletrecharge = jsonObject.getString("enablewalletrecharge");
                    _enablepancardapplication = jsonObject.getString("enablepancardapplication");
                    _enablejiophonebooking = jsonObject.getString("enablejiophonebooking");
                    _enableloan = jsonObject.getString("enableloan");
                    _enablefastag = jsonObject.getString("enablefastag");
                    _enablecabletv = jsonObject.getString("enablecabletv");
                    _enableclubsandassociations = jsonObject.getString("enableclubsandassociations");
                    _enablecreditcard = jsonObject.getString("enablecreditcard");
                    _enableeducationfees = jsonObject.getString("enableeducationfees");
                    _enablehealthinsurance = jsonObject.getString("enablehealthinsurance");
                    _enablehospital = jsonObject.getString("enablehospital");
                    _enablehousingsociety = jsonObject.getString("enablehousingsociety");
                    _enablelifeinsurance = jsonObject.getString("enablelifeinsurance");
                    _enablelpggas = jsonObject.getString("enablelpggas");
                    _enablemunicipalservices = jsonObject.getString("enablemunicipalservices");
                    _enablemunicipaltaxes = jsonObject.getString("enablemunicipaltaxes");
                    _enablemutualfund = jsonObject.getString("enablemutualfund");
                    _enablesubscriptionfees = jsonObject.getString("enablesubscriptionfees");

                    _firstname = jsonObject.getString("firstname");
                    _lastname = jsonObject.getString("lastname");
                    _outletname = jsonObject.getString("outletname");
                    _pincode = jsonObject.getString("pincode");
                    _address = jsonObject.getString("address");
                    _dob = jsonObject.getString("dob");
                    _role = jsonObject.getString("role");

                    _allowaddbalance = jsonObject.getString("allowaddbalance");
                    _allowreversebalance = jsonObject.getString("allowreversebalance");
                    _allowrequestpayment = jsonObject.getString("allowrequestpayment");
                    _allowupdatepaymentrequests = jsonObject.getString("allowupdatepaymentrequests");
                    _otpstatus = jsonObject.getString("otpstatus");
                    _showbackground = jsonObject.getString("showbackground");
                    _backgroundimagepath = jsonObject.getString("backgroundimagepath");
                    _enableclareimps = jsonObject.getString("enableclareimps");
                    _separatedmrbalance = jsonObject.getString("separatedmrbalance");
                    _iconpath = jsonObject.getString("iconpath");
                    _enablemembers = jsonObject.getString("enablemembers");

                    _aadhaarnumber = jsonObject.getString("aadhaarnumber");
                    _pancard = jsonObject.getString("pancard");
                    _gstin = jsonObject.getString("gstin");
                    _isaadharverified = jsonObject.getString("isaadharverified");
                    _ispancardverified = jsonObject.getString("ispancardverified");
                    _isgstinverified = jsonObject.getString("isgstinverified");
                    _aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    _pancardfilepath = jsonObject.getString("pancardfilepath");
                    _validateaadharandpan = jsonObject.getString("validateaadharandpan");

                    _showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    _enabletranservedmr = jsonObject.getString("enabletranservedmr");

                    _downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                    _downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                    _downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                    _enableekoimps = jsonObject.getString("enableekoimps");
                    _allowcreatevendor = jsonObject.getString("allowcreatevendor");
                    _allowcreatedealer = jsonObject.getString("allowcreatedealer");
                    _allowcreatemdealer = jsonObject.getString("allowcreatemdealer");
                    _allowcreatesdealer = jsonObject.getString("allowcreatesdealer");
                    _saletarget = jsonObject.getString("saletarget");
                    _totalsales = jsonObject.getString("totalsales");
                    _remainingtarget = jsonObject.getString("remainingtarget");
                    // The four transaction totals come from keys without the txn prefix, for
                    // example totalsuccess into _txntotalsuccess.
                    _txntotalsuccess = jsonObject.getString("totalsuccess");
                    _txntotalfailed = jsonObject.getString("totalfailed");
                    _txntotalpending = jsonObject.getString("totalpending");
                    _txntotalrefund = jsonObject.getString("totalrefund");
                    _enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    _enablemplan = jsonObject.getString("enablemplan");

                    _enablepg = jsonObject.getString("enablepg");
                    _pgminamt = jsonObject.getString("pgminamt");
                    _pgmaxamt = jsonObject.getString("pgmaxamt");
                    _enablepgmain = jsonObject.getString("enablepgmain");
                    _enablepgdmr = jsonObject.getString("enablepgdmr");
                    _razorpaykey = jsonObject.getString("razorpay_key");
                    _razorpaykeydmr = jsonObject.getString("razorpay_key_dmr");
                    _enableaeps = jsonObject.getString("enableaeps");
                    _enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    _enableekosettlement = jsonObject.getString("enableekosettlement");
                    _enableupinative = jsonObject.getString("enableupinative");
                    _enablerazorpayupiint = jsonObject.getString("enablerazorpayupiintent");
                    _enablescantopay = jsonObject.getString("enablescantopay");
                    _upinativeapi = jsonObject.getString("upinativeapi");
                    // The QR flag is read from the showqrcode key, not from a key named enableqr.
                    _enableqr = jsonObject.getString("showqrcode");
                    _pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    _pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    _utiUsername = jsonObject.getString("utiusername");
                    _utiPassword = jsonObject.getString("utipassword");
                    _pancardBookingOpCode = jsonObject.getString("pancardbookingopcode");
                    _pancardBookingAmount = jsonObject.getString("pancardbookingamount");
                    _jiophoneBookingOpCode = jsonObject.getString("jiophonebookingopcode");
                    _jiophoneBookingAmount = jsonObject.getString("jiophonebookingamount");
                    _bulkpaytoken = jsonObject.getString("bulkpaytoken");
                    _filesdomain = jsonObject.getString("filesdomain");
                    _fingpaymerchantLoginPin = jsonObject.getString("fingpay_merchantLoginPin");

                    _enableIpayAeps = jsonObject.getString("enableipayaeps");
                    _enableFingPat = jsonObject.getString("enablefingpayaeps");
                    _enablevoicenotification = jsonObject.getString("enablevoicenotification");

                    _referralcode = jsonObject.getString("referralcode");
                    _referralmessage = jsonObject.getString("referralmessage");

                    _payuMerchantKey = jsonObject.getString("payumerchantkey");
                    _payuMerchantSalt = jsonObject.getString("payumerchantsalt");

                    // This is the last required key of the branch. From here on, reads are either
                    // checked with has() or guarded by a null test.
                    enablemicroatm = jsonObject.getString("enablemicroatm");

                    // These five keys are optional. A missing key stores "" here, or "[]" for
                    // referralsteps. They are written to the session at once, before any later
                    // required read can throw.
                    session.setReferraltitle(jsonObject.has("referraltitle") ? jsonObject.getString("referraltitle") : "");
                    session.setReferralSteps(jsonObject.has("referralsteps") ? jsonObject.getString("referralsteps") : "[]");
                    session.setReferralNotes(jsonObject.has("referralnotes") ? jsonObject.getString("referralnotes") : "");
                    // This optional lookup uses the key referalcode, while _referralcode above
                    // comes from the required key referralcode, and both values reach the session.
                    session.setReferralcode(jsonObject.has("referalcode") ? jsonObject.getString("referalcode") : "");
                    session.setReferralmessage(jsonObject.has("referralmessage") ? jsonObject.getString("referralmessage") : "");

                    _enablekyc = jsonObject.getString("enablekyc");
                    _kycstatus = jsonObject.getString("kycstatus");
                    _kycremark = jsonObject.getString("kycremark");

                    // has() is tested first so an absent key does not throw. On Android, getString
                    // returns "null" for a JSON null, so this test skips kyc that is present but
                    // null. A kyc value that is neither null nor an object makes getJSONObject
                    // throw.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        // Every one of the seven nested keys is required once a kyc object is
                        // present.
                        JSONObject kycData = jsonObject.getJSONObject("kyc");
                        _aadhaarnumber_kyc = kycData.getString("aadhaarnumber");
                        _pancard_kyc = kycData.getString("pancard");
                        _aadhaarfilepath_kyc = kycData.getString("aadhaarfilepath");
                        _aadhaarfile2path_kyc = kycData.getString("aadhaarfile2path");
                        _pancardfilepath_kyc = kycData.getString("pancardfilepath");
                        _profilepicturepath_kyc = kycData.getString("profilepicturepath");
                        _shoppicturepath_kyc = kycData.getString("shoppicturepath");
                    } else {
                        // With no usable kyc object, all seven KYC values are saved as empty
                        // strings.
                        _aadhaarnumber_kyc = "";
                        _pancard_kyc = "";
                        _aadhaarfilepath_kyc = "";
                        _aadhaarfile2path_kyc = "";
                        _pancardfilepath_kyc = "";
                        _profilepicturepath_kyc = "";
                        _shoppicturepath_kyc = "";
                    }

                    // notices is required. Its raw JSON text is stored first, and then the same
                    // array is parsed into NoticeBean objects for the list form stored later.
                    session.setNotices(String.valueOf(jsonObject.getJSONArray("notices")));
                    JSONArray notices = (jsonObject.getJSONArray("notices"));
                    for (int i = 0; i < notices.length(); i++) {
                        // Each entry must be an object with message and type keys. One bad entry
                        // throws and stops the whole reply before setLogin runs.
                        JSONObject obj = notices.getJSONObject(i);
                        NoticeBean bean = new NoticeBean();
                        bean.setMessage(obj.getString("message"));
                        bean.setType(obj.getString("type"));
                        listview.add(bean);
                    }

                    // lastrecharge is required but may be JSON null. A null leaves the declared
                    // defaults, with name, mn and status as "" and amt as "0.0", and sets the date
                    // to the text "null".
                    if (!jsonObject.getString("lastrecharge").equals("null")) {
                        // When present, it must be an object holding providername, mn, amt,
                        // timestamp and status.
                        JSONObject lastrecharge = jsonObject.getJSONObject("lastrecharge");
                        _lastrechargename = lastrecharge.getString("providername");
                        _lastrechargemn = lastrecharge.getString("mn");
                        _lastrechargeamt = lastrecharge.getString("amt");
                        _lastrechargedate = lastrecharge.getString("timestamp");
                        _lastrechargestatus = lastrecharge.getString("status");
                    } else {
                        _lastrechargedate = "null";
                    }

                    // Only the exact string "true" saves anything. With any other otpstatus value
                    // this branch stores no login and sends no onStatus call.
                    if (_otpstatus.equals("true")) {
                        // Saves the profile with "logout" as the login mode whatever autologin
                        // holds, with "00" in the slot the SUCCESS branch fills with apiToken, and
                        // with "" in the fourth and in the later empty slots.
                        session.setLogin(mContext, "logout", username, "", _balance, _lastlogin, _lastactivity, _email, _showad, _addunitid, "00", "hi", _firstname, _lastname, _pincode, _address, _outletname,
                                _enablemobile, _enablepostpaid, _enabledth, _enabledatacard, _enableelectricity, _enablegas, _enablebroadband, _enableinsurance,
                                _enablemoneytransferimps, _enabledthconnection, _enablebusbooking, _enablelandline, _enablewaterbill, _enabletrafficchallan, _enablewalletrecharge,
                                _dob, _role, _lastrechargename, _lastrechargemn, _lastrechargeamt, _lastrechargedate, _lastrechargestatus,
                                _allowaddbalance, _allowreversebalance, _allowrequestpayment, _allowupdatepaymentrequests,
                                _showbackground, _backgroundimagepath, _enableclareimps, _separatedmrbalance, _dmrbalance, _iconpath, _enablemembers,
                                _aadhaarnumber, _pancard, _gstin, _isaadharverified, _ispancardverified, _isgstinverified, _aadhaarfilepath, _pancardfilepath, _validateaadharandpan, "", _showcustomermobileinelectricity, _enabletranservedmr,
                                _downlinemasterdistpackage, _downlinedistributorpackage, _downlineretailerpackage, _allowcreatevendor, _allowcreatedealer, _allowcreatemdealer, _allowcreatesdealer,
                                _enableinstantpaydmr, _enableekoimps,
                                _aadhaarnumber_kyc, _pancard_kyc, _aadhaarfilepath_kyc, _aadhaarfile2path_kyc, _pancardfilepath_kyc, _profilepicturepath_kyc, _shoppicturepath_kyc,
                                _enablekyc, _kycstatus, _kycremark, _enablemplan, _saletarget, _totalsales, _remainingtarget, _txntotalsuccess, _txntotalfailed, _txntotalpending, _txntotalrefund,
                                _pgminamt, _pgmaxamt, _enablepg, _enableaeps, _enableaepssettlement, _enableekosettlement, _enablepgmain, _enablepgdmr, _razorpaykey, _razorpaykeydmr,
                                _enableupinative, _enablescantopay, _enableqr, _pgupinativeminamt, _pgupinativemaxamt,
                                _enableloan, _enablefastag, _enablecabletv, _enableclubsandassociations, _enablecreditcard, _enableeducationfees, _enablehealthinsurance, _enablehospital, _enablehousingsociety, _enablelifeinsurance, _enablelpggas, _enablemunicipalservices, _enablemunicipaltaxes, _enablemutualfund, _enablesubscriptionfees,
                                _enablepancardapplication, _enablejiophonebooking, _utiUsername, _utiPassword, _pancardBookingOpCode, _pancardBookingAmount, _jiophoneBookingOpCode, _jiophoneBookingAmount, _enablerazorpayupiint, _upinativeapi, _bulkpaytoken, _filesdomain, _fingpaymerchantLoginPin,
                                _enableIpayAeps, _enableFingPat, _enablevoicenotification, _referralcode, _referralmessage, _payuMerchantKey, _payuMerchantSalt, enablemicroatm
                        );

                        // Constant.NOTICES and the session get this same list object. The next
                        // reply makes a new list, so Constant.NOTICES keeps the old one until it
                        // is assigned again.
                        Constant.NOTICES = listview;

                        session.setNotices(listview);
                        // The raw body is saved through the one-argument overload after the
                        // detailed fields and the notices.
                        session.setLogin(response);

                        // The listener is called last, so its handler reads a session that has
                        // already been updated. It gets the server's LOGINOTP code and status
                        // text.
                        requestListener.onStatus(statuscode, status);
                    }

                } else if (statuscode.equals("SUCCESS")) {
                    _balance = jsonObject.getString("balance");
                    _dmrbalance = jsonObject.getString("dmrbalance");
                    _lastlogin = jsonObject.getString("lastlogin");
                    _lastactivity = jsonObject.getString("lastactivity");
                    _email = jsonObject.getString("email");
                    _showad = jsonObject.getString("showad");
                    _addunitid = jsonObject.getString("addunitid");

                    _enablemobile = jsonObject.getString("enablemobile");
                    _enabledth = jsonObject.getString("enabledth");
                    _enabledatacard = jsonObject.getString("enabledatacard");
                    _enablepostpaid = jsonObject.getString("enablepostpaid");
                    _enableelectricity = jsonObject.getString("enableelectricity");
                    _enablegas = jsonObject.getString("enablegas");
                    _enablebroadband = jsonObject.getString("enablebroadband");
                    _enableinsurance = jsonObject.getString("enableinsurance");
                    _enablemoneytransferimps = jsonObject.getString("enablemoneytransferimps");
                    _enabledthconnection = jsonObject.getString("enabledthconnection");
                    _enablebusbooking = jsonObject.getString("enablebusbooking");
                    _enablelandline = jsonObject.getString("enablelandline");
                    _enablewaterbill = jsonObject.getString("enablewaterbill");
                    _enabletrafficchallan = jsonObject.getString("enabletrafficchallan");
                    _enablewalletrecharge = jsonObject.getString("enablewalletrecharge");
                    _enablepancardapplication = jsonObject.getString("enablepancardapplication");
                    _enablejiophonebooking = jsonObject.getString("enablejiophonebooking");
                    _enableloan = jsonObject.getString("enableloan");
                    _enablefastag = jsonObject.getString("enablefastag");
                    _enablecabletv = jsonObject.getString("enablecabletv");
                    _enableclubsandassociations = jsonObject.getString("enableclubsandassociations");
                    _enablecreditcard = jsonObject.getString("enablecreditcard");
                    _enableeducationfees = jsonObject.getString("enableeducationfees");
                    _enablehealthinsurance = jsonObject.getString("enablehealthinsurance");
                    _enablehospital = jsonObject.getString("enablehospital");
                    _enablehousingsociety = jsonObject.getString("enablehousingsociety");
                    _enablelifeinsurance = jsonObject.getString("enablelifeinsurance");
                    _enablelpggas = jsonObject.getString("enablelpggas");
                    _enablemunicipalservices = jsonObject.getString("enablemunicipalservices");
                    _enablemunicipaltaxes = jsonObject.getString("enablemunicipaltaxes");
                    _enablemutualfund = jsonObject.getString("enablemutualfund");
                    _enablesubscriptionfees = jsonObject.getString("enablesubscriptionfees");


                    _firstname = jsonObject.getString("firstname");
                    _lastname = jsonObject.getString("lastname");
                    _outletname = jsonObject.getString("outletname");
                    _pincode = jsonObject.getString("pincode");
                    _address = jsonObject.getString("address");
                    _dob = jsonObject.getString("dob");
                    _role = jsonObject.getString("role");

                    _allowaddbalance = jsonObject.getString("allowaddbalance");
                    _allowreversebalance = jsonObject.getString("allowreversebalance");
                    _allowrequestpayment = jsonObject.getString("allowrequestpayment");
                    _allowupdatepaymentrequests = jsonObject.getString("allowupdatepaymentrequests");
                    _otpstatus = jsonObject.getString("otpstatus");
                    // Required only in this branch. A SUCCESS reply without apiToken throws and is
                    // reported as the generic error.
                    _apiToken = jsonObject.getString("apiToken");
                    _showbackground = jsonObject.getString("showbackground");
                    _backgroundimagepath = jsonObject.getString("backgroundimagepath");
                    _enableclareimps = jsonObject.getString("enableclareimps");
                    _separatedmrbalance = jsonObject.getString("separatedmrbalance");
                    _iconpath = jsonObject.getString("iconpath");
                    _enablemembers = jsonObject.getString("enablemembers");

                    _aadhaarnumber = jsonObject.getString("aadhaarnumber");
                    _pancard = jsonObject.getString("pancard");
                    _gstin = jsonObject.getString("gstin");
                    _isaadharverified = jsonObject.getString("isaadharverified");
                    _ispancardverified = jsonObject.getString("ispancardverified");
                    _isgstinverified = jsonObject.getString("isgstinverified");
                    _aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    _pancardfilepath = jsonObject.getString("pancardfilepath");
                    _validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    _showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    _enabletranservedmr = jsonObject.getString("enabletranservedmr");

                    _downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                    _downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                    _downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                    _enableekoimps = jsonObject.getString("enableekoimps");
                    _allowcreatevendor = jsonObject.getString("allowcreatevendor");
                    _allowcreatedealer = jsonObject.getString("allowcreatedealer");
                    _allowcreatemdealer = jsonObject.getString("allowcreatemdealer");
                    _allowcreatesdealer = jsonObject.getString("allowcreatesdealer");
                    _saletarget = jsonObject.getString("saletarget");
                    _totalsales = jsonObject.getString("totalsales");
                    _remainingtarget = jsonObject.getString("remainingtarget");
                    _txntotalsuccess = jsonObject.getString("totalsuccess");
                    _txntotalfailed = jsonObject.getString("totalfailed");
                    _txntotalpending = jsonObject.getString("totalpending");
                    _txntotalrefund = jsonObject.getString("totalrefund");
                    _enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    _enablemplan = jsonObject.getString("enablemplan");

                    _enablepg = jsonObject.getString("enablepg");
                    _pgminamt = jsonObject.getString("pgminamt");
                    _pgmaxamt = jsonObject.getString("pgmaxamt");
                    _enablepgmain = jsonObject.getString("enablepgmain");
                    _enablepgdmr = jsonObject.getString("enablepgdmr");
                    _razorpaykey = jsonObject.getString("razorpay_key");
                    _razorpaykeydmr = jsonObject.getString("razorpay_key_dmr");
                    _enableaeps = jsonObject.getString("enableaeps");
                    _enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    _enableekosettlement = jsonObject.getString("enableekosettlement");
                    _enableupinative = jsonObject.getString("enableupinative");
                    _enablerazorpayupiint = jsonObject.getString("enablerazorpayupiintent");
                    _enablescantopay = jsonObject.getString("enablescantopay");
                    _upinativeapi = jsonObject.getString("upinativeapi");
                    _enableqr = jsonObject.getString("showqrcode");
                    _pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    _pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    _utiUsername = jsonObject.getString("utiusername");
                    _utiPassword = jsonObject.getString("utipassword");
                    _pancardBookingOpCode = jsonObject.getString("pancardbookingopcode");
                    _pancardBookingAmount = jsonObject.getString("pancardbookingamount");
                    _jiophoneBookingOpCode = jsonObject.getString("jiophonebookingopcode");
                    _jiophoneBookingAmount = jsonObject.getString("jiophonebookingamount");
                    _bulkpaytoken = jsonObject.getString("bulkpaytoken");
                    _filesdomain = jsonObject.getString("filesdomain");
                    _fingpaymerchantLoginPin = jsonObject.getString("fingpay_merchantLoginPin");

                    _enableIpayAeps = jsonObject.getString("enableipayaeps");
                    _enableFingPat = jsonObject.getString("enablefingpayaeps");
                    _enablevoicenotification = jsonObject.getString("enablevoicenotification");

                    _referralcode = jsonObject.getString("referralcode");
                    _referralmessage = jsonObject.getString("referralmessage");

                    _payuMerchantKey = jsonObject.getString("payumerchantkey");
                    _payuMerchantSalt = jsonObject.getString("payumerchantsalt");

                    enablemicroatm = jsonObject.getString("enablemicroatm");

                    // Same optional referral handling as in the LOGINOTP branch. These values are
                    // stored even if otpstatus later turns out to be something other than "false".
                    session.setReferraltitle(jsonObject.has("referraltitle") ? jsonObject.getString("referraltitle") : "");
                    session.setReferralSteps(jsonObject.has("referralsteps") ? jsonObject.getString("referralsteps") : "[]");
                    session.setReferralNotes(jsonObject.has("referralnotes") ? jsonObject.getString("referralnotes") : "");
                    session.setReferralcode(jsonObject.has("referalcode") ? jsonObject.getString("referalcode") : "");
                    session.setReferralmessage(jsonObject.has("referralmessage") ? jsonObject.getString("referralmessage") : "");

                    _enablekyc = jsonObject.getString("enablekyc");
                    _kycstatus = jsonObject.getString("kycstatus");
                    _kycremark = jsonObject.getString("kycremark");

                    // Same null-aware KYC handling as above. Absent or null kyc gives seven empty
                    // strings.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject kycData = jsonObject.getJSONObject("kyc");
                        _aadhaarnumber_kyc = kycData.getString("aadhaarnumber");
                        _pancard_kyc = kycData.getString("pancard");
                        _aadhaarfilepath_kyc = kycData.getString("aadhaarfilepath");
                        _aadhaarfile2path_kyc = kycData.getString("aadhaarfile2path");
                        _pancardfilepath_kyc = kycData.getString("pancardfilepath");
                        _profilepicturepath_kyc = kycData.getString("profilepicturepath");
                        _shoppicturepath_kyc = kycData.getString("shoppicturepath");
                    } else {
                        _aadhaarnumber_kyc = "";
                        _pancard_kyc = "";
                        _aadhaarfilepath_kyc = "";
                        _aadhaarfile2path_kyc = "";
                        _pancardfilepath_kyc = "";
                        _profilepicturepath_kyc = "";
                        _shoppicturepath_kyc = "";
                    }

                    // Same notice handling as above. The raw array is stored before the entries
                    // are parsed, so a bad entry still leaves the raw text saved.
                    session.setNotices(String.valueOf(jsonObject.getJSONArray("notices")));
                    JSONArray notices = (jsonObject.getJSONArray("notices"));
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject obj = notices.getJSONObject(i);
                        NoticeBean bean = new NoticeBean();
                        bean.setMessage(obj.getString("message"));
                        bean.setType(obj.getString("type"));
                        listview.add(bean);
                    }

                    // Same last-recharge handling. A null gives the date "null" and keeps the
                    // other defaults.
                    if (!jsonObject.getString("lastrecharge").equals("null")) {
                        JSONObject lastrecharge = jsonObject.getJSONObject("lastrecharge");
                        _lastrechargename = lastrecharge.getString("providername");
                        _lastrechargemn = lastrecharge.getString("mn");
                        _lastrechargeamt = lastrecharge.getString("amt");
                        _lastrechargedate = lastrecharge.getString("timestamp");
                        _lastrechargestatus = lastrecharge.getString("status");
                    } else {
                        _lastrechargedate = "null";
                    }

                    // Only the exact string "false" saves. With any other value this branch stores
                    // nothing and sends no callback.
                    if (_otpstatus.equals("false")) {
                        // Unlike the LOGINOTP call, this one passes autologin, the server's
                        // apiToken and _language. Example: mode "1", or check true, gives "login"
                        // here.
                        session.setLogin(mContext, autologin, username, "", _balance, _lastlogin, _lastactivity, _email, _showad, _addunitid, _apiToken, _language, _firstname, _lastname, _pincode, _address, _outletname, _enablemobile, _enablepostpaid, _enabledth, _enabledatacard, _enableelectricity, _enablegas, _enablebroadband, _enableinsurance,
                                _enablemoneytransferimps, _enabledthconnection, _enablebusbooking, _enablelandline, _enablewaterbill, _enabletrafficchallan, _enablewalletrecharge,
                                _dob, _role, _lastrechargename, _lastrechargemn, _lastrechargeamt, _lastrechargedate, _lastrechargestatus,
                                _allowaddbalance, _allowreversebalance, _allowrequestpayment, _allowupdatepaymentrequests,
                                _showbackground, _backgroundimagepath, _enableclareimps, _separatedmrbalance, _dmrbalance, _iconpath, _enablemembers,
                                _aadhaarnumber, _pancard, _gstin, _isaadharverified, _ispancardverified, _isgstinverified, _aadhaarfilepath, _pancardfilepath, _validateaadharandpan, "", _showcustomermobileinelectricity, _enabletranservedmr,
                                _downlinemasterdistpackage, _downlinedistributorpackage, _downlineretailerpackage, _allowcreatevendor, _allowcreatedealer, _allowcreatemdealer, _allowcreatesdealer,
                                _enableinstantpaydmr, _enableekoimps,
                                _aadhaarnumber_kyc, _pancard_kyc, _aadhaarfilepath_kyc, _aadhaarfile2path_kyc, _pancardfilepath_kyc, _profilepicturepath_kyc, _shoppicturepath_kyc,
                                _enablekyc, _kycstatus, _kycremark, _enablemplan, _saletarget, _totalsales, _remainingtarget, _txntotalsuccess, _txntotalfailed, _txntotalpending, _txntotalrefund,
                                _pgminamt, _pgmaxamt, _enablepg, _enableaeps, _enableaepssettlement, _enableekosettlement, _enablepgmain, _enablepgdmr, _razorpaykey, _razorpaykeydmr,
                                _enableupinative, _enablescantopay, _enableqr, _pgupinativeminamt, _pgupinativemaxamt,
                                _enableloan, _enablefastag, _enablecabletv, _enableclubsandassociations, _enablecreditcard, _enableeducationfees, _enablehealthinsurance, _enablehospital, _enablehousingsociety, _enablelifeinsurance, _enablelpggas, _enablemunicipalservices, _enablemunicipaltaxes, _enablemutualfund, _enablesubscriptionfees,
                                _enablepancardapplication, _enablejiophonebooking, _utiUsername, _utiPassword, _pancardBookingOpCode, _pancardBookingAmount, _jiophoneBookingOpCode, _jiophoneBookingAmount, _enablerazorpayupiint, _upinativeapi, _bulkpaytoken, _filesdomain, _fingpaymerchantLoginPin,
                                _enableIpayAeps, _enableFingPat, _enablevoicenotification, _referralcode, _referralmessage, _payuMerchantKey, _payuMerchantSalt, enablemicroatm
                        );

                        // Shares the same list object with the session call below, as in the
                        // LOGINOTP branch.
                        Constant.NOTICES = listview;

                        session.setNotices(listview);

                        // The raw body is stored after the notices, and the listener hears SUCCESS
                        // only after both are saved.
                        session.setLogin(response);
                        requestListener.onStatus(statuscode, status);
                    }

                } else if (statuscode.equals("FAILED")) {
                    // FAILED passes the server's own code and status text straight to the
                    // listener, and nothing is stored.
                    requestListener.onStatus(statuscode, status);
                } else {
                    // Any other statuscode becomes "ERROR" but keeps the server's status text as
                    // the message.
                    requestListener.onStatus("ERROR", status);
                }
            } else {
                // Reached for a body that is the text null, empty, or an empty JSON array. This is
                // the only path that reports "ELSE".
                requestListener.onStatus("ELSE", "Record not found!");
            }
        } catch (Exception ex) {
            // Every exception in the try gives this one fixed message, whatever actually failed.
            requestListener.onStatus("ERROR", "Something wrong happening!!!");
            // Only the exception's class name is recorded, not its message, together with the URL
            // and the parameter key names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + ex.getClass().getName()));
            if (AppConfig.LOG)
                Log.e(TAG, ex.toString());
        }

        // Runs after every path, including the catch, and logs the full body whenever
        // AppConfig.LOG is on.
        if (AppConfig.LOG)
            if (AppConfig.LOG)
                Log.e(TAG, "Response  :: " + response);
    }
}

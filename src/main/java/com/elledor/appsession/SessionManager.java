/*
 * Keeps the app's login, settings and per-service state in one private SharedPreferences file and
 * returns it through named getters with fallbacks. Every instance opens the same file and holds
 * one Editor. put() applies each single key at once, while multi-key setters such as setLogin,
 * setSettings and setRemitter queue their puts and apply once at the end. Whole login and settings
 * replies are also kept as JSON text and parsed again by Gson on each read, and notices, operators
 * and provider types are parsed into static lists on Constant. The UI helpers at the end handle
 * insets, back presses, popups and service icons.
 */
package com.elledor.appsession;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.model.NoticeBean;
import com.elledor.model.OperatorBean;
import com.elledor.model.ProviderTypeBean;
import com.elledor.model.PaymentModeBean;
import com.elledor.model.SettingsResponse;
import com.elledor.model.login.LoginResponse;
import com.elledor.popupdialoglib.PopupDialog;
import com.elledor.popupdialoglib.Styles;
import com.elledor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.elledor.utils.Constant;
import com.elledor.utils.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's session: login, settings and per-service state kept in one SharedPreferences file.
 * Each setter writes the key its getter reads; a fresh install reads the defaults below.
 */
public class SessionManager {

    /**
     * Every instance opens this same file name, so all SessionManager objects share one store.
     * Changing the name strands every value saved under the old one.
     */
    private static final String PREF_NAME = "AppSession";

    // setLogin keys, named after its parameters
    private static final String KEY_AUTOLOGIN = "autologin", KEY_USERNAME = "username", KEY_PASSWORD = "password";
    /**
     * The string values are the names on disk. Renaming one leaves the saved value unreachable,
     * and its getter returns the default until the value is written again.
     */
    private static final String KEY_BALANCE = "balance", KEY_LASTLOGIN = "lastlogin", KEY_LASTACTIVITY = "lastactivity";
    private static final String KEY_EMAIL = "email", KEY_SHOWAD = "showad", KEY_ADDUNITID = "addunitid";
    private static final String KEY_APITOKEN = "apiToken", KEY_LANGUAGE = "language", KEY_FIRSTNAME = "firstname";
    private static final String KEY_LASTNAME = "lastname", KEY_PINCODE = "pincode", KEY_ADDRESS = "address";
    private static final String KEY_OUTLETNAME = "outletname", KEY_ENABLEMOBILE = "enablemobile", KEY_ENABLEPOSTPAID = "enablepostpaid";
    private static final String KEY_ENABLEDTH = "enabledth", KEY_ENABLEDATACARD = "enabledatacard", KEY_ENABLEELECTRICITY = "enableelectricity";
    private static final String KEY_ENABLEGAS = "enablegas", KEY_ENABLEBROADBAND = "enablebroadband", KEY_ENABLEINSURANCE = "enableinsurance";
    private static final String KEY_ENABLEMONEYTRANSFERIMPS = "enablemoneytransferimps", KEY_ENABLEDTHCONNECTION = "enabledthconnection", KEY_ENABLEBUSBOOKING = "enablebusbooking";
    private static final String KEY_ENABLELANDLINE = "enablelandline", KEY_ENABLEWATERBILL = "enablewaterbill", KEY_ENABLETRAFFICCHALLAN = "enabletrafficchallan";
    private static final String KEY_ENABLEWALLETRECHARGE = "enablewalletrecharge", KEY_DOB = "dob", KEY_ROLE = "role";
    private static final String KEY_LASTRECHARGENAME = "lastrechargename", KEY_LASTRECHARGEMN = "lastrechargemn", KEY_LASTRECHARGEAMT = "lastrechargeamt";
    private static final String KEY_LASTRECHARGEDATE = "lastrechargedate", KEY_LASTRECHARGESTATUS = "lastrechargestatus", KEY_ALLOWADDBALANCE = "allowaddbalance";
    private static final String KEY_ALLOWREVERSEBALANCE = "allowreversebalance", KEY_ALLOWREQUESTPAYMENT = "allowrequestpayment", KEY_ALLOWUPDATEPAYMENTREQUESTS = "allowupdatepaymentrequests";
    /**
     * KEY_SHOWBACKGROUND and KEY_BACKGROUNDIMAGEPATH are written by both setLogin and setSettings.
     * Whichever call ran last decides what getSplashImageEnable and getSplashImage return.
     */
    private static final String KEY_SHOWBACKGROUND = "showbackground", KEY_BACKGROUNDIMAGEPATH = "backgroundimagepath", KEY_ENABLECLAREIMPS = "enableclareimps";
    private static final String KEY_SEPARATEDMRBALANCE = "separatedmrbalance", KEY_DMRBALANCE = "dmrbalance", KEY_ICONPATH = "iconpath";
    private static final String KEY_ENABLEMEMBERS = "enablemembers", KEY_AADHAARNUMBER = "aadhaarnumber", KEY_PANCARD = "pancard";
    private static final String KEY_GSTIN = "gstin", KEY_ISAADHARVERIFIED = "isaadharverified", KEY_ISPANCARDVERIFIED = "ispancardverified";
    private static final String KEY_ISGSTINVERIFIED = "isgstinverified", KEY_AADHAARFILEPATH = "aadhaarfilepath", KEY_PANCARDFILEPATH = "pancardfilepath";
    private static final String KEY_VALIDATEAADHARANDPAN = "validateaadharandpan", KEY_RESERVED = "reserved", KEY_SHOWCUSTOMERMOBILEINELECTRICITY = "showcustomermobileinelectricity";
    private static final String KEY_ENABLETRANSERVEDMR = "enabletranservedmr", KEY_DOWNLINEMASTERDISTPACKAGE = "downlinemasterdistpackage", KEY_DOWNLINEDISTRIBUTORPACKAGE = "downlinedistributorpackage";
    private static final String KEY_DOWNLINERETAILERPACKAGE = "downlineretailerpackage", KEY_ALLOWCREATEVENDOR = "allowcreatevendor", KEY_ALLOWCREATEDEALER = "allowcreatedealer";
    private static final String KEY_ALLOWCREATEMDEALER = "allowcreatemdealer", KEY_ALLOWCREATESDEALER = "allowcreatesdealer", KEY_ENABLEINSTANTPAYDMR = "enableinstantpaydmr";
    /**
     * The _KYC keys are separate from KEY_AADHAARNUMBER, KEY_PANCARD and their file paths. Both
     * copies from one login are kept side by side and may hold different values.
     */
    private static final String KEY_ENABLEEKOIMPS = "enableekoimps", KEY_AADHAARNUMBER_KYC = "aadhaarnumber_kyc", KEY_PANCARD_KYC = "pancard_kyc";
    private static final String KEY_AADHAARFILEPATH_KYC = "aadhaarfilepath_kyc", KEY_AADHAARFILE2PATH_KYC = "aadhaarfile2path_kyc", KEY_PANCARDFILEPATH_KYC = "pancardfilepath_kyc";
    private static final String KEY_PROFILEPICTUREPATH_KYC = "profilepicturepath_kyc", KEY_SHOPPICTUREPATH_KYC = "shoppicturepath_kyc", KEY_ENABLEKYC = "enablekyc";
    private static final String KEY_KYCSTATUS = "kycstatus", KEY_KYCREMARK = "kycremark", KEY_ENABLEMPLAN = "enablemplan";
    private static final String KEY_SALETARGET = "saletarget", KEY_TOTALSALES = "totalsales", KEY_REMAININGTARGET = "remainingtarget";
    private static final String KEY_TOTALSUCCESS = "totalsuccess", KEY_TOTALFAILED = "totalfailed", KEY_TOTALPENDING = "totalpending";
    private static final String KEY_TOTALREFUND = "totalrefund", KEY_PGMINAMT = "pgminamt", KEY_PGMAXAMT = "pgmaxamt";
    private static final String KEY_ENABLEPG = "enablepg", KEY_ENABLEAEPS = "enableaeps", KEY_ENABLEAEPSSETTLEMENT = "enableaepssettlement";
    private static final String KEY_ENABLEEKOSETTLEMENT = "enableekosettlement", KEY_ENABLEPGMAIN = "enablepgmain", KEY_ENABLEPGDMR = "enablepgdmr";
    private static final String KEY_RAZORPAYKEY = "razorpaykey", KEY_RAZORPAYKEYDMR = "razorpaykeydmr", KEY_ENABLEUPINATIVE = "enableupinative";
    private static final String KEY_ENABLESCANTOPAY = "enablescantopay", KEY_SHOWQRCODE = "showqrcode", KEY_PGUPINATIVEMINAMT = "pgupinativeminamt";
    private static final String KEY_PGUPINATIVEMAXAMT = "pgupinativemaxamt", KEY_ENABLELOAN = "enableloan", KEY_ENABLEFASTAG = "enablefastag";
    private static final String KEY_ENABLECABLETV = "enablecabletv", KEY_ENABLECLUBSANDASSOCIATIONS = "enableclubsandassociations", KEY_ENABLECREDITCARD = "enablecreditcard";
    private static final String KEY_ENABLEEDUCATIONFEES = "enableeducationfees", KEY_ENABLEHEALTHINSURANCE = "enablehealthinsurance", KEY_ENABLEHOSPITAL = "enablehospital";
    private static final String KEY_ENABLEHOUSINGSOCIETY = "enablehousingsociety", KEY_ENABLELIFEINSURANCE = "enablelifeinsurance", KEY_ENABLELPGGAS = "enablelpggas";
    private static final String KEY_ENABLEMUNICIPALSERVICES = "enablemunicipalservices", KEY_ENABLEMUNICIPALTAXES = "enablemunicipaltaxes", KEY_ENABLEMUTUALFUND = "enablemutualfund";
    private static final String KEY_ENABLESUBSCRIPTIONFEES = "enablesubscriptionfees", KEY_ENABLEPANCARDAPPLICATION = "enablepancardapplication", KEY_ENABLEJIOPHONEBOOKING = "enablejiophonebooking";
    private static final String KEY_UTIUSERNAME = "utiusername", KEY_UTIPASSWORD = "utipassword", KEY_PANCARDBOOKINGOPCODE = "pancardbookingopcode";
    private static final String KEY_PANCARDBOOKINGAMOUNT = "pancardbookingamount", KEY_JIOPHONEBOOKINGOPCODE = "jiophonebookingopcode", KEY_JIOPHONEBOOKINGAMOUNT = "jiophonebookingamount";
    private static final String KEY_ENABLERAZORPAYUPIINTENT = "enablerazorpayupiintent", KEY_UPINATIVEAPI = "upinativeapi", KEY_BULKPAYTOKEN = "bulkpaytoken";
    private static final String KEY_FILESDOMAIN = "filesdomain", KEY_FINGPAYMERCHANTLOGINPIN = "fingpaymerchantloginpin", KEY_ENABLEIPAYAEPS = "enableipayaeps";
    private static final String KEY_ENABLEFINGPAYAEPS = "enablefingpayaeps", KEY_ENABLEVOICENOTIFICATION = "enablevoicenotification", KEY_REFERRALCODE = "referralcode";
    private static final String KEY_REFERRALMESSAGE = "referralmessage", KEY_PAYUMERCHANTKEY = "payumerchantkey", KEY_PAYUMERCHANTSALT = "payumerchantsalt";
    private static final String KEY_ENABLEMICROATM = "enablemicroatm";
    // raw JSON replies
    private static final String KEY_LOGIN_RESPONSE = "login_response", KEY_SETTINGS_RESPONSE = "settings_response";
    // getsettings
    private static final String KEY_WEBSITENAME = "websitename", KEY_SUPPORTCONTACT = "supportcontact", KEY_SUPPORTEMAIL = "supportemail";
    private static final String KEY_SUPPORTADDRESS = "supportaddress", KEY_SUPPORTHRS = "supporthrs", KEY_CHECKGST = "checkgst";
    private static final String KEY_FORCEGST = "forcegst", KEY_GSTFIELDSREADONLY = "gstfieldsreadonly", KEY_ALLOWGSTSKIP = "allowgstskip";
    /**
     * The *_NAME keys hold display names from the settings reply. KEY_IPAY_NAME is "ipay_name",
     * distinct from the remitter's KEY_IPAY_REMITTER_NAME "ipay_name_remitter", so the two never
     * overwrite each other.
     */
    private static final String KEY_ISUSERNAMEMOBILENUMBER = "isusernamemobilenumber", KEY_SPAISA_NAME = "spaisa_name", KEY_EKO_NAME = "eko_name";
    private static final String KEY_CLARE_NAME = "clare_name", KEY_IPAY_NAME = "ipay_name", KEY_SIX_NAME = "six_name";
    private static final String KEY_SUPPORTCALLBUTTONNUMBER = "supportcallbuttonnumber", KEY_WHATSAPPNUMBER = "whatsappnumber";
    private static final String KEY_ENABLEPIN = "enablepin", KEY_ENABLEPINFORFUNDTRANSFER = "enablepinforfundtransfer", KEY_ENABLEPINFORLOGIN = "enablepinforlogin";
    // device and remote config
    private static final String KEY_DEVICE_ID = "device_id", KEY_TOKEN_DEVICE = "token_device", KEY_REG_ID = "reg_id";
    /**
     * KEY_TIME24 is written with putLong, unlike the string keys around it. It must only be read
     * with getLong, as getTime24 does, or SharedPreferences throws ClassCastException.
     */
    private static final String KEY_LATITUDE = "latitude", KEY_LONGITUDE = "longitude", KEY_TIME24 = "time24";
    private static final String KEY_AUTH = "auth", KEY_KEY = "key", KEY_MPLAN_URL = "mplan_url";
    private static final String KEY_MPLAN_CIRCLE = "mplan_circle", KEY_MPLAN_OP = "mplan_op", KEY_MPLAN_DTH_OP = "mplan_dth_op";
    // lists and misc app state
    private static final String KEY_OP = "op", KEY_PROVIDER_TYPES = "provider_types", KEY_AEPS_DEVICELIST = "aeps_devicelist";
    /**
     * KEY_NOTICES holds the raw JSON array. KEY_APP_NOTICE holds the joined HTML line built from
     * its messages.
     */
    private static final String KEY_DMT_DEVICELIST = "dmt_devicelist", KEY_NOTICES = "notices", KEY_APP_NOTICE = "app_notice";
    private static final String KEY_OFFER_ENABLE = "offer_enable", KEY_OFFER_TITLE = "offer_title", KEY_OFFER_CONTENT = "offer_content";
    private static final String KEY_PAYTM_DCUPI = "paytm_dcupi", KEY_PAYTM_CCWALLET = "paytm_ccwallet", KEY_PAYTM_NETBANKING = "paytm_netbanking";
    private static final String KEY_PAYMENT_MODES = "payment_modes", KEY_DMR_TYPE = "dmr_type";
    private static final String KEY_NOTIFICATION_LANG = "notification_lang", KEY_VOICE_NOTIFICATION = "voice_notification", KEY_NOTIFICATION_BODY = "notification_body";
    private static final String KEY_REFERRAL_TITLE = "referraltitle", KEY_REFERRAL_STEPS = "referralsteps", KEY_REFERRAL_NOTES = "referralnotes";
    private static final String KEY_REFERRAL_CLICKS = "referral_clicks", KEY_REFERRAL_USERS = "referral_users", KEY_REFERRAL_REWARDS = "referral_rewards";
    // getsettingsaepsxlite
    private static final String KEY_IPAY_AEPS_EKYC = "ipay_aeps_ekyc", KEY_IPAY_AEPS_DAILY2FA = "ipay_aeps_daily2fa", KEY_IPAY_AEPS_TXN2FA = "ipay_aeps_txn2fa";
    private static final String KEY_FINGPAY_AEPS_EKYC = "fingpay_aeps_ekyc", KEY_FINGPAY_AEPS_DAILY2FA = "fingpay_aeps_daily2fa", KEY_FINGPAY_AEPS_TXN2FA = "fingpay_aeps_txn2fa";
    private static final String KEY_FINGPAY_KYC_APPROVED = "fingpay_kyc_approved", KEY_FINGPAYV2_KYC_APPROVED = "fingpayv2_kyc_approved", KEY_AEPS_2FA_CHARGE = "aeps_2fa_charge";
    private static final String KEY_IPAY_AEPS_EKYC_OTP = "ipay_aeps_ekyc_otp", KEY_FINGPAY_AEPS_EKYC_OTP = "fingpay_aeps_ekyc_otp";
    // money transfer (Clare, Eko, SPaisa, settlement)
    private static final String KEY_CLARE_CUSTOMER = "clare_customer", KEY_EKO_CUSTOMER = "eko_customer", KEY_EKO_LIMIT = "eko_limit";
    /**
     * Each settlement balance is kept twice: as the amount, and as the string form the reply sent
     * alongside it. Both are written in one batch.
     */
    private static final String KEY_EKO_ST_BAL = "eko_st_bal", KEY_EKO_ST_BAL_STR = "eko_st_bal_str", KEY_ST_BAL = "st_bal", KEY_ST_BAL_STR = "st_bal_str";
    private static final String KEY_SP_BALANCE = "sp_balance", KEY_SP_REMITLIMIT = "sp_remitlimitavailable";
    // InstantPay / DMR6 remitter
    private static final String KEY_IPAY_CUSTOMER = "ipay_customer", KEY_IPAY_504 = "ipay_504", KEY_IPAY_FACE_AUTH = "ipay_face_auth";
    private static final String KEY_IPAY_TXN_OTP = "ipay_txn_otp", KEY_IPAY_KYCCHARGE = "ipay_kyccharge", KEY_IPAY_PID_WADH = "ipay_pid_wadh";
    private static final String KEY_IPAY_REFERENCE_KEY = "ipay_reference_key", KEY_IPAY_VALIDITY = "ipay_validity", KEY_IPAY_AADHAAR = "ipay_aadhaar";
    private static final String KEY_IPAY_ID = "ipay_id", KEY_IPAY_REMITTER_NAME = "ipay_name_remitter", KEY_IPAY_MOBILE = "ipay_mobile";
    private static final String KEY_IPAY_ADDRESS = "ipay_address", KEY_IPAY_PINCODE = "ipay_pincode", KEY_IPAY_CITY = "ipay_city";
    private static final String KEY_IPAY_STATE = "ipay_state", KEY_IPAY_KYCSTATUS = "ipay_kycstatus", KEY_IPAY_KYCDOCS = "ipay_kycdocs";
    private static final String KEY_IPAY_CONSUMEDLIMIT = "ipay_consumedlimit", KEY_IPAY_REMAININGLIMIT = "ipay_remaininglimit", KEY_IPAY_IS_VERIFIED = "ipay_is_verified";
    private static final String KEY_IPAY_PERM_TXN_LIMIT = "ipay_perm_txn_limit", KEY_IPAY_FIRSTNAME = "ipay_firstname", KEY_IPAY_LASTNAME = "ipay_lastname";
    // RBL
    private static final String KEY_RBL_CUSTOMER = "rbl_customer", KEY_RBL_GENDER = "rbl_gender", KEY_RBL_SENDER_NAME = "rbl_sender_name";
    private static final String KEY_RBL_SENDER_LIMIT = "rbl_sender_limit", KEY_RBL_SESSION = "rbl_session";

    /**
     * Templates for the DTH plan calls; DthActivity puts PLAN_URL in front and fills MPLAN_TOKEN,
     * MPLAN_NO and MPLAN_OP.
     */
    private static final String URL_DTHINFO = "/ws/plansv2/dthcustomerinfo?apiToken=MPLAN_TOKEN&tel=MPLAN_NO&operator=MPLAN_OP&format=json";
    /**
     * Same placeholders as URL_DTHINFO; only the path differs.
     */
    private static final String URL_DTHHEAVY = "/ws/plansv2/dthheavyrefresh?apiToken=MPLAN_TOKEN&tel=MPLAN_NO&operator=MPLAN_OP&format=json";

    /**
     * Kept for povdertypeicon's resource lookup. The other UI helpers take their own Context or
     * Activity argument.
     */
    public Context context;
    public SharedPreferences pref;
    /**
     * One Editor shared by every setter. Multi-key setters queue several puts and publish them
     * with a single apply(), while put() applies each key as it goes.
     */
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE makes the file readable only under this app's user id.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Created once per instance, so all writes below go through this same Editor.
        editor = pref.edit();
    }

    private String get(String key, String defValue) {
        // For string keys only. The long and boolean keys are read with their own typed calls
        // further down.
        return pref.getString(key, defValue);
    }

    private void put(String key, String value) {
        // putString with a null value removes the key, so its getter falls back to the default
        // again.
        editor.putString(key, value);
        // apply() updates the in-memory values at once, so a get() straight after sees the new
        // value. It writes to disk in the background and does not report failure.
        editor.apply();
    }

    //==================== login ====================

    /**
     * Stores every field of a login reply, each under its own key. context is not used.
     */
    public void setLogin(Context context, String autologin, String username, String password,
            String balance, String lastlogin, String lastactivity, String email, String showad,
            String addunitid, String apiToken, String language, String firstname, String lastname,
            String pincode, String address, String outletname, String enablemobile,
            String enablepostpaid, String enabledth, String enabledatacard,
            String enableelectricity, String enablegas, String enablebroadband,
            String enableinsurance, String enablemoneytransferimps, String enabledthconnection,
            String enablebusbooking, String enablelandline, String enablewaterbill,
            String enabletrafficchallan, String enablewalletrecharge, String dob, String role,
            String lastrechargename, String lastrechargemn, String lastrechargeamt,
            String lastrechargedate, String lastrechargestatus, String allowaddbalance,
            String allowreversebalance, String allowrequestpayment,
            String allowupdatepaymentrequests, String showbackground, String backgroundimagepath,
            String enableclareimps, String separatedmrbalance, String dmrbalance, String iconpath,
            String enablemembers, String aadhaarnumber, String pancard, String gstin,
            String isaadharverified, String ispancardverified, String isgstinverified,
            String aadhaarfilepath, String pancardfilepath, String validateaadharandpan,
            String reserved, String showcustomermobileinelectricity, String enabletranservedmr,
            String downlinemasterdistpackage, String downlinedistributorpackage,
            String downlineretailerpackage, String allowcreatevendor, String allowcreatedealer,
            String allowcreatemdealer, String allowcreatesdealer, String enableinstantpaydmr,
            String enableekoimps, String aadhaarnumber_kyc, String pancard_kyc,
            String aadhaarfilepath_kyc, String aadhaarfile2path_kyc, String pancardfilepath_kyc,
            String profilepicturepath_kyc, String shoppicturepath_kyc, String enablekyc,
            String kycstatus, String kycremark, String enablemplan, String saletarget,
            String totalsales, String remainingtarget, String totalsuccess, String totalfailed,
            String totalpending, String totalrefund, String pgminamt, String pgmaxamt,
            String enablepg, String enableaeps, String enableaepssettlement,
            String enableekosettlement, String enablepgmain, String enablepgdmr,
            String razorpaykey, String razorpaykeydmr, String enableupinative,
            String enablescantopay, String showqrcode, String pgupinativeminamt,
            String pgupinativemaxamt, String enableloan, String enablefastag, String enablecabletv,
            String enableclubsandassociations, String enablecreditcard, String enableeducationfees,
            String enablehealthinsurance, String enablehospital, String enablehousingsociety,
            String enablelifeinsurance, String enablelpggas, String enablemunicipalservices,
            String enablemunicipaltaxes, String enablemutualfund, String enablesubscriptionfees,
            String enablepancardapplication, String enablejiophonebooking, String utiusername,
            String utipassword, String pancardbookingopcode, String pancardbookingamount,
            String jiophonebookingopcode, String jiophonebookingamount,
            String enablerazorpayupiintent, String upinativeapi, String bulkpaytoken,
            String filesdomain, String fingpaymerchantloginpin, String enableipayaeps,
            String enablefingpayaeps, String enablevoicenotification, String referralcode,
            String referralmessage, String payumerchantkey, String payumerchantsalt,
            String enablemicroatm) {
        // Each putString below is only queued. Readers see none of the login until the one apply()
        // at the end, and a null argument removes its key so that getter returns its default.
        editor.putString(KEY_AUTOLOGIN, autologin);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_PASSWORD, password);
        // KEY_BALANCE is also written by setBalance, which can change it between logins.
        editor.putString(KEY_BALANCE, balance);
        editor.putString(KEY_LASTLOGIN, lastlogin);
        editor.putString(KEY_LASTACTIVITY, lastactivity);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_SHOWAD, showad);
        editor.putString(KEY_ADDUNITID, addunitid);
        // KEY_APITOKEN is shared with both setApiToken overloads, so a later call to either
        // replaces the token stored here.
        editor.putString(KEY_APITOKEN, apiToken);
        editor.putString(KEY_LANGUAGE, language);
        editor.putString(KEY_FIRSTNAME, firstname);
        editor.putString(KEY_LASTNAME, lastname);
        editor.putString(KEY_PINCODE, pincode);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_OUTLETNAME, outletname);
        editor.putString(KEY_ENABLEMOBILE, enablemobile);
        editor.putString(KEY_ENABLEPOSTPAID, enablepostpaid);
        editor.putString(KEY_ENABLEDTH, enabledth);
        editor.putString(KEY_ENABLEDATACARD, enabledatacard);
        editor.putString(KEY_ENABLEELECTRICITY, enableelectricity);
        editor.putString(KEY_ENABLEGAS, enablegas);
        editor.putString(KEY_ENABLEBROADBAND, enablebroadband);
        editor.putString(KEY_ENABLEINSURANCE, enableinsurance);
        editor.putString(KEY_ENABLEMONEYTRANSFERIMPS, enablemoneytransferimps);
        editor.putString(KEY_ENABLEDTHCONNECTION, enabledthconnection);
        editor.putString(KEY_ENABLEBUSBOOKING, enablebusbooking);
        editor.putString(KEY_ENABLELANDLINE, enablelandline);
        editor.putString(KEY_ENABLEWATERBILL, enablewaterbill);
        editor.putString(KEY_ENABLETRAFFICCHALLAN, enabletrafficchallan);
        editor.putString(KEY_ENABLEWALLETRECHARGE, enablewalletrecharge);
        editor.putString(KEY_DOB, dob);
        editor.putString(KEY_ROLE, role);
        editor.putString(KEY_LASTRECHARGENAME, lastrechargename);
        editor.putString(KEY_LASTRECHARGEMN, lastrechargemn);
        editor.putString(KEY_LASTRECHARGEAMT, lastrechargeamt);
        editor.putString(KEY_LASTRECHARGEDATE, lastrechargedate);
        editor.putString(KEY_LASTRECHARGESTATUS, lastrechargestatus);
        editor.putString(KEY_ALLOWADDBALANCE, allowaddbalance);
        editor.putString(KEY_ALLOWREVERSEBALANCE, allowreversebalance);
        editor.putString(KEY_ALLOWREQUESTPAYMENT, allowrequestpayment);
        editor.putString(KEY_ALLOWUPDATEPAYMENTREQUESTS, allowupdatepaymentrequests);
        editor.putString(KEY_SHOWBACKGROUND, showbackground);
        editor.putString(KEY_BACKGROUNDIMAGEPATH, backgroundimagepath);
        editor.putString(KEY_ENABLECLAREIMPS, enableclareimps);
        // dmrbalance feeds getDMRBAL, and setDMRBalance can later update it alone.
        // separatedmrbalance is written only here.
        editor.putString(KEY_SEPARATEDMRBALANCE, separatedmrbalance);
        editor.putString(KEY_DMRBALANCE, dmrbalance);
        editor.putString(KEY_ICONPATH, iconpath);
        editor.putString(KEY_ENABLEMEMBERS, enablemembers);
        editor.putString(KEY_AADHAARNUMBER, aadhaarnumber);
        editor.putString(KEY_PANCARD, pancard);
        editor.putString(KEY_GSTIN, gstin);
        editor.putString(KEY_ISAADHARVERIFIED, isaadharverified);
        editor.putString(KEY_ISPANCARDVERIFIED, ispancardverified);
        editor.putString(KEY_ISGSTINVERIFIED, isgstinverified);
        editor.putString(KEY_AADHAARFILEPATH, aadhaarfilepath);
        editor.putString(KEY_PANCARDFILEPATH, pancardfilepath);
        editor.putString(KEY_VALIDATEAADHARANDPAN, validateaadharandpan);
        editor.putString(KEY_RESERVED, reserved);
        editor.putString(KEY_SHOWCUSTOMERMOBILEINELECTRICITY, showcustomermobileinelectricity);
        editor.putString(KEY_ENABLETRANSERVEDMR, enabletranservedmr);
        editor.putString(KEY_DOWNLINEMASTERDISTPACKAGE, downlinemasterdistpackage);
        editor.putString(KEY_DOWNLINEDISTRIBUTORPACKAGE, downlinedistributorpackage);
        editor.putString(KEY_DOWNLINERETAILERPACKAGE, downlineretailerpackage);
        editor.putString(KEY_ALLOWCREATEVENDOR, allowcreatevendor);
        editor.putString(KEY_ALLOWCREATEDEALER, allowcreatedealer);
        editor.putString(KEY_ALLOWCREATEMDEALER, allowcreatemdealer);
        editor.putString(KEY_ALLOWCREATESDEALER, allowcreatesdealer);
        editor.putString(KEY_ENABLEINSTANTPAYDMR, enableinstantpaydmr);
        editor.putString(KEY_ENABLEEKOIMPS, enableekoimps);
        editor.putString(KEY_AADHAARNUMBER_KYC, aadhaarnumber_kyc);
        editor.putString(KEY_PANCARD_KYC, pancard_kyc);
        editor.putString(KEY_AADHAARFILEPATH_KYC, aadhaarfilepath_kyc);
        editor.putString(KEY_AADHAARFILE2PATH_KYC, aadhaarfile2path_kyc);
        editor.putString(KEY_PANCARDFILEPATH_KYC, pancardfilepath_kyc);
        editor.putString(KEY_PROFILEPICTUREPATH_KYC, profilepicturepath_kyc);
        editor.putString(KEY_SHOPPICTUREPATH_KYC, shoppicturepath_kyc);
        editor.putString(KEY_ENABLEKYC, enablekyc);
        editor.putString(KEY_KYCSTATUS, kycstatus);
        editor.putString(KEY_KYCREMARK, kycremark);
        editor.putString(KEY_ENABLEMPLAN, enablemplan);
        editor.putString(KEY_SALETARGET, saletarget);
        editor.putString(KEY_TOTALSALES, totalsales);
        editor.putString(KEY_REMAININGTARGET, remainingtarget);
        editor.putString(KEY_TOTALSUCCESS, totalsuccess);
        editor.putString(KEY_TOTALFAILED, totalfailed);
        editor.putString(KEY_TOTALPENDING, totalpending);
        editor.putString(KEY_TOTALREFUND, totalrefund);
        editor.putString(KEY_PGMINAMT, pgminamt);
        editor.putString(KEY_PGMAXAMT, pgmaxamt);
        editor.putString(KEY_ENABLEPG, enablepg);
        editor.putString(KEY_ENABLEAEPS, enableaeps);
        editor.putString(KEY_ENABLEAEPSSETTLEMENT, enableaepssettlement);
        editor.putString(KEY_ENABLEEKOSETTLEMENT, enableekosettlement);
        editor.putString(KEY_ENABLEPGMAIN, enablepgmain);
        editor.putString(KEY_ENABLEPGDMR, enablepgdmr);
        editor.putString(KEY_RAZORPAYKEY, razorpaykey);
        editor.putString(KEY_RAZORPAYKEYDMR, razorpaykeydmr);
        editor.putString(KEY_ENABLEUPINATIVE, enableupinative);
        editor.putString(KEY_ENABLESCANTOPAY, enablescantopay);
        editor.putString(KEY_SHOWQRCODE, showqrcode);
        editor.putString(KEY_PGUPINATIVEMINAMT, pgupinativeminamt);
        editor.putString(KEY_PGUPINATIVEMAXAMT, pgupinativemaxamt);
        editor.putString(KEY_ENABLELOAN, enableloan);
        editor.putString(KEY_ENABLEFASTAG, enablefastag);
        editor.putString(KEY_ENABLECABLETV, enablecabletv);
        editor.putString(KEY_ENABLECLUBSANDASSOCIATIONS, enableclubsandassociations);
        editor.putString(KEY_ENABLECREDITCARD, enablecreditcard);
        editor.putString(KEY_ENABLEEDUCATIONFEES, enableeducationfees);
        editor.putString(KEY_ENABLEHEALTHINSURANCE, enablehealthinsurance);
        editor.putString(KEY_ENABLEHOSPITAL, enablehospital);
        editor.putString(KEY_ENABLEHOUSINGSOCIETY, enablehousingsociety);
        editor.putString(KEY_ENABLELIFEINSURANCE, enablelifeinsurance);
        editor.putString(KEY_ENABLELPGGAS, enablelpggas);
        editor.putString(KEY_ENABLEMUNICIPALSERVICES, enablemunicipalservices);
        editor.putString(KEY_ENABLEMUNICIPALTAXES, enablemunicipaltaxes);
        editor.putString(KEY_ENABLEMUTUALFUND, enablemutualfund);
        editor.putString(KEY_ENABLESUBSCRIPTIONFEES, enablesubscriptionfees);
        editor.putString(KEY_ENABLEPANCARDAPPLICATION, enablepancardapplication);
        editor.putString(KEY_ENABLEJIOPHONEBOOKING, enablejiophonebooking);
        editor.putString(KEY_UTIUSERNAME, utiusername);
        editor.putString(KEY_UTIPASSWORD, utipassword);
        editor.putString(KEY_PANCARDBOOKINGOPCODE, pancardbookingopcode);
        editor.putString(KEY_PANCARDBOOKINGAMOUNT, pancardbookingamount);
        editor.putString(KEY_JIOPHONEBOOKINGOPCODE, jiophonebookingopcode);
        editor.putString(KEY_JIOPHONEBOOKINGAMOUNT, jiophonebookingamount);
        editor.putString(KEY_ENABLERAZORPAYUPIINTENT, enablerazorpayupiintent);
        editor.putString(KEY_UPINATIVEAPI, upinativeapi);
        editor.putString(KEY_BULKPAYTOKEN, bulkpaytoken);
        // A stored filesdomain replaces the AppConfig.IMG_URL fallback of filesdomain(). Storing
        // null removes it and brings the fallback back.
        editor.putString(KEY_FILESDOMAIN, filesdomain);
        editor.putString(KEY_FINGPAYMERCHANTLOGINPIN, fingpaymerchantloginpin);
        editor.putString(KEY_ENABLEIPAYAEPS, enableipayaeps);
        editor.putString(KEY_ENABLEFINGPAYAEPS, enablefingpayaeps);
        editor.putString(KEY_ENABLEVOICENOTIFICATION, enablevoicenotification);
        editor.putString(KEY_REFERRALCODE, referralcode);
        editor.putString(KEY_REFERRALMESSAGE, referralmessage);
        editor.putString(KEY_PAYUMERCHANTKEY, payumerchantkey);
        editor.putString(KEY_PAYUMERCHANTSALT, payumerchantsalt);
        editor.putString(KEY_ENABLEMICROATM, enablemicroatm);
        // The single apply() publishes every field of the reply together.
        editor.apply();
    }

    /**
     * Keeps the raw login reply for LOGIN_RESPONSE().
     */
    public void setLogin(String response) {
        // The text is kept exactly as given and parsed only when read. Malformed JSON is stored
        // without complaint here and fails later, in LOGIN_RESPONSE().
        put(KEY_LOGIN_RESPONSE, response);
    }

    /**
     * The stored login reply; an empty LoginResponse before the first login.
     */
    public LoginResponse LOGIN_RESPONSE() {
        // Gson returns null for the empty default, and the next line swaps that for a blank
        // LoginResponse. Malformed stored JSON makes fromJson throw JsonSyntaxException, which is
        // not caught here. A new Gson and a full parse run on every call.
        LoginResponse response = new Gson().fromJson(get(KEY_LOGIN_RESPONSE, ""), LoginResponse.class);
        return response != null ? response : new LoginResponse();
    }

    public void setApiToken(String apiToken) {
        // Writes the token alone. The login state and device token keep their values, unlike with
        // the three-argument overload.
        put(KEY_APITOKEN, apiToken);
    }

    /**
     * login is "login" or "logout"; logging out stores token "00".
     */
    public void setApiToken(String login, String apiToken, String device) {
        // All three values are applied together, so no reader sees the new login state paired with
        // the old token.
        editor.putString(KEY_AUTOLOGIN, login);
        editor.putString(KEY_APITOKEN, apiToken);
        editor.putString(KEY_TOKEN_DEVICE, device);
        editor.apply();
    }

    /**
     * "00" when logged out.
     */
    public String getUSER_API_TOKEN() {
        // Falls back to AppConfig.USER_TOKEN when no token has been stored or the stored one was
        // removed with null.
        return get(KEY_APITOKEN, AppConfig.USER_TOKEN);
    }

    public String getUSER_LOGIN() {
        // Falls back to AppConfig.USER_LOGOUT, so a fresh install reads as logged out until
        // setLogin or setApiToken(String, String, String) writes this key.
        return get(KEY_AUTOLOGIN, AppConfig.USER_LOGOUT);
    }

    public String getUSER_NAME() {
        // Empty until setLogin stores a username. The profile getters below follow the same rule
        // with their own keys.
        return get(KEY_USERNAME, "");
    }

    public String getUSER_EMAIL() {
        return get(KEY_EMAIL, "");
    }

    public String getUSER_FIRST() {
        return get(KEY_FIRSTNAME, "");
    }

    public String getUSER_LAST() {
        return get(KEY_LASTNAME, "");
    }

    public String getUSER_OUTLETNAME() {
        return get(KEY_OUTLETNAME, "");
    }

    public String getUSER_DBO() {
        // Returns what setLogin stored from its dob parameter, or empty.
        return get(KEY_DOB, "");
    }

    public String getUSER_ROLE() {
        return get(KEY_ROLE, "");
    }

    public void setBalance(String balance) {
        // Updates only KEY_BALANCE, the same key setLogin fills, without touching any other login
        // field.
        put(KEY_BALANCE, balance);
    }

    public String getUSER_BALANCE() {
        // Defaults to "0" rather than empty when nothing is stored.
        return get(KEY_BALANCE, "0");
    }

    public void setDMRBalance(String dmrbalance) {
        // Same key as setLogin's dmrbalance. The later of the two writes wins.
        put(KEY_DMRBALANCE, dmrbalance);
    }

    public String getDMRBAL() {
        return get(KEY_DMRBALANCE, "0");
    }

    public String getPrefEnableSeparatedmrbalance() {
        // Stored and returned as text, so the default is the string "false", not a boolean.
        return get(KEY_SEPARATEDMRBALANCE, "false");
    }

    public String getIconPath() {
        // Empty until a login stores iconpath. setLogin is the only writer.
        return get(KEY_ICONPATH, "");
    }

    /**
     * Domain of images and policy pages; AppConfig.IMG_URL until a login says otherwise.
     */
    public String filesdomain() {
        return get(KEY_FILESDOMAIN, AppConfig.IMG_URL);
    }

    public String getEnablePrepaid() {
        // Reads KEY_ENABLEMOBILE, which setLogin fills from its enablemobile parameter, under a
        // different method name.
        return get(KEY_ENABLEMOBILE, "false");
    }

    public String getEnablePostpaid() {
        // This and the service flags that follow return the login's text unchanged. Each falls
        // back to "false" when setLogin has not stored the key or stored null for it.
        return get(KEY_ENABLEPOSTPAID, "false");
    }

    public String getEnableDth() {
        return get(KEY_ENABLEDTH, "false");
    }

    public String getEnableDatacard() {
        return get(KEY_ENABLEDATACARD, "false");
    }

    public String getEnableElectricity() {
        return get(KEY_ENABLEELECTRICITY, "false");
    }

    public String getEnableGas() {
        return get(KEY_ENABLEGAS, "false");
    }

    public String getEnableBroadband() {
        return get(KEY_ENABLEBROADBAND, "false");
    }

    public String getEnableInsurence() {
        // Reads KEY_ENABLEINSURANCE, written only by setLogin.
        return get(KEY_ENABLEINSURANCE, "false");
    }

    public String getEnableDthconnection() {
        return get(KEY_ENABLEDTHCONNECTION, "false");
    }

    public String getEnableLandline() {
        return get(KEY_ENABLELANDLINE, "false");
    }

    public String getEnableWaterbill() {
        return get(KEY_ENABLEWATERBILL, "false");
    }

    public String getEnableTrafficchallan() {
        return get(KEY_ENABLETRAFFICCHALLAN, "false");
    }

    public String getEnableWalletrecharge() {
        return get(KEY_ENABLEWALLETRECHARGE, "false");
    }

    public String getAllowAdd() {
        // The four balance and payment-request permissions are written only by setLogin, and each
        // reads "false" until then.
        return get(KEY_ALLOWADDBALANCE, "false");
    }

    public String getAllowReverse() {
        return get(KEY_ALLOWREVERSEBALANCE, "false");
    }

    public String getAllowPaymentRequest() {
        return get(KEY_ALLOWREQUESTPAYMENT, "false");
    }

    public String getAllowUserPaymentrequestlist() {
        // Reads KEY_ALLOWUPDATEPAYMENTREQUESTS.
        return get(KEY_ALLOWUPDATEPAYMENTREQUESTS, "false");
    }

    public String getEnableImps_Clare() {
        // Reads KEY_ENABLECLAREIMPS from the login.
        return get(KEY_ENABLECLAREIMPS, "false");
    }

    public String getEnableImps_EKO() {
        // Reads KEY_ENABLEEKOIMPS from the login.
        return get(KEY_ENABLEEKOIMPS, "false");
    }

    // The login's enablemoneytransferimps: the RBL (IMPS) money transfer tile.
    public String getEnableMoneyTransferImps() {
        return get(KEY_ENABLEMONEYTRANSFERIMPS, "false");
    }

    public String getEnableScanToPay() {
        return get(KEY_ENABLESCANTOPAY, "false");
    }

    public String getEnableIPay() {
        // Reads KEY_ENABLEINSTANTPAYDMR from the login, under a shorter method name.
        return get(KEY_ENABLEINSTANTPAYDMR, "false");
    }

    public String getPrefAadhaarNumber() {
        // The profile identity numbers default to empty, and the verification flags below default
        // to "false".
        return get(KEY_AADHAARNUMBER, "");
    }

    public String getPrefPanCard() {
        return get(KEY_PANCARD, "");
    }

    public String getPrefGstin() {
        return get(KEY_GSTIN, "");
    }

    public String getPrefIsaadharverified() {
        // Each verification flag is written only by setLogin, so an unverified state is reported
        // until a login says otherwise.
        return get(KEY_ISAADHARVERIFIED, "false");
    }

    public String getPrefIspancardverified() {
        return get(KEY_ISPANCARDVERIFIED, "false");
    }

    public String getPrefIsgstinverified() {
        return get(KEY_ISGSTINVERIFIED, "false");
    }

    public String getPrefAadhaarFilepath() {
        // File paths of the profile copies, empty until stored. The _KYC paths are read by their
        // own getters further down.
        return get(KEY_AADHAARFILEPATH, "");
    }

    public String getPrefPancardFilepath() {
        return get(KEY_PANCARDFILEPATH, "");
    }

    public String getPrefAadhaarandPanValidation() {
        return get(KEY_VALIDATEAADHARANDPAN, "false");
    }

    public String getShowElectNo() {
        // Reads KEY_SHOWCUSTOMERMOBILEINELECTRICITY.
        return get(KEY_SHOWCUSTOMERMOBILEINELECTRICITY, "false");
    }

    public String getPrefDownlineMasterdistpackage() {
        // Downline package values default to empty, not "0".
        return get(KEY_DOWNLINEMASTERDISTPACKAGE, "");
    }

    public String getPrefDownlineDistributorpackage() {
        return get(KEY_DOWNLINEDISTRIBUTORPACKAGE, "");
    }

    public String getPrefDownlineRetailerpackage() {
        return get(KEY_DOWNLINERETAILERPACKAGE, "");
    }

    public String getPrefAllowCreateVendor() {
        // The allow-create flags are written only by setLogin and read "false" until then.
        return get(KEY_ALLOWCREATEVENDOR, "false");
    }

    public String getPrefAllowCreateDealer() {
        return get(KEY_ALLOWCREATEDEALER, "false");
    }

    public String getPrefAllowCreateMDealer() {
        return get(KEY_ALLOWCREATEMDEALER, "false");
    }

    public String getPrefAllowCreateSDealer() {
        return get(KEY_ALLOWCREATESDEALER, "false");
    }

    public String getKycAadhaarfilepathfront() {
        // The front image path comes from aadhaarfilepath_kyc. The back-image getter below reads
        // aadhaarfile2path_kyc.
        return get(KEY_AADHAARFILEPATH_KYC, "");
    }

    public String getKycAadhaarfilepathback() {
        return get(KEY_AADHAARFILE2PATH_KYC, "");
    }

    public String getKycPancardfilepath() {
        return get(KEY_PANCARDFILEPATH_KYC, "");
    }

    public String getKycProfilepicturepath() {
        return get(KEY_PROFILEPICTUREPATH_KYC, "");
    }

    public String getKycShoppicturepath() {
        return get(KEY_SHOPPICTUREPATH_KYC, "");
    }

    public String getKycEnable() {
        // Reads KEY_ENABLEKYC, "false" until a login stores it.
        return get(KEY_ENABLEKYC, "false");
    }

    /**
     * REQUIRED, SCREENING, REJECTED or APPROVED.
     */
    public String getKycStatus() {
        return get(KEY_KYCSTATUS, "");
    }

    public String getKycRemark() {
        // Free text from the login, empty before one.
        return get(KEY_KYCREMARK, "");
    }

    public String getPrefSaletarget() {
        // The sales figures default to "0", so they read as a number before the first login.
        return get(KEY_SALETARGET, "0");
    }

    public String getPrefTotalsales() {
        return get(KEY_TOTALSALES, "0");
    }

    public String getPrefRemainingtarget() {
        return get(KEY_REMAININGTARGET, "0");
    }

    public String getPrefATotalSuccess() {
        // Transaction counts by outcome, each "0" until setLogin stores them.
        return get(KEY_TOTALSUCCESS, "0");
    }

    public String getPrefATotalFailed() {
        return get(KEY_TOTALFAILED, "0");
    }

    public String getPrefATotalPending() {
        return get(KEY_TOTALPENDING, "0");
    }

    public String getPrefATotalRefund() {
        return get(KEY_TOTALREFUND, "0");
    }

    public String getPrefPgminamt() {
        // Both payment bounds default to "0" until a login stores them.
        return get(KEY_PGMINAMT, "0");
    }

    public String getPrefPgmaxamt() {
        return get(KEY_PGMAXAMT, "0");
    }

    public String getPrefenablepg() {
        // The payment and AEPS enable flags here are all written only by setLogin and read "false"
        // until then.
        return get(KEY_ENABLEPG, "false");
    }

    public String getEnableaeps() {
        return get(KEY_ENABLEAEPS, "false");
    }

    public String getEnableaepssettlement() {
        return get(KEY_ENABLEAEPSSETTLEMENT, "false");
    }

    public String getEnableekosettlement() {
        return get(KEY_ENABLEEKOSETTLEMENT, "false");
    }

    public String enableupinative() {
        // Reads the enableupinative flag. Which provider applies is asked separately through
        // upinativeapi(String).
        return get(KEY_ENABLEUPINATIVE, "false");
    }

    public String EnableShowQRCode() {
        // Reads KEY_SHOWQRCODE, "false" by default.
        return get(KEY_SHOWQRCODE, "false");
    }

    public String PgUpiMinAmount() {
        // The UPI amount bounds each read "0" until stored.
        return get(KEY_PGUPINATIVEMINAMT, "0");
    }

    public String PgUpiMaxAmount() {
        return get(KEY_PGUPINATIVEMAXAMT, "0");
    }

    /**
     * True when the stored upinativeapi (one name or a comma-separated list) names this UPI
     * provider, e.g. "icici", "iciciqr", "native", "mrobo".
     */
    public boolean upinativeapi(String api) {
        // Splits the stored value on commas and trims each part. With "qr, native" stored and api
        // "NATIVE", the second part trims to "native" and equalsIgnoreCase matches, so the result
        // is true.
        for (String name : get(KEY_UPINATIVEAPI, "").split(",")) {
            // A null api never matches, because equalsIgnoreCase(null) is false.
            if (name.trim().equalsIgnoreCase(api)) {
                return true;
            }
        }
        return false;
    }

    public String enableloan() {
        // The bill-payment flags from here to enablesubscriptionfees are each written only by
        // setLogin and default to "false".
        return get(KEY_ENABLELOAN, "false");
    }

    public String enablefastag() {
        return get(KEY_ENABLEFASTAG, "false");
    }

    public String enablecabletv() {
        return get(KEY_ENABLECABLETV, "false");
    }

    public String enablelifeinsurance() {
        return get(KEY_ENABLELIFEINSURANCE, "false");
    }

    public String enablelpggas() {
        return get(KEY_ENABLELPGGAS, "false");
    }

    public String enableclubsandassociations() {
        return get(KEY_ENABLECLUBSANDASSOCIATIONS, "false");
    }

    public String enablecreditcard() {
        return get(KEY_ENABLECREDITCARD, "false");
    }

    public String enableeducationfees() {
        return get(KEY_ENABLEEDUCATIONFEES, "false");
    }

    public String enablehealthinsurance() {
        return get(KEY_ENABLEHEALTHINSURANCE, "false");
    }

    public String enablehospital() {
        return get(KEY_ENABLEHOSPITAL, "false");
    }

    public String enablehousingsociety() {
        return get(KEY_ENABLEHOUSINGSOCIETY, "false");
    }

    public String enablemunicipalservices() {
        return get(KEY_ENABLEMUNICIPALSERVICES, "false");
    }

    public String enablemunicipaltaxes() {
        return get(KEY_ENABLEMUNICIPALTAXES, "false");
    }

    public String enablemutualfund() {
        return get(KEY_ENABLEMUTUALFUND, "false");
    }

    public String enablesubscriptionfees() {
        return get(KEY_ENABLESUBSCRIPTIONFEES, "false");
    }

    public String getEnablePanCard() {
        // Reads KEY_ENABLEPANCARDAPPLICATION.
        return get(KEY_ENABLEPANCARDAPPLICATION, "false");
    }

    public String getEnableJioBooking() {
        return get(KEY_ENABLEJIOPHONEBOOKING, "false");
    }

    public String getEnablePanCard_UTIU() {
        // Returns the stored utiusername; the method name differs from the key. The next getter
        // returns utipassword the same way.
        return get(KEY_UTIUSERNAME, "");
    }

    public String getEnablePanCard_UTIP() {
        return get(KEY_UTIPASSWORD, "");
    }

    public String getEnablePanCardAmt() {
        // Booking amounts and op codes are returned as text, empty rather than "0" when unset.
        return get(KEY_PANCARDBOOKINGAMOUNT, "");
    }

    public String getEnableJioBookingOP() {
        return get(KEY_JIOPHONEBOOKINGOPCODE, "");
    }

    public String getEnableJioBookingAmt() {
        return get(KEY_JIOPHONEBOOKINGAMOUNT, "");
    }

    public String enableipayaeps() {
        // The AEPS provider, voice and micro ATM flags below are written only by setLogin and
        // default to "false".
        return get(KEY_ENABLEIPAYAEPS, "false");
    }

    public String enablefingpayaeps() {
        return get(KEY_ENABLEFINGPAYAEPS, "false");
    }

    public String enablevoicenotification() {
        return get(KEY_ENABLEVOICENOTIFICATION, "false");
    }

    public String getEnableMicroatm() {
        return get(KEY_ENABLEMICROATM, "false");
    }

    /**
     * "gateway", "walletandgatewayseparate" or "walletandgatewaycombine" from the login reply;
     * anything else pays from the wallet.
     */
    public String defaultpaymentmode() {
        // Parses the whole stored login reply on each call, so the mode follows the latest
        // setLogin(String).
        return LOGIN_RESPONSE().getDefaultpaymentmode();
    }

    //==================== notices, referral, offers ====================

    /**
     * Raw JSON array of the login notices, read back by getNotices().
     */
    public void setNotices(String notices) {
        // Kept as text. setNoticesArray parses it back and rebuilds the notice bar.
        put(KEY_NOTICES, notices);
    }

    /**
     * The notices as one HTML line for the scrolling notice bar (getUSER_APP_NOTICE).
     */
    public void setNotices(List<NoticeBean> notices) {
        StringBuilder text = new StringBuilder();
        for (NoticeBean notice : notices) {
            // The separator goes only between entries. Notices "A" and "B" give
            // "A&nbsp;&nbsp;&nbsp;&nbsp;B", and an empty list stores an empty line. An empty first
            // message adds no separator before the second.
            if (text.length() > 0) {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            text.append(notice.getMessage());
        }
        put(KEY_APP_NOTICE, text.toString());
    }

    public String getNotices() {
        // The "[]" default lets setNoticesArray(getNotices()) run before any login. It then yields
        // an empty Constant.NOTICES and an empty notice bar.
        return get(KEY_NOTICES, "[]");
    }

    public String getUSER_APP_NOTICE() {
        // Empty until setNotices(List) or setNoticesArray builds the line.
        return get(KEY_APP_NOTICE, "");
    }

    /**
     * Rebuilds Constant.NOTICES and the notice bar from a stored notices array.
     */
    public void setNoticesArray(String notices) throws JSONException {
        JSONArray array = new JSONArray(notices);
        List<NoticeBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NoticeBean bean = new NoticeBean();
            // getString throws JSONException when message or type is missing. The method then
            // exits before Constant.NOTICES or the notice bar change.
            bean.setMessage(obj.getString("message"));
            bean.setType(obj.getString("type"));
            list.add(bean);
        }
        // Assigns a new list to the shared static rather than changing the old one, so anything
        // still holding the old list keeps the old contents.
        Constant.NOTICES = list;
        // Rebuilds KEY_APP_NOTICE from the parsed list. KEY_NOTICES itself is not rewritten here.
        setNotices(list);
    }

    public void setReferraltitle(String referraltitle) {
        // The referral page texts are each stored alone and read back as empty until set.
        put(KEY_REFERRAL_TITLE, referraltitle);
    }

    public String getReferraltitle() {
        return get(KEY_REFERRAL_TITLE, "");
    }

    public void setReferralSteps(String referralsteps) {
        put(KEY_REFERRAL_STEPS, referralsteps);
    }

    public String getReferralSteps() {
        return get(KEY_REFERRAL_STEPS, "");
    }

    public void setReferralNotes(String referralnotes) {
        put(KEY_REFERRAL_NOTES, referralnotes);
    }

    public String getReferralnotes() {
        return get(KEY_REFERRAL_NOTES, "");
    }

    /**
     * Same key as the login's referralcode, which setLogin writes afterwards.
     */
    public void setReferralcode(String referralcode) {
        put(KEY_REFERRALCODE, referralcode);
    }

    public String getReferralcode() {
        // Empty until setReferralcode or setLogin stores a code.
        return get(KEY_REFERRALCODE, "");
    }

    public void setReferralmessage(String referralmessage) {
        // Same key as the referralmessage that setLogin writes, so whichever ran last wins.
        put(KEY_REFERRALMESSAGE, referralmessage);
    }

    /**
     * The referral insight counts shown by ReferActivity on "REF_CLICK".
     */
    public void setReferralInsights(String clickCount, String userCreatedCount, String totalRewards) {
        // The three counts are applied together, and each reads "0" until stored.
        editor.putString(KEY_REFERRAL_CLICKS, clickCount);
        editor.putString(KEY_REFERRAL_USERS, userCreatedCount);
        editor.putString(KEY_REFERRAL_REWARDS, totalRewards);
        editor.apply();
    }

    public String getReferralClickCount() {
        return get(KEY_REFERRAL_CLICKS, "0");
    }

    public String getUserCreatedCount() {
        return get(KEY_REFERRAL_USERS, "0");
    }

    public String getTotalRewards() {
        return get(KEY_REFERRAL_REWARDS, "0");
    }

    public void setOffers(String enableoffer, String title, String content) {
        // Flag, title and content are applied in one batch. The flag defaults to "false" and the
        // texts to empty.
        editor.putString(KEY_OFFER_ENABLE, enableoffer);
        editor.putString(KEY_OFFER_TITLE, title);
        editor.putString(KEY_OFFER_CONTENT, content);
        editor.apply();
    }

    public String getPrefEnableOffers() {
        return get(KEY_OFFER_ENABLE, "false");
    }

    public String getPrefTitle() {
        return get(KEY_OFFER_TITLE, "");
    }

    public String getPrefContent() {
        return get(KEY_OFFER_CONTENT, "");
    }

    //==================== settings ====================

    public void setSettings(String websitename, String supportcontact, String supportemail, String supportaddress,
                            String supporthrs, String showbackground, String backgroundimagepath, String checkgst,
                            String forcegst, String gstfieldsreadonly, String allowgstskip, String isusernamemobilenumber,
                            String spaisa, String eko, String clare, String ipay, String six, String supportcallbuttonnumber,
                            String whatsappnumber, String enablepin, String enablepinforfundtransfer, String enablepinforlogin) {
        // Queues every settings field and applies them all together at the end.
        editor.putString(KEY_WEBSITENAME, websitename);
        editor.putString(KEY_SUPPORTCONTACT, supportcontact);
        editor.putString(KEY_SUPPORTEMAIL, supportemail);
        editor.putString(KEY_SUPPORTADDRESS, supportaddress);
        editor.putString(KEY_SUPPORTHRS, supporthrs);
        // Overwrites the two splash keys that setLogin also writes.
        editor.putString(KEY_SHOWBACKGROUND, showbackground);
        editor.putString(KEY_BACKGROUNDIMAGEPATH, backgroundimagepath);
        editor.putString(KEY_CHECKGST, checkgst);
        editor.putString(KEY_FORCEGST, forcegst);
        editor.putString(KEY_GSTFIELDSREADONLY, gstfieldsreadonly);
        editor.putString(KEY_ALLOWGSTSKIP, allowgstskip);
        editor.putString(KEY_ISUSERNAMEMOBILENUMBER, isusernamemobilenumber);
        // Display names for the transfer services, one key each.
        editor.putString(KEY_SPAISA_NAME, spaisa);
        editor.putString(KEY_EKO_NAME, eko);
        editor.putString(KEY_CLARE_NAME, clare);
        editor.putString(KEY_IPAY_NAME, ipay);
        editor.putString(KEY_SIX_NAME, six);
        editor.putString(KEY_SUPPORTCALLBUTTONNUMBER, supportcallbuttonnumber);
        editor.putString(KEY_WHATSAPPNUMBER, whatsappnumber);
        // The PIN flags read "false" until a settings reply stores them.
        editor.putString(KEY_ENABLEPIN, enablepin);
        editor.putString(KEY_ENABLEPINFORFUNDTRANSFER, enablepinforfundtransfer);
        editor.putString(KEY_ENABLEPINFORLOGIN, enablepinforlogin);
        editor.apply();
    }

    /**
     * Keeps the raw getsettings reply for SETTINGS_RESPONSE().
     */
    public void setSettings(String response) {
        // Stores the raw reply only. The split fields come from the other overload, so the two
        // stay in step only if the caller stores both.
        put(KEY_SETTINGS_RESPONSE, response);
    }

    /**
     * The stored getsettings reply; an empty SettingsResponse before the first one.
     */
    public SettingsResponse SETTINGS_RESPONSE() {
        // Handled the same way as LOGIN_RESPONSE(): null from the empty default becomes a blank
        // SettingsResponse, and malformed JSON throws JsonSyntaxException.
        SettingsResponse response = new Gson().fromJson(get(KEY_SETTINGS_RESPONSE, ""), SettingsResponse.class);
        return response != null ? response : new SettingsResponse();
    }

    public String getPrefSettingsWebsitename() {
        // The settings getters from here default to empty text, or "false" for flags, until
        // setSettings runs.
        return get(KEY_WEBSITENAME, "");
    }

    public String getPrefSettingsSupportcontact() {
        return get(KEY_SUPPORTCONTACT, "");
    }

    public String getPrefSettingsSupportemail() {
        return get(KEY_SUPPORTEMAIL, "");
    }

    public String getPrefSettingsSupportaddress() {
        return get(KEY_SUPPORTADDRESS, "");
    }

    public String getPrefSettingsSupporthrs() {
        return get(KEY_SUPPORTHRS, "");
    }

    public String getPrefSettingsSupportcall() {
        return get(KEY_SUPPORTCALLBUTTONNUMBER, "");
    }

    public String getPrefSettingsWhatsappNo() {
        return get(KEY_WHATSAPPNUMBER, "");
    }

    public String getPrefSettingsAllowgstskip() {
        // Reads KEY_ALLOWGSTSKIP. The other GST keys are written by setSettings but have no getter
        // here.
        return get(KEY_ALLOWGSTSKIP, "false");
    }

    public String getPrefSettingsEkoName() {
        return get(KEY_EKO_NAME, "");
    }

    public String getPrefSettingsClareName() {
        return get(KEY_CLARE_NAME, "");
    }

    public String getPrefSettingsIPayName() {
        return get(KEY_IPAY_NAME, "");
    }

    public String enablepin() {
        // Each PIN flag returns the settings reply's text as stored.
        return get(KEY_ENABLEPIN, "false");
    }

    public String enablepinforfundtransfer() {
        return get(KEY_ENABLEPINFORFUNDTRANSFER, "false");
    }

    public String enablepinforlogin() {
        return get(KEY_ENABLEPINFORLOGIN, "false");
    }

    /**
     * The settings' showbackground flag; the splash then shows filesdomain() + getSplashImage().
     */
    public String getSplashImageEnable() {
        return get(KEY_SHOWBACKGROUND, "false");
    }

    public String getSplashImage() {
        return get(KEY_BACKGROUNDIMAGEPATH, "");
    }

    //==================== device, remote config, app lists ====================

    /**
     * This device's id (DeviceUtil), made once and kept.
     */
    public String getDeviceID() {
        // The id is made on the first call and stored, so later calls and later app starts return
        // the same value until the app's data is cleared.
        String deviceId = get(KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = DeviceUtil.INSTANCE.getUniqueId();
            put(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public void setRegID(String regId) {
        // Registration id, empty until set.
        put(KEY_REG_ID, regId);
    }

    public String getRegID() {
        return get(KEY_REG_ID, "");
    }

    /**
     * The last known location, written by the location service.
     */
    public void setDeviceLOC(String latitude, String longitude) {
        // Latitude and longitude are applied together, so getDeviceLOC never pairs a new latitude
        // with an old longitude.
        editor.putString(KEY_LATITUDE, latitude);
        editor.putString(KEY_LONGITUDE, longitude);
        editor.apply();
    }

    public String getLatitude() {
        return get(KEY_LATITUDE, "");
    }

    public String getLongitude() {
        return get(KEY_LONGITUDE, "");
    }

    /**
     * "latitude,longitude", or "" before the first fix.
     */
    public String getDeviceLOC() {
        // Needs both parts. "12.97" and "77.59" give "12.97,77.59", while a missing part gives an
        // empty result rather than half a pair.
        if (getLatitude().isEmpty() || getLongitude().isEmpty()) {
            return "";
        }
        return getLatitude() + "," + getLongitude();
    }

    public void setTime24(long time) {
        editor.putLong(KEY_TIME24, time);
        editor.apply();
    }

    public long getTime24() {
        // 0 when never set.
        return pref.getLong(KEY_TIME24, 0L);
    }

    public void setAuth(String auth) {
        // KEY_AUTH and KEY_KEY are read back only as presence checks in getTariffsMplan.
        put(KEY_AUTH, auth);
    }

    public void setKEY(String key) {
        put(KEY_KEY, key);
    }

    public void setTariffsMPLAN_URL(String url) {
        // Empty until set. getTariffsMplan requires it along with the circle and both operator
        // lists.
        put(KEY_MPLAN_URL, url);
    }

    public String getTariffsMPLAN_URL() {
        return get(KEY_MPLAN_URL, "");
    }

    public void setTariffsMPLAN_CIRCLE(String circle) {
        put(KEY_MPLAN_CIRCLE, circle);
    }

    public String getTariffsMPLAN_CIRCLE() {
        return get(KEY_MPLAN_CIRCLE, "");
    }

    public void setTariffsMOBILE_OP(String operators) {
        put(KEY_MPLAN_OP, operators);
    }

    /**
     * JSON array of {operator, code, simple, roffer}.
     */
    public String getTariffsMOBILE_OP() {
        return get(KEY_MPLAN_OP, "");
    }

    public void setTariffsDTH_OP(String operators) {
        put(KEY_MPLAN_DTH_OP, operators);
    }

    public String getTariffsDTH_OP() {
        // Empty until setTariffsDTH_OP runs.
        return get(KEY_MPLAN_DTH_OP, "");
    }

    /**
     * True once the remote config values of LoginActivity.fetchRemoteConfig are all stored; login
     * stays disabled until then.
     */
    public boolean getTariffsMplan() {
        // The && chain stops at the first empty value. If only the DTH operator list is missing,
        // the result is false.
        return !get(KEY_AUTH, "").isEmpty() && !get(KEY_KEY, "").isEmpty()
                && !getTariffsMPLAN_URL().isEmpty() && !getTariffsMPLAN_CIRCLE().isEmpty()
                && !getTariffsMOBILE_OP().isEmpty() && !getTariffsDTH_OP().isEmpty();
    }

    public String getTariffsURL_DTHINFO() {
        // Returns the template unfilled, the same string on every call.
        return URL_DTHINFO;
    }

    public String getTariffsURL_DTHHEAVY() {
        return URL_DTHHEAVY;
    }

    /**
     * Operator catalogue: a JSON array of operators, loaded into Constant.OP by StaticLoadOP.
     */
    public void setOP(String operators) {
        // Stores the text only. Constant.OP changes only when StaticLoadOP is called with it.
        put(KEY_OP, operators);
    }

    public String getOP() {
        return get(KEY_OP, "");
    }

    public void StaticLoadOP(String operators) {
        // Parses without storing. Gson yields null for empty or "null" text, and Constant.OP then
        // keeps its previous list. Malformed JSON throws JsonSyntaxException.
        List<OperatorBean> list = new Gson().fromJson(operators, new TypeToken<List<OperatorBean>>() {
        }.getType());
        if (list != null) {
            Constant.OP = list;
        }
    }

    public void setProvider_Types(String providerTypes) {
        // Stores the raw text first, so it is kept even if the parse below throws.
        put(KEY_PROVIDER_TYPES, providerTypes);
        List<ProviderTypeBean> list = new Gson().fromJson(providerTypes, new TypeToken<List<ProviderTypeBean>>() {
        }.getType());
        // A null parse result leaves Constant.PROVIDER_TYPES as it was.
        if (list != null) {
            Constant.PROVIDER_TYPES = list;
        }
    }

    public void setAepsDevicelist(String devicelist) {
        // The device lists are kept as raw text and read back exactly as stored.
        put(KEY_AEPS_DEVICELIST, devicelist);
    }

    public String AepsDevicelist() {
        return get(KEY_AEPS_DEVICELIST, "");
    }

    public void setDmtDevicelist(String devicelist) {
        put(KEY_DMT_DEVICELIST, devicelist);
    }

    public String DMTDevicelist() {
        return get(KEY_DMT_DEVICELIST, "");
    }

    public void setMode(List<PaymentModeBean> modes) {
        // Serialised with Gson, so the list is stored as JSON text. A null list becomes the text
        // "null".
        put(KEY_PAYMENT_MODES, new Gson().toJson(modes));
    }

    public void setPaytmCharges(String dcupi, String ccwallet, String netbanking) {
        // The three charge values are applied together in one batch.
        editor.putString(KEY_PAYTM_DCUPI, dcupi);
        editor.putString(KEY_PAYTM_CCWALLET, ccwallet);
        editor.putString(KEY_PAYTM_NETBANKING, netbanking);
        editor.apply();
    }

    public void setNotificationLang(String lang) {
        put(KEY_NOTIFICATION_LANG, lang);
    }

    /**
     * Speech language tag, AppConfig.ENG or AppConfig.HIN.
     */
    public String getNotificationLang() {
        return get(KEY_NOTIFICATION_LANG, AppConfig.ENG);
    }

    public void setVoiceNotification(String voice) {
        put(KEY_VOICE_NOTIFICATION, voice);
    }

    public String getVoiceNotification() {
        // Unlike most flags here, this one defaults to "true".
        return get(KEY_VOICE_NOTIFICATION, "true");
    }

    /**
     * The last payment text spoken.
     */
    public void setNotificationBody(String body) {
        // Overwritten by each call, so only the latest text is kept.
        put(KEY_NOTIFICATION_BODY, body);
    }

    //==================== AEPS ====================

    public void setAepsSettings(boolean isipayaepsekyc, boolean isipayaepsdaily2fa, boolean isipayaepstxn2fa,
                                boolean isfingpayaepsekyc, boolean isfingpayaepsdaily2fa, boolean isfingpayaepstxn2fa,
                                boolean isfingpaykycapproved, boolean isfingpayv2kycapproved, String aeps2faCharge,
                                boolean isipayaepsotp, boolean isfingpayaepsotp) {
        // The booleans go in with putBoolean and must be read with getBoolean, as the getters
        // below do. The charge alone is stored as a string.
        editor.putBoolean(KEY_IPAY_AEPS_EKYC, isipayaepsekyc);
        editor.putBoolean(KEY_IPAY_AEPS_DAILY2FA, isipayaepsdaily2fa);
        editor.putBoolean(KEY_IPAY_AEPS_TXN2FA, isipayaepstxn2fa);
        editor.putBoolean(KEY_FINGPAY_AEPS_EKYC, isfingpayaepsekyc);
        editor.putBoolean(KEY_FINGPAY_AEPS_DAILY2FA, isfingpayaepsdaily2fa);
        editor.putBoolean(KEY_FINGPAY_AEPS_TXN2FA, isfingpayaepstxn2fa);
        editor.putBoolean(KEY_FINGPAY_KYC_APPROVED, isfingpaykycapproved);
        editor.putBoolean(KEY_FINGPAYV2_KYC_APPROVED, isfingpayv2kycapproved);
        editor.putString(KEY_AEPS_2FA_CHARGE, aeps2faCharge);
        editor.putBoolean(KEY_IPAY_AEPS_EKYC_OTP, isipayaepsotp);
        editor.putBoolean(KEY_FINGPAY_AEPS_EKYC_OTP, isfingpayaepsotp);
        editor.apply();
    }

    public boolean isEnableipayaepsekyc() {
        // Each AEPS flag reads false when no settings reply has stored it.
        return pref.getBoolean(KEY_IPAY_AEPS_EKYC, false);
    }

    public boolean isEnableipayaepsdaily2fa() {
        return pref.getBoolean(KEY_IPAY_AEPS_DAILY2FA, false);
    }

    public boolean isEnableipayaepstxn2fa() {
        return pref.getBoolean(KEY_IPAY_AEPS_TXN2FA, false);
    }

    public boolean enableipayaepsekycotp() {
        return pref.getBoolean(KEY_IPAY_AEPS_EKYC_OTP, false);
    }

    public boolean enablefingpayaepsekycotp() {
        return pref.getBoolean(KEY_FINGPAY_AEPS_EKYC_OTP, false);
    }

    public String aeps2facharge() {
        // The charge is text and reads "0" until stored.
        return get(KEY_AEPS_2FA_CHARGE, "0");
    }

    //==================== money transfer ====================

    /**
     * Which DMR the IPay screens serve: AppConfig.IPAY_TYPE or AppConfig.DMR6_TYPE.
     */
    public void setDMRType(String type) {
        put(KEY_DMR_TYPE, type);
    }

    public String getDMRType() {
        // Empty until setDMRType runs.
        return get(KEY_DMR_TYPE, "");
    }

    public void setCustomerNumber(String number) {
        // Customer number for this transfer flow, empty until set.
        put(KEY_CLARE_CUSTOMER, number);
    }

    public String getPrefCustomer() {
        return get(KEY_CLARE_CUSTOMER, "");
    }

    public void setEkocustomerId(String customerId) {
        put(KEY_EKO_CUSTOMER, customerId);
    }

    public String getPrefEkoCustomerId() {
        return get(KEY_EKO_CUSTOMER, "");
    }

    public void setEKOLimit(String limit) {
        put(KEY_EKO_LIMIT, limit);
    }

    public String getEKOLimit() {
        return get(KEY_EKO_LIMIT, "0");
    }

    public void setEkoSettlementBal(String unsettledamount, String unsettledamountstr) {
        // The amount and its string form are applied together.
        editor.putString(KEY_EKO_ST_BAL, unsettledamount);
        editor.putString(KEY_EKO_ST_BAL_STR, unsettledamountstr);
        editor.apply();
    }

    public String getEKOST_Bal_STR() {
        // Only the _STR form is returned. It is empty until set.
        return get(KEY_EKO_ST_BAL_STR, "");
    }

    public void setSettlementBal(String unsettledamount, String unsettledamountstr) {
        editor.putString(KEY_ST_BAL, unsettledamount);
        editor.putString(KEY_ST_BAL_STR, unsettledamountstr);
        editor.apply();
    }

    public String getST_Bal_STR() {
        return get(KEY_ST_BAL_STR, "");
    }

    /**
     * The SPaisa sender's card balance and available remit limit.
     */
    public void setValidation(String balance, String remitlimitavailable) {
        editor.putString(KEY_SP_BALANCE, balance);
        editor.putString(KEY_SP_REMITLIMIT, remitlimitavailable);
        editor.apply();
    }

    public String getPrefValidationBalance() {
        return get(KEY_SP_BALANCE, "0");
    }

    public String getPrefValidationRemitlimitavailable() {
        return get(KEY_SP_REMITLIMIT, "0");
    }

    public void setIPayCustomerNumber(String number) {
        // Remitter customer number, kept apart from the other transfer services' keys.
        put(KEY_IPAY_CUSTOMER, number);
    }

    public String getPrefIPayCustomer() {
        return get(KEY_IPAY_CUSTOMER, "");
    }

    public void setIPay504(String total) {
        put(KEY_IPAY_504, total);
    }

    public String getPrefIPay504() {
        return get(KEY_IPAY_504, "");
    }

    public void setRemitter(String id, String name, String mobile, String address, String pincode, String city,
                            String state, String kycstatus, String kycdocs, String consumedlimit, String remaininglimit,
                            String is_verified, String perm_txn_limit, String firstname, String lastname) {
        // Stores the whole remitter record in one apply(). A null field removes its key, so its
        // getter falls back, for example to "0" for the limits.
        editor.putString(KEY_IPAY_ID, id);
        editor.putString(KEY_IPAY_REMITTER_NAME, name);
        editor.putString(KEY_IPAY_MOBILE, mobile);
        editor.putString(KEY_IPAY_ADDRESS, address);
        editor.putString(KEY_IPAY_PINCODE, pincode);
        editor.putString(KEY_IPAY_CITY, city);
        editor.putString(KEY_IPAY_STATE, state);
        editor.putString(KEY_IPAY_KYCSTATUS, kycstatus);
        editor.putString(KEY_IPAY_KYCDOCS, kycdocs);
        editor.putString(KEY_IPAY_CONSUMEDLIMIT, consumedlimit);
        editor.putString(KEY_IPAY_REMAININGLIMIT, remaininglimit);
        editor.putString(KEY_IPAY_IS_VERIFIED, is_verified);
        editor.putString(KEY_IPAY_PERM_TXN_LIMIT, perm_txn_limit);
        editor.putString(KEY_IPAY_FIRSTNAME, firstname);
        editor.putString(KEY_IPAY_LASTNAME, lastname);
        editor.apply();
    }

    public void setRemitterLimit(String consumedlimit, String remaininglimit) {
        // Updates the two limits alone and leaves the rest of the remitter record as setRemitter
        // stored it.
        editor.putString(KEY_IPAY_CONSUMEDLIMIT, consumedlimit);
        editor.putString(KEY_IPAY_REMAININGLIMIT, remaininglimit);
        editor.apply();
    }

    public void setPref_IPAY_ID(String id) {
        // Replaces the remitter id alone.
        put(KEY_IPAY_ID, id);
    }

    public String getPref_IPAY_ID() {
        return get(KEY_IPAY_ID, "");
    }

    public String getPref_IPAY_NAME() {
        return get(KEY_IPAY_REMITTER_NAME, "");
    }

    public String getPref_IPAY_KYCSTATUS() {
        // KYC status, limits and verification all read "0" until a remitter is stored.
        return get(KEY_IPAY_KYCSTATUS, "0");
    }

    public String getPref_IPAY_CONSUMEDLIMIT() {
        return get(KEY_IPAY_CONSUMEDLIMIT, "0");
    }

    public String getPref_IPAY_REMAININGLIMIT() {
        return get(KEY_IPAY_REMAININGLIMIT, "0");
    }

    public void setPref_IPAY_IS_VERIFIED(String is_verified) {
        put(KEY_IPAY_IS_VERIFIED, is_verified);
    }

    /**
     * "1" once the remitter is verified, "0" before.
     */
    public String getPref_IPAY_IS_VERIFIED() {
        return get(KEY_IPAY_IS_VERIFIED, "0");
    }

    public void setReferenceKey(String referenceKey, String validity) {
        // The reference key and its validity are applied together, so readers see them as a pair.
        editor.putString(KEY_IPAY_REFERENCE_KEY, referenceKey);
        editor.putString(KEY_IPAY_VALIDITY, validity);
        editor.apply();
    }

    public String getReferenceKey() {
        return get(KEY_IPAY_REFERENCE_KEY, "");
    }

    public String getValiditySession() {
        return get(KEY_IPAY_VALIDITY, "");
    }

    public void setRemitter_Aadhaarnumber(String aadhaarNumber) {
        put(KEY_IPAY_AADHAAR, aadhaarNumber);
    }

    public String getRemitter_Aadhaarnumber() {
        return get(KEY_IPAY_AADHAAR, "");
    }

    public void setKyccharge(String kyccharge) {
        put(KEY_IPAY_KYCCHARGE, kyccharge);
    }

    public String getKyccharge() {
        return get(KEY_IPAY_KYCCHARGE, "0");
    }

    public void setIsTxnOtpRequired(String required) {
        // Stored as text and read back with the default "false".
        put(KEY_IPAY_TXN_OTP, required);
    }

    public String getIsTxnOtpRequired() {
        return get(KEY_IPAY_TXN_OTP, "false");
    }

    public void setisFaceAuthAvailable(boolean available) {
        // Boolean key, read with getBoolean with a default of false.
        editor.putBoolean(KEY_IPAY_FACE_AUTH, available);
        editor.apply();
    }

    public boolean isFaceAuthAvailable() {
        return pref.getBoolean(KEY_IPAY_FACE_AUTH, false);
    }

    public void setpidOptionWadh(String wadh) {
        put(KEY_IPAY_PID_WADH, wadh);
    }

    public String pidOptionWadh() {
        return get(KEY_IPAY_PID_WADH, "");
    }

    public void setRBLCustomerNumber(String number) {
        // Sender number, empty until set, like the gender and session below.
        put(KEY_RBL_CUSTOMER, number);
    }

    public String getPrefRblCustomer() {
        return get(KEY_RBL_CUSTOMER, "");
    }

    public void setRBLGender(String gender) {
        put(KEY_RBL_GENDER, gender);
    }

    public String getPrefRblGender() {
        return get(KEY_RBL_GENDER, "");
    }

    public void setRBLSenderName_Limit(String name, String limit) {
        // Name and limit are applied together. The limit reads "0" until set.
        editor.putString(KEY_RBL_SENDER_NAME, name);
        editor.putString(KEY_RBL_SENDER_LIMIT, limit);
        editor.apply();
    }

    public String getPrefRblSenderName() {
        return get(KEY_RBL_SENDER_NAME, "");
    }

    public String getPrefRblSenderLimit() {
        return get(KEY_RBL_SENDER_LIMIT, "0");
    }

    public void setRBLSession(String sessionId) {
        put(KEY_RBL_SESSION, sessionId);
    }

    public String getPrefRblSession() {
        return get(KEY_RBL_SESSION, "");
    }

    //==================== UI helpers ====================

    /**
     * Lets the window use the display-cutout area and pads the content by the system bars and
     * cutout insets it is given, so nothing is drawn under them.
     */
    public void ApplyDisplayCutouts(Window window, View decorView) {
        // layoutInDisplayCutoutMode exists from API 28 (P), so older devices skip this and keep
        // the default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        // The listener is set on android.R.id.content, so its padding shifts every layout the
        // activity sets as its content.
        View content = decorView.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Each side takes the largest inset of the requested types. A 24px status bar, a
                // 32px top cutout and a 48px navigation bar give top padding 32 and bottom padding
                // 48.
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                // Replaces any padding the content view had, on every inset change.
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                // Returns the insets unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * With confirm true, back first pops the fragment back stack while it holds an entry; on the
     * screen itself it closes the activity only when pressed twice within 2 seconds, the first
     * press showing a hint.
     */
    public void onBackPress(final Activity activity, boolean confirm) {
        // Only a ComponentActivity has an OnBackPressedDispatcher. Any other activity keeps its
        // own back handling.
        if (!(activity instanceof ComponentActivity)) {
            return;
        }
        ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback((ComponentActivity) activity,
                new OnBackPressedCallback(confirm) {
                    // The callback is tied to the activity's lifecycle and is enabled only when
                    // confirm is true; while disabled, the dispatcher passes back on. lastPress
                    // starts at 0, so the first press on the screen shows the hint.
                    private long lastPress;

                    @Override
                    public void handleOnBackPressed() {
                        // A back-stack pop returns before lastPress is updated, so a pop never
                        // counts as the first of the two presses.
                        if (activity instanceof FragmentActivity
                                && ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                            return;
                        }
                        // Presses at 10000 ms and 11500 ms finish the activity, because 10000 +
                        // 2000 is later than 11500. A second press at 12500 ms would show the hint
                        // again instead.
                        if (lastPress + 2000 > System.currentTimeMillis()) {
                            activity.finish();
                        } else {
                            Toast.makeText(activity, R.string.session_exit_hint, Toast.LENGTH_SHORT).show();
                        }
                        // Updated after every press, including the one that finishes, so each hint
                        // restarts the 2-second window.
                        lastPress = System.currentTimeMillis();
                    }
                });
    }

    /**
     * Shows a progress popup of the given style and returns it for dismissDialog(). tintColor 0
     * keeps the default spinner colour.
     */
    public PopupDialog showProgressPopup(Context context, Styles style, int tintColor, boolean cancelable) {
        // Configures and shows the popup before returning it. tintColor and cancelable are passed
        // straight to PopupDialog.
        PopupDialog dialog = PopupDialog.getInstance(context)
                .setStyle(style)
                .setProgressTint(tintColor)
                .setCancelable(cancelable);
        // The anonymous listener overrides nothing, so no button handling is added here.
        dialog.showDialog(new OnDialogButtonClickListener() {
        });
        return dialog;
    }

    /**
     * Shows the alert at once and returns nothing, so the caller keeps no handle to dismiss it.
     */
    public void SHOW_ALERT(Context context, Styles style, String heading, String description) {
        PopupDialog.getInstance(context)
                .setStyle(style)
                .setHeading(heading)
                .setDescription(description)
                .showDialog(new OnDialogButtonClickListener() {
                });
    }

    /**
     * Icon of a service (provider) type, e.g. "Prepaid" or AppConfig.Electricity; the rupee icon
     * for any other type.
     */
    @DrawableRes
    public int povdertypeicon(String providerType) {
        String name;
        // Matching is exact and case-sensitive. A null providerType throws NullPointerException,
        // as any switch on a null String does.
        switch (providerType) {
            case "Prepaid":
                name = "ic_prepaid";
                break;
            case "DTH":
                name = "ic_dishtv";
                break;
            case "DTH CONNECTION":
                name = "ic_dish_conn";
                break;
            case "Postpaid":
                name = "ic_postpaid";
                break;
            case "Landline":
                name = "ic_telephone";
                break;
            case "Electricity":
                name = "ic_elect";
                break;
            // Both gas types share one icon.
            case "Gas":
            case "LPG Gas":
                name = "ic_gas_icon";
                break;
            case "Data Card":
                name = "ic_datacard_icon";
                break;
            case "Broadband":
                name = "ic_router";
                break;
            case "Water Bill":
                name = "ic_water";
                break;
            case "Insurance Payment API":
                name = "ic_umbrella";
                break;
            case "Life Insurance":
                name = "ic_life_insu";
                break;
            case "FASTag":
                name = "ic_fastag";
                break;
            case "Cable TV":
                name = "ic_cabletv";
                break;
            case "Loan":
                name = "ic_loan";
                break;
            case "Wallets":
                name = "ic_wallet";
                break;
            case "Traffic Challan":
                name = "ic_challan";
                break;
            // Any unlisted type gets ic_rupees, including "prepaid" in lower case.
            default:
                name = "ic_rupees";
                break;
        }
        // Looks the name up at run time among this package's drawables, using the constructor's
        // context. getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

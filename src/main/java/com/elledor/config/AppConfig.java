/*
 * Holds the app's shared settings as public static fields on one class: server endpoint URLs built
 * by joining strings onto a few base addresses, request parameter and Intent extra keys, display
 * labels and messages, status words with matching color strings, and slots for callback listeners
 * and counters. No methods run here; the field initializers execute once, in textual order, when
 * the class is first used, and each derived URL copies its base's value at that moment. Most
 * fields are not final, so any code can reassign them, and the listener, Context and counter
 * fields act as process-wide mutable state rather than constants.
 */
package com.elledor.config;

import android.content.Context;

import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.TransactionsListener;
import com.elledor.plan.planlistener.SelectListener;
import com.elledor.rbldmr.listener.TabRefershListener;
import com.elledor.secure.PinListener;

/**
 * There are no methods and every member is static, so callers read and write fields as
 * AppConfig.NAME and never need an instance.
 */
public class AppConfig {
    /**
     * Kept as text, so comparing with compareTo goes character by character:
     * "2.10".compareTo("2.8") is negative because '1' sorts before '8'.
     */
    public static String VERSION_NAME="2.8";
    /**
     * Starts false; being non-final, it can be switched at run time, and every reader sees the
     * current value.
     */
    public static boolean LOG = false;
    /**
     * Has no trailing slash, and every endpoint built from it appends a path starting with a
     * slash, so USER_LOGIN_URL is this value followed by /login. The derived fields hold the
     * joined text captured at class initialization, so reassigning BASE_URL later leaves them on
     * the old address.
     */
    public static String BASE_URL = "https://www.payportal.example/ws/mobile/v5";
    /**
     * Site root with no trailing slash, reused below as the prefix for payment callbacks, invoice
     * prints and KYC paths; reassigning it later does not change those.
     */
    public static String IMG_URL = "https://www.payportal.example";
    public static String DIRECTORY_CREATE_ERROR = "Oops! Failed create  Android File Upload directory";
    /**
     * A relative path, so where it lands depends on the base directory a caller joins it to; the
     * leading dot hides the top folder from ordinary listings on Unix-like file systems.
     */
    public static final String PATH_IMAGE = ".recharge/Images";
    /** Authority of the share FileProvider that the manifest declares. */
    public static final String FILE_PROVIDER = "com.anni.shareimage.fileprovider";
    /**
     * The dot is part of the value, so a file name is formed by appending it directly; a base name
     * of 12 gives 12.jpg, and ICON_FORMAT gives 12.png.
     */
    public static String ICON_FORMAT_JPG = ".jpg";
    public static String ICON_FORMAT = ".png";
    /**
     * The four-letter text null, not a null reference; equals against it matches only a string
     * spelled that way, and a real null still needs its own check.
     */
    public static String NULL = "null";
    /**
     * Ends at id=, so a package name appended becomes the id query value; the market scheme is
     * opened by an installed store app, while PLAY_STORE is an ordinary web address.
     */
    public static String MARKET_PLAY_STORE = "market://details?id=";
    public static String PLAY_STORE = "http://play.google.com/store/apps/details?id=";
    /**
     * The phone parameter holds the literal token TEXT and the URL ends at text=, so whatever is
     * concatenated after it becomes the message value; spaces and other reserved characters in
     * that message must be URL-encoded before appending.
     */
    public static String WHSAPP = "https://api.whatsapp.com/send?phone=TEXT&text=";
    /**
     * HTML line-break markup; it breaks lines only where text is rendered as HTML, as in the
     * ERROR503 message.
     */
    public static String BR = "<br/>";
    /**
     * Patterns in SimpleDateFormat syntax, where MM is month and mm would be minutes; the two
     * differ only in field order, so converting between them means parsing with one and formatting
     * with the other.
     */
    public static String YYYY_MM_DD = "yyyy-MM-dd";
    public static String DD_MM_YYYY = "dd-MM-yyyy";
    public static String USER_TOKEN = "00";
    public static String USER_LOGOUT = "logout";
    public static String PLEASEWAIT = "please wait...";

    /**
     * The number in ERROR404, ERROR500, ERROR503 and ERROR504 is the HTTP status each message
     * describes; ERROR is the generic fallback text.
     */
    public static String ERROR = "Internal Server Error";
    public static String ERROR404 = "The requested resource could not be found but may be available in the future.";
    public static String ERROR500 = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    /**
     * Escapes give curly apostrophes and an em dash, and the <br/> tags show literally in a plain
     * text view, so this message needs HTML rendering to break lines.
     */
    public static String ERROR503 = "We\u2019ll be back soon!<br/>Sorry for the inconvenience as we\u2019re performing some maintenance at the moment. We\u2019ll be back online shortly!<br/>\u2014 Dev Team<br/>";
    public static String ERROR504 = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";

    public static String VER = "version";
    /**
     * Final, unlike most neighbours, and ends with the rupee sign and a space, so appending 1500
     * yields Available Monthly Limit ₹ 1500.
     */
    public static final String AVAILLIMIT="Available Monthly Limit ₹ ";

    /**
     * The trailing space lets a number be appended directly: VERSION + VERSION_NAME gives Version
     * 2.8.
     */
    public static String VERSION = "Version ";

    /**
     * Built from a literal rather than BASE_URL or IMG_URL, so it does not follow changes to
     * either.
     */
    public static String Bill = "https://www.payportal.example/ws/viewbill";
    /**
     * Five status words in one statement; equals is case-sensitive, so a status arriving as failed
     * would not match FAILED_TEXT.
     */
    public static String FAILED_TEXT = "FAILED", SUCCESS_TEXT = "SUCCESS", RECHARGECOM_TEXT = "RECHARGECOM", PENDING_TEXT = "PENDING",REFUND_TEXT="REFUND";
    /**
     * Colors paired by name with the status words above. Most use #AARRGGBB with an alpha byte,
     * while REFUND, WHITE and WARNING use six-digit #RRGGBB; Android's Color.parseColor accepts
     * both and treats the six-digit form as fully opaque.
     */
    public static String
            FAILED = "#ffff4444",
            SUCCESS = "#ff43ba02",
            PENDING = "#ff33b5e5",
            REFUND = "#9C27B0",
            CANCEL = "#FFA9A7A8",
            CONTINUE = "#22BB00",
            ORANGE = "#FF3D00",
            WHITE = "#FFFFFF",
            WARNING = "#f4b400";

    /**
     * No separators and HH is the 24-hour field, so formatted values of equal length sort in time
     * order as plain text.
     */
    public static final String YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";
    /**
     * Null until some code assigns it; the static field keeps whatever Context was stored
     * reachable until it is overwritten, and readers get whichever object was assigned last.
     */
    public static Context CONTEXTDATA;
    /**
     * Each field holds at most one listener: assigning replaces the previous one, and with no
     * initializer all start null, so code calling through them must check for null first.
     */
    public static BalUpdateListener BALUPDATELISTENER, BALUPDATELISTENER_CR_DR, BALUPDATELISTENER_WALLET, BALUPDATELISTENER_MONEY, BALUPDATELISTENER_MONEY_EKO, BALUPDATELISTENER_CUSTOMTAB;
    public static BalUpdateListener NOTIFICATION_BELL;
    public static DeleteListener DELETELISTENER;
    /**
     * Every endpoint here is BASE_URL plus a slash-led path, evaluated left to right at class
     * initialization; HISTORY_URL ends in /transactions and DMRHISTORY_URL in /transactionsdmr.
     * Paths keep their exact case, such as /loginOTP and /tranSearch, and must be copied that way
     * when adding entries.
     */
    public static String USER_LOGIN_URL = BASE_URL + "/login",
            VERIFYTOKE_URL = BASE_URL + "/verifytoken", GET_LOGIN_OTPNOAUTH1_URL = BASE_URL + "/getloginotpnoauth1",
            LOGIN_OTP_NO_AUTH_URL = BASE_URL + "/loginotpnoauth",
            USER_LOGIN_OTP_URL = BASE_URL + "/loginOTP",
            USER_PASSWORD_FORGOT_URL = BASE_URL + "/forgot",
            USER_REGISTER_URL = BASE_URL + "/register",
            OPERATORS_LIST_URL = BASE_URL + "/operators",
            AUTO_LOAD_OPERATORS_URL = BASE_URL + "/getoperator",
            HISTORY_URL = BASE_URL + "/transactions",
            DMRHISTORY_URL = BASE_URL + "/transactionsdmr",
            RECHARGE_URL = BASE_URL + "/recharge",
            TRANSACTION_URL = BASE_URL + "/tranSearch",
            COMPLAINT_URL = BASE_URL + "/complaint",
            CHANGEPASSWORD_URL = BASE_URL + "/change",
            COMMISSION_URL = BASE_URL + "/commission",
            BANK_URL = BASE_URL + "/banks",
            SETTINGS_URL = BASE_URL + "/getsettings",
            FEEDBACK_URL = BASE_URL + "/feedback",
            LASTTEN_URL = BASE_URL + "/getlasttentxns",
            CREATE_URL = BASE_URL + "/createuser",
            PACKAGES_URL = BASE_URL + "/packages",
            PROVIDERTYPES_URL = BASE_URL + "/providertypes",
            PAYMENTMODES_URL = BASE_URL + "/paymentmodes",
            ADDBALANCE_URL = BASE_URL + "/addbalance",
            REVERSEBALANCE_URL = BASE_URL + "/reversebalance",
            USERLIST_URL = BASE_URL + "/users",
            SEARCHUSERLIST_URL = BASE_URL + "/searchuser",
            PAYMENTREQUEST_URL = BASE_URL + "/paymentrequest",
            MYPAYMENTREQUEST_LIST_URL = BASE_URL + "/mypaymentrequests",
            MYPAYMENTREQUEST_LISTDELETE_URL = BASE_URL + "/paymentrequestdelete",
            PAYMENTREQUEST_LIST_URL = BASE_URL + "/paymentrequests",
            UPDATEPAYMENTREQUESTSTATUS_URL = BASE_URL + "/updatepaymentrequeststatus",
            MYSTATEMENT_LIST_URL = BASE_URL + "/mystatement",
            MYSTATEMENTNEW_LIST_URL = BASE_URL + "/mystatementnew",
            USER_UPDATE_URL = BASE_URL + "/updateprofile",
            DOWNLINE_USERS_URL = BASE_URL + "/getdownlineusers",
            DOWNLINE_URL = BASE_URL + "/getdownlinetransactions",
            MYSTATEMENTNEW_DMR_LIST_URL = BASE_URL + "/mystatementnewdmr",
            NOTIFICATIONS_URL = BASE_URL + "/notifications",
            CLEARNOTIFICATIONS_URL = BASE_URL + "/clearnotifications",
            NOTIFICATIONS_V2_URL = BASE_URL + "/notifications_v2",
            READ_NOTIFICATIONS_URL = BASE_URL + "/readnotifications",
            TODAYSREPORT_URL = BASE_URL + "/todaysreport",
            TODAYSREPORT_DMR_URL = BASE_URL + "/todaysreportdmr",
            FUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatement",
            DMRFUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatementdmr",
            FUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatement",
            DMRFUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatementdmr",
            USER_UPDATEKYC_URL = BASE_URL + "/updatekyc",
            USER_GETSLIDER_URL = BASE_URL + "/getsliderimages",
            USER_GETSLIDER2_URL = BASE_URL + "/getsliderimages2",
            USER_GETNAME_BY_URL = BASE_URL + "/getnamebyusername",
            USER_ADDBAL_QRCODE_URL = BASE_URL + "/addbalanceqrcode",
            CALLME_URL = BASE_URL + "/callme",
            USER_LOGOUT_ALL_DEVICES_URL = BASE_URL + "/logoutalldevices",
            USER_LOGOUT_URL = BASE_URL + "/logout",
            OFFERDATA_URL = BASE_URL + "/getofferdata",
            WINNER_URL = BASE_URL + "/getwinnersdata2",
            MOVE_WALLET_URL = BASE_URL + "/movewallet",
            MOVE_WALLET_MAIN_DMR_URL = BASE_URL + "/movewallet_main_dmr",
            IPAY_GET_DMR_HISTORY = BASE_URL + "/getipaydmrhistory",
            USER_JIOPHONE_REQ_OTP_URL = BASE_URL + "/jiophonerequestotp",
            USER_JIOPHONEVALIDATE_OTP_URL = BASE_URL + "/jiophonevalidateotp";

    /**
     * Single PIN callback slot, explicitly null until a screen sets it; a second assignment
     * replaces the first listener.
     */
    public static PinListener MPIN = null;
    /**
     * Enable, disable and reset each come with a separate ...verify endpoint, so by name those
     * flows span two requests, while VERIFYPIN_URL stands alone.
     */
    public static String RESETPIN_URL = BASE_URL + "/resetpin",
            RESETPINVERIFY_URL = BASE_URL + "/resetpinverify",
            VERIFYPIN_URL = BASE_URL + "/verifypin",
            ENABLEPIN_URL = BASE_URL + "/enablepin",
            ENABLEPINVERIFY_URL = BASE_URL + "/enablepinverify",
            DISABLEPIN_URL = BASE_URL + "/disablepin",
            DISABLEPINVERIFY_URL = BASE_URL + "/disablepinverify";

    public static String AEPS_INITIATEEKOAEPS_URL = BASE_URL + "/initiateekoaeps";
    /**
     * These paths differ only by suffix (_v3, _v5, _v6, _mg and the provider words), so picking
     * the wrong constant reaches a different server handler with no local error.
     */
    public static String
            GENERATE_MYQR_RAZORPAY_URL = BASE_URL + "/generatemyqr_razorpay",
            GENERATE_ORORDER_UPI_V5_URL = BASE_URL + "/generatororderupinative_v5",
            GENERATE_MYQR_ICICI_URL = BASE_URL + "/generatemyqr_icici",
            GENERATE_ORORDER_UPI_URL = BASE_URL + "/generatororderupinative_v3",
            GENERATE_ORORDER_M_ROB_UPI_URL = BASE_URL + "/generatororderupinative_mg",
            GENERATE_MYQR_CASHFREE_URL = BASE_URL + "/generatemyqr_cashfree",
            GENERATE_ORORDER_UPI_CASH_FREE_URL = BASE_URL + "/generatororderupinative_v6";
    /**
     * Three endpoints in one statement; FINGPAY_AEPS_REPORT lacks the _URL suffix but is built the
     * same way from BASE_URL.
     */
    public static String INITIATE_FINGPAY_MATM_TXN_URL = BASE_URL + "/initiatefingpaymatmtxn",
            FINGPAY_MATM_GET_TXN_URL = BASE_URL + "/fingpay_getmatmtxns",
            FINGPAY_AEPS_REPORT = BASE_URL + "/getaeptxns";

    /**
     * A base separate from BASE_URL; USER_PLANS_URL copies this value once at initialization and
     * is not affected by a later reassignment.
     */
    public static String DTHCONN_URL = "https://www.payportal.example/ws/dthcon";
    public static String USER_PLANS_URL = DTHCONN_URL + "/getplans";

    //DMR
    public static String
            DMRBASE_URL = "https://www.payportal.example/ws/dmrSPaisa",
            GETBALANCE_URL = DMRBASE_URL + "/getBalance",
            VALIDATE_URL = DMRBASE_URL + "/validateCustomer",
            REGISTER_URL = DMRBASE_URL + "/registerCustomer",
            ADDBENEFICIARY_URL = DMRBASE_URL + "/addBeneficiary",
            ADDBENEFICIARYOTC_URL = DMRBASE_URL + "/addBeneficiaryOTC",
            ADDBENEFICIARYOTCRESEND_URL = DMRBASE_URL + "/addBeneficiaryOTCResend",
            GETBENEFICIARIES_URL = DMRBASE_URL + "/getBeneficiaries",
            REMIT_URL = DMRBASE_URL + "/remit",
            DELETEBENEFICIARY_URL = DMRBASE_URL + "/deleteBeneficiary",
            REINITIALIZE_URL = DMRBASE_URL + "/reInitialize",
            GETBANK_IFSC_URL = DMRBASE_URL + "/getbanks",
            GET_TRANS_URL = DMRBASE_URL + "/getTransactionHistory",
            VALIDATE_BENE__URL = DMRBASE_URL + "/validateBeneficiary";
    /**
     * The payment URLs are layered: PAY_URL is PAYU_URL plus /getPayUData and PAYU_URL is IMG_URL
     * plus /ws, so PAY_URL ends in /ws/getPayUData. Each layer copies its parent's value at
     * initialization, so declaration order must keep parents above children.
     */
    public static String PAYU_URL=IMG_URL + "/ws";
    public static String PAYU_SUCCESS_URL=IMG_URL + "/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String PAYU_FAIL_URL=IMG_URL + "/integrations/PayUMoney/callbackPayUFail.ashx";
    public static String PAY_URL=PAYU_URL+"/getPayUData";
    /**
     * Unlike its neighbours this one hangs off BASE_URL, not IMG_URL.
     */
    public static String GENERAT_ORORDER_PAYUMONEY=BASE_URL+"/generatororderpayumoney";

    //Service types
    public static String DTH_TOLLFREE = "Tollfree Numbers", UTILITIES = "Utilities",
            LPG_Gas = "LPG Gas", Electricity = "Electricity", Landline = "Landline",
            Water = "Water Bill", Banking = "Banking", Postpaid = "Postpaid",
            Mutual_Fund = "Mutual Fund", Data_Card = "Data Card", Gift_Vouchers = "Gift Vouchers",
            FASTag = "FASTag", Broadband = "Broadband", Flight = "Flight",
            WALLET_RECHARGE = "Wallets", Insurance = "Insurance Payment API", Health_Insurance = "Health Insurance",
            Bus_Ticket = "Bus Ticket", Payouts = "Payouts", Hospital = "Hospital", Antivirus = "Antivirus",
            TRAFFIC_CHALLAN = "Traffic Challan", CMS = "CMS", Education_Fees = "Education Fees",
            Hotel = "Hotel", Municipal_Services = "Municipal Services", Cable_TV = "Cable TV",
            Municipal_Taxes = "Municipal Taxes", Utilities = "Utilities", Credit_Card = "Credit Card",
            Subscription_Fees = "Subscription Fees",LOAN="Loan",
            AEPS = "AEPS" ,Prepaid="Prepaid",Metro="Metro",
            DTH="DTH",Train="Train",Movie_Tickets="Movie Tickets",Life_Insurance="Life Insurance",
            Housing_Society="Housing Society",Clubs_and_Associations="Clubs and Associations",
            Gas="Gas",DTHCONNS="DTH CONNECTION",R_OFFER="R-Offer",CASHBACK="CashBack",JIO_PHONE="JioPhone";
    /**
     * Home-tile labels with embedded newlines that split them over two lines; CASHBACK_HOME ends
     * in a newline, leaving an empty second line. Because of the breaks none equals the
     * single-line service names above, e.g. CASHBACK_HOME is not equal to CASHBACK.
     */
    public static String CASHBACK_HOME="CashBack\n",
            PAN_HOME="PAN\nApplication",PAN_SERVICES="PAN Service Agent (PSA)",INSURANCE_HOME="Premium\nPayments",
            BUS_HOME="Bus\nTicket",JIO_PHONE_HOME="Jio Phone\nBooking",TRAIN_HOME="Railway\nTicket",CASH_WITHDRAWAL_HOME="Cash\nWithdrawal",
            SHOPPING_HOME="Shopping\nMall",DTH_CONN_HOME="New DTH\nConnection";
    /**
     * The right-hand strings are key names; TITLE has the same text as V_T below, so either
     * constant addresses the same key.
     */
    public static String TITLE = "title",
            MESSAGE = "message", JSON = "json", UID = "uid", PWD = "pwd", IP = "ip", LOC = "location", REG = "regid";
    /**
     * NAME and IPAY_NAME share the text name, MOBILE equals IPAY_MOBILE, and AADHAAR_NUMBER equals
     * AADHAARNUMBER and PARAM_AADHAAR_NUMBER, so each group addresses one key.
     */
    public static String OTP = "otp", MOBILE = "mobile", EMAIL = "email", NAME = "name", OUTLETNAME="outletname", FNAME = "fname",
            MNAME = "mname", LNAME = "lname", PROFILEIMAGE = "profileimage",
            DOB = "dob", AADHAAR_NUMBER = "aadhaarnumber", PANCARD_NO = "pancard",  GSTIN = "gstin",  AADHAARCOPY="aadhaarcopy",
            PANCOPY="pancopy",CITY="city",
            ADDRESS = "address",TALUK = "taluk",DISTRICT = "district",STATE = "state", PINCODE = "pincode",VOTERID_NUMBER = "voteridnumber";
    public static String API_TOKEN = "apiToken";

    /**
     * IFSC_CODE has the same text as RBL_INTENT_IFSC, INTENT_IFSC, IPAY_INTENT_IFSC and CL_IFSC,
     * while the IFSC constant further down is upper case and so a different key.
     */
    public static String ACNUMBER = "acnumber", IFSC_CODE = "ifsc";
    public static String OFFSET = "offset";
    public static String ROWS = "rows";
    public static String DATE1 = "dt1";
    public static String DATE2 = "dt2";
    /**
     * Paging values are kept as strings so they drop straight into string request parameters;
     * arithmetic needs parsing first, e.g. Integer.parseInt(OFFSET_NO) + Integer.parseInt(ROWS_NO)
     * is 50.
     */
    public static String ROWS_NO = "50";
    public static String OFFSET_NO = "0";
    /**
     * Mutable ints shared across the process, both starting at 0; because statics live only as
     * long as the loaded class, they return to 0 whenever the app process is recreated.
     */
    public static int HISTORY_SIZE_COMPARE = 0, NOTIFICATION = 0;
    public static String OFFSET_LAST = "10";
    public static boolean SHOW_DIALOG = true, SHOW_DIALOG_FALSE = false;
    /**
     * An int, while OFFSET_LAST and OFFSET_NO are strings, so comparing them needs an explicit
     * conversion.
     */
    public static int OFFSET_COMPARE = 20;

    /**
     * Process-wide int starting at 0, with the same lifetime as HISTORY_SIZE_COMPARE.
     */
    public static int USER_SIZE_COMPARE = 0;
    public static String MN = "mn";
    public static String PROVIDERTYPE = "providertype";
    public static String PROVIDERTYPEID = "serviceproviderid";
    public static String FORMAT = "format";
    public static String OP = "op";
    public static String AMT = "amt";
    public static String CUSTMN = "custmn";
    public static String FIELD1 = "field1";
    public static String FIELD2 = "field2";
    public static String FIELD3 = "field3";
    public static String FIELD4 = "field4";
    public static String FIELD5 = "field5";
    public static String FIELD6 = "field6";
    public static String FIELD7 = "field7";
    public static String FIELD8 = "field8";
    public static String FIELD9 = "field9";
    public static String FIELD10 = "field10";
    public static String TEXT = "text";
    public static String VIEWBILLDATA = "viewbilldata";
    public static String REQID = "reqid";
    public static String REASON = "reason";
    public static String OLDPASSWORD = "oldpassword";
    public static String NEWPASSWORD = "newpassword";
    public static int TIME_SEC = 1000;
    public static String ROLL_BAR = "0";

    public static boolean LOAD = true;
    /**
     * OTP_DELIMITER is a colon, which has no special meaning in the regular expression
     * String.split takes, so splitting on it works literally. MORE_EMPTY is one space, not empty,
     * so isEmpty() is false for it though trim().isEmpty() is true; MORE_COMMISSION ends in a
     * space, so equals against the text without it fails.
     */
    public static String
            SMS_ORIGIN = "ONE",
            OTP_DELIMITER = ":",
            TODAY_REPORT = "Reports",
            MORE_DASHBOARD = "DashBoard",
            MORE_TRANSACTION_REPORTS = "Transaction Reports",
            MORE_RECHARGE_HISTORY = "Recharge Reports",
            MORE_DMR_HISTORY = "DMR Transaction Reports",
            MORE_DOWNLINE_HISTORY = "DownLine Transaction History",
            MORE_TRANSACTION_SEARCH = "Transaction Search",
            MORE_COMMISSION = "Recharge Commission ",
            MORE_BANK = "Bank Details",
            MORE_PAYMENT_REQUEST = "Payment Request",
            MORE_ACCOUNT_FILLS = "Account Fills",
            MORE_DMR_ACCOUNT_FILLS = "DMR Account Fills",
            MORE_USER_PAYMENT_REQUEST = "User Payment Request",
            MORE_VIEWBILL = "View Bill",
            MORE_KYC = "KYC Update",
            MORE_PROFILE = "Profile",
            MORE_CHANGE_PASSWORD = "Change Password",
            MORE_NOTIFICATION = "Notifications",
            MORE_CONTACT_US = "Contact Us",
            MORE_ABOUT_US = "About Us",
            MORE_SHARE = "Share Your Feedback",
            MORE_LOGOUT = "Logout",
            MORE_EMPTY = " ";

    /**
     * Each DMR label is its non-DMR counterpart with a DMR prefix, so the two never compare equal.
     */
    public static String
            MORE_FUND_TRANSFER_STATEMENT = "Fund Transfer Statement",
            MORE_DMR_FUND_TRANSFER_STATEMENT = "DMR Fund Transfer Statement",
            MORE_FUND_RECEIVED_STATEMENT = "Fund Received Statement",
            MORE_DMR_FUND_RECEIVED_STATEMENT = "DMR Fund Received Statement";

    /**
     * These hold the same four texts as VENDOR, DEALER, MDEALER and SDEALER, so comparisons
     * against either set give the same result, but they are separate fields and reassigning one
     * leaves the other unchanged.
     */
    public static String MORE_VENDOR = "Retailer Panel", MORE_DEALER = "Distributor Panel", MORE_MDEALER = "Master Distributor Panel", MORE_SDEALER = "Super Distributor Panel";

    public static String
            VENDOR = "Retailer Panel",
            DEALER = "Distributor Panel",
            MDEALER = "Master Distributor Panel",
            SDEALER = "Super Distributor Panel";

    /**
     * Plain text naming methods, parentheses included; renaming those methods does not update
     * these values.
     */
    public static String
            ON_CREATE = "oncreate()",
            SETANIMATIONLOGIN = "setAnimationLogin()",
            ANIMATIONLOGIN2  = "animationLogin2()",
            ANIMATIONLOGIN3  = "animationLogin3()";
    /**
     * Pieces that wrap an amount: ACCOUNT_BAL + "250" + SIGN_CR produces Balance : ₹ 250 CR, since
     * SIGN_CR and SIGN_DR carry a leading space and the prefix a trailing one. Account_Balance
     * puts the rupee sign on a new line after its label.
     */
    public static String
            Account_Balance = "Account Balance is \n \u20B9 ",
            ACCOUNT_BAL = "Balance : \u20B9 ", RUPEE_SIGN = "\u20B9 ", MAIN = "Main ", DMR = "DMR ", SIGN_CR = " CR", SIGN_DR = " DR";

    /**
     * CARD and LIMIT begin with a code point from Unicode's private use range, which shows as a
     * glyph only when drawn with a font that defines one there; VALID_TEXT quotes ₹ 5 deducted and
     * ₹ 1 credited.
     */
    public static String CARD = "\uf0d6 Card Balance \u20B9 ",
            LIMIT = "\uf283 Transfer Limit Available \u20B9 ",
            VALID_TEXT = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?",
            YOUR_ACCOUNT_BALANCE = "Your Account Balance is \n \u20B9 ";
    /**
     * Values keep mixed case such as mothersMaidenName; JSON names and Bundle keys match
     * case-sensitively, so the spelling must stay exact.
     */
    public static String SESSION = "session", NUMBER = "number", PIN = "pin", FIRSTNAME = "firstname", LASTNAME = "lastname", MOTHERSMAIDENNAME = "mothersMaidenName",
            STATECODE = "statecode", BIRTHDAY = "birthday", GENDER = "gender";
    /**
     * Keys here are camel case like benIFSC, which differs from BENEIFSC below (beneifsc); they
     * are distinct keys despite similar meaning.
     */
    public static String BENACCOUNTNUMBER = "benAccountNumber", BENNICK = "benNick", BENIFSC = "benIFSC", BENNAME = "benName", BENMOBILE = "benMobile", OTC = "otc", OTCREFCODE = "otcrefcode";
    public static String BENECODE = "benecode";
    public static String BENEIFSC = "beneifsc";
    /**
     * AMOUNT shares the text amount with RBL_INTENT_AMT, while INTENT_AMT and AMT use amt, a
     * different key.
     */
    public static String AMOUNT = "amount";
    public static String TRANSREFID = "transRefId";
    public static String IMPSTYPE = "impstype";
    public static boolean DMRBAL_LOAD = true;

    /**
     * Upper-case words, distinct from the lower-case otc and ifsc keys declared elsewhere.
     */
    public static String OTC_CODE = "OTC", CUST = "CUST", IFSC = "IFSC";
    public static String ROLE = "role";
    public static String PACKAGEID = "packageid";
    public static String USERNAME = "username";
    public static String ADDRESSADD = "Address";

    /**
     * Role names compared with equals are case-sensitive; ROLE_USER is all lower case while the
     * others start with a capital.
     */
    public static String ROLE_USER = "user";
    public static String ROLE_VENDOR = "Vendor";
    public static String ROLE_MEMBER = "Member";
    public static String ROLE_DEALER = "Dealer";
    public static String ROLE_MDEALER = "MDealer";
    public static String ROLE_SDEALER = "SDealer";
    /**
     * Three independent flags; CALL_MODE alone starts false.
     */
    public static boolean PAYMENT_MODE = true, BANK_ID_MODE = true, CALL_MODE = false;
    public static String PAYMENTMODEID = "paymentmodeid";
    public static String PAYMENTINFO = "paymentinfo";
    public static String BANKID = "bankid";
    public static String INPUT = "input";
    /**
     * TYPE, SELECTTYPE and RBL_INTENT_TYPE all hold type, so putting extras under more than one of
     * them in the same Bundle keeps only the last value written.
     */
    public static String TYPE = "type";
    public static String PRID = "prid";
    public static String STATUS = "status";
    public static String FROM = "from";
    public static String TO = "to";
    /**
     * Same text as INTENT_ID, so both address one key.
     */
    public static String ID = "id";

    public static BalUpdateListener BALUPDATELISTENER_RBL = null, BALUPDATELISTENER_LIMIT_RBL = null;

    public static TabRefershListener TAB_REFERSH_LISTENER = null;

    /**
     * Same text as VALID_TEXT but a separate field; editing one leaves the other unchanged.
     */
    public static String RBL_VALID_TEXT = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    /**
     * These share text with the INTENT_ keys below (bencode, acname, acno, ifsc), so values stored
     * under either name collide; RBL_INTENT_AMT is amount while INTENT_AMT is amt.
     */
    public static String RBL_INTENT_BENCODE = "bencode";
    public static String RBL_INTENT_ORGACNO = "orgackno";
    public static String RBL_INTENT_NAME = "acname";
    public static String RBL_INTENT_BANK = "bank";
    public static String RBL_INTENT_IFSC = "ifsc";
    public static String RBL_INTENT_NO = "acno";
    public static String RBL_INTENT_TYPE = "type";
    public static String RBL_INTENT_AMT = "amount";
    public static String RBL_INTENT_TRANSID = "tranid";

    /**
     * Shared int starting at 0; any screen can overwrite it, and readers see the last value
     * written.
     */
    public static int POSITION = 0;

    /**
     * The parts carry their own slashes: the root ends in one and each folder ends in one, so
     * RBL_BASE_URL + RBL_DMR_URL + "Login" reads root, then ws/rbldmr/Login. Dropping a trailing
     * slash here would merge two path segments.
     */
    public static String RBL_BASE_URL = "https://www.payportal.example/", RBL_MEIN_URL = "ws/mobile/v5/", RBL_DMR_URL = "ws/rbldmr/";

    /**
     * Final, yet built from non-final bases, so each value is fixed from whatever the bases held
     * at initialization and later reassignment has no effect. RBL_VALIDATE_URL and
     * RBL_TRANSFER_URL use RBL_MEIN_URL, the same ws/mobile/v5/ path as BASE_URL; the rest use
     * RBL_DMR_URL.
     */
    public static final String RBL_LOGIN_URL = RBL_BASE_URL+RBL_DMR_URL+"Login",
            RBL_KEEPALIVE_URL = RBL_BASE_URL+RBL_DMR_URL+"KeepAlive",
            RBL_QUERYREGISTRATION_URL = RBL_BASE_URL+RBL_DMR_URL+"QueryRegistration",
            RBL_SENDERREGISTRATION_URL = RBL_BASE_URL+RBL_DMR_URL+"SenderRegistration",
            RBL_QUERYBENEFICIARYLIST_URL = RBL_BASE_URL+RBL_DMR_URL+"QueryBeneficiaryList",
            RBL_BENEFICIARYREGISTRATION_URL = RBL_BASE_URL+RBL_DMR_URL+"BeneficiaryRegistration",
            RBL_RESENDBENEFICIARYREGISTRATIONOTP_URL = RBL_BASE_URL+RBL_DMR_URL+"ReSendBeneficiaryRegistrationOTP",
            RBL_VALIDATEBENEFICIARYREGISTRATION_URL = RBL_BASE_URL+RBL_DMR_URL+"ValidateBeneficiaryRegistration",
            RBL_DEACTIVATEBENEFICIARY_URL = RBL_BASE_URL+RBL_DMR_URL+"DeactivateBeneficiary",
            RBL_VALIDATEDEACTIVATEBENEFICIARY_URL = RBL_BASE_URL+RBL_DMR_URL+"ValidateDeactivateBeneficiary",
            RBL_GETHISTORY_URL = RBL_BASE_URL+RBL_DMR_URL+"gethistory",
            RBL_VALIDATEREFUNDTRANSACTIONACVERIFY_URL = RBL_BASE_URL+RBL_DMR_URL+"ValidateRefundTransactionAcVerify",
            RBL_REFUNDTRANSACTION_URL = RBL_BASE_URL+RBL_DMR_URL+"RefundTransaction",
            RBL_VALIDATEREFUNDTRANSACTION_URL = RBL_BASE_URL+RBL_DMR_URL+"ValidateRefundTransaction",
            RBL_VALIDATE_URL = RBL_BASE_URL+RBL_MEIN_URL+"Rechargerbl",
            RBL_TRANSFER_URL = RBL_BASE_URL+RBL_MEIN_URL+"Recharge";

    /**
     * Keys start with capitals (BankAccountNumber, SessionID) unlike most keys in this class; a
     * lower-case spelling is a different key.
     */
    public static final String RBL_BANKACCOUNTNUMBER = "BankAccountNumber",
            RBL_BANKIFSCODE = "BankIfscode",
            RBL_SESSIONID = "SessionID",
            RBL_NAME = "Name",
            RBL_PINCODE = "Pincode",
            RBL_REMITTANCETYPE = "RemittanceType",
            RBL_REMITTERCODE = "RemitterCode",
            RBL_OTP = "OTP",
            RBL_MOBILE = "Mobile",
            RBL_AMOUNTS = "Amount",
            RBL_ORIGINALACKNO = "OriginalAckNo",
            RBL_TRANSACTIONREFNO = "TransactionRefNo",
            RBL_REMITTERFLAG = "RemitterFlag",
            RBL_ORIGINALTRANSACTIONREFNO = "OriginalTransactionRefNo",
            RBL_GENDER = "Gender",
            RBL_FIRSTNAME = "FirstName",
            RBL_LASTNAME = "LastName",
            RBL_DATEOFBIRTH = "DateOfBirth",
            RBL_BENEFICIARYCODE = "BeneficiaryCode";

    /**
     * Each label ends in a colon and a space, so appending a value gives text like Amount : 100.
     */
    public static String RBL_BANKNAME = "Bank Name : ";
    public static String RBL_ACCOUNTNO = "Bank Account Number : ";
    public static String RBL_IFSCCODE = "Bank IFSC Code : ";
    public static String RBL_TYPE = "Transfer Type : ";
    public static String RBL_STATUS = "Status : ";
    public static String RBL_AMOUNT = "Amount : ";
    public static String RBL_TRANSID = "Trans ID : ";
    public static String RBL_TIME = "Timestamp : ";

    /**
     * Final strings, so unlike most neighbours they cannot be reassigned at run time;
     * IPAY_TRANSFER_OP and IPAY_VALIDATE_OP follow the same pairing.
     */
    public static final String RBL_TRANSFER_OP = "89", RBL_VALIDATE_OP = "166";
    public static final String RBL_ACTIVE = "Are you sure to active this beneficiary account?";
    /**
     * Same text as IPAY_OTP_VERIFY, kept in a separate field.
     */
    public static final String RBL_OTP_VERIFY = "Otp verification...";

    public static BalUpdateListener BALUPDATELISTENER_REMAINING = null;


    /**
     * Same leading glyph as LIMIT but without the rupee sign and trailing space, so an appended
     * amount would join directly onto the word Available.
     */
    public static String EKO_LIMIT = "\uf283 Transfer Limit Available";
    /**
     * Quotes ₹ 3 deducted where VALID_TEXT and RBL_VALID_TEXT quote ₹ 5.
     */
    public static String VALID_TEXT_EkO = "This will deduct ₹ 3 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    /**
     * EKO_URL is initialized first in this statement, so the entries after it see its value;
     * RECHARGE_EKO_URL is the exception, built from BASE_URL. Path spellings such as Receipent
     * must stay as they are to reach the same endpoints.
     */
    public static String EKO_URL = "https://www.payportal.example/ws/ekodmr",
            GET_CUSTOMER = EKO_URL + "/GetCustomers",
            CREATE_CUSTOMER = EKO_URL + "/CreateCustomer",
            VERIFICATION = EKO_URL + "/Verification",
            ADDRECEIPENT = EKO_URL + "/AddReceipent",
            GETRECEIPENT = EKO_URL + "/GetReceipent",
            GETALLRECEIPENTS = EKO_URL + "/GetAllReceipents",
            DELETERECEIPENT = EKO_URL + "/DeleteReceipent",
            GETHISTORY_URL = EKO_URL + "/gethistory",
            SENDMONEY = EKO_URL + "/SendMoney",
            RESEND_REFUND_OTP_URL = EKO_URL + "/ResendRefundOtp",
            REFUND_URL = EKO_URL + "/Refund",
            RECHARGE_EKO_URL = BASE_URL + "/rechargeeko",
            GETBANKLIST_IFSC_URL = EKO_URL + "/GetBankList",
            GETBANK_URL = EKO_URL + "/GetBank";

    /**
     * Snake-case keys; T_ID is t_id, while INTENT_T_ID below is tid, a different key.
     */
    public static String
            CUST_ID = "cust_id",
            RECIPIENT_NAME = "recipient_name",
            RECIPIENT_MOBILE = "recipient_mobile",
            RECIPIENT_ID = "recipient_id",
            BANK_ID = "bank_id",
            CLIENT_REF_ID = "client_ref_id",
            HOLD_TIMEOUT = "hold_timeout",
            AUTH_TYPE = "auth_type",
            AUTH = "auth",
            CHANNEL = "channel",
            T_ID = "t_id";

    /**
     * INTENT_ID and INTENT_BID hold id and bid, the same texts as ID and BID, so extras stored
     * under either pair collide.
     */
    public static String
            INTENT_BID = "bid",
            INTENT_ID = "id",
            INTENT_BENCODE = "bencode",
            INTENT_BANK = "bank",
            INTENT_NAME = "acname",
            INTENT_NO = "acno",
            INTENT_IFSC = "ifsc",
            INTENT_IS_IMPS_SCHEDULED = "is_imps_scheduled",
            INTENT_MOB = "mob",
            INTENT_CUSTOMER_NAME = "",
            INTENT_AGENT = "agent",
            INTENT_AMT = "amt",
            INTENT_T_ID = "tid",
            INTENT_TXN = "txn";

    /**
     * Two more single-listener slots, null until set and replaced on each assignment.
     */
    public static BalUpdateListener BALUPDATELISTENER_IPAY = null, BALUPDATELISTENER_LIMIT_IPAY = null;

    /**
     * Separate slot from TRANSACTIONS_LISTENER_CLARE; setting one does not affect the other.
     */
    public static TransactionsListener TRANSACTIONS_LISTENER = null;

    /**
     * Same layout as the RBL bases: a root ending in a slash, then folders that each end in a
     * slash.
     */
    public static String IPAY_TYPE = "IPAY",
            IPAY_BASE_URL = "https://www.payportal.example/", IPAY_MEIN_URL = "ws/mobile/v5/", IPAY_DMR_URL = "ws/ipaydmrv2/";

    /**
     * IPAY_RECHARGE_URL and IPAY_RECHARGE_IPAY_URL go through IPAY_MEIN_URL; every other entry
     * goes through IPAY_DMR_URL. IPAY_REMITTER_RESENDOTP_URL ends in remitter, not in a resend
     * path.
     */
    public static final String IPAY_REMITTER_DETAILS_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter_details",
            IPAY_REMITTER_RESENDOTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter",
            IPAY_REMITTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter_validate",
            IPAY_REMITTER_KYC_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter_kyc",
            IPAY_GET_IFSC_URL = IPAY_BASE_URL + IPAY_DMR_URL + "getifsc",
            IPAY_BANK_DETAILS_URL = IPAY_BASE_URL + IPAY_DMR_URL + "bank_details",
            IPAY_GET_HISTORY_URL = IPAY_BASE_URL + IPAY_DMR_URL + "gethistoryipaydmr",
            IPAY_BENEFICIARY_REGISTER_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register",
            IPAY_BENEFICIARY_RESEND_OTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_resend_otp",
            IPAY_BENEFICIARY_REGISTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register_validate",
            IPAY_RECHARGE_URL = IPAY_BASE_URL + IPAY_MEIN_URL + "Recharge",
            IPAY_BENEFICIARY_REMOVE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove",
            IPAY_BENEFICIARY_REMOVE_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove_validate",
            IPAY_SEND_REFUND_OTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "sendrefundotp",
            IPAY_VERIFY_REFUND_OTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "verifyrefundotp",
            IPAY_GENERATE_TRANS_OTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "generate_transaction_otp",
            IPAY_RECHARGE_IPAY_URL = IPAY_BASE_URL + IPAY_MEIN_URL + "rechargeipay";

    /**
     * Same texts as the RBL_INTENT_ and INTENT_ keys for name, bank, ifsc and account number.
     */
    public static String IPAY_INTENT_NAME = "acname";
    public static String IPAY_INTENT_BANK = "bank";
    public static String IPAY_INTENT_IFSC = "ifsc";
    public static String IPAY_INTENT_NO = "acno";
    /**
     * Has a trailing space, so a ten-digit number appended reads +91, a space, then the digits.
     */
    public static String PLUS_NINEONE = "+91 ";
    public static String IPAY_OTP_VERIFY = "Otp verification...";
    /**
     * Two-line labels: the word, a newline, then the rupee sign and a space, so appending 2000 to
     * TOTAL_REMAIN shows Remaining above ₹ 2000.
     */
    public static String TOTAL_LIMIT = "Total Limit\n\u20B9 ", TOTAL_CONS = "Consumed\n\u20B9 ", TOTAL_REMAIN = "Remaining\n\u20B9 ";
    /**
     * IPAY_AADHAAR_NUMBER is aadhaar_number with an underscore, distinct from the aadhaarnumber
     * key elsewhere.
     */
    public static String
            IPAY_MOBILE_NUMBER = "mobile_number",
            IPAY_AADHAAR_NUMBER = "aadhaar_number",
            IPAY_AADHAAR_CARD = "aadhaar_card",
            IPAY_ACCOUNT = "account",
            IPAY_FILENAME = "filename";

    /**
     * IPAY_INTENT_BENEFICIARY_REMOVE holds the text false, a String, not a boolean; IPAY_BANKID
     * equals BANKID, and IPAY_INTENT_BENEFICIARY_ID equals IPAY_BENEFICIARY_ID.
     */
    public static final String
            IPAY_BANKID = "bankid",
            IPAY_BENEFICIARY_ID = "beneficiary_id",
            IPAY_BENIFICIARY_ACCOUNT_NO = "benificiary_account_no",
            IPAY_BENIFICIARY_IFSC = "benificiary_ifsc",
            IPAY_BENIFICIARY_MOBILE = "benificiary_mobile",
            IPAY_BENIFICIARY_NAME = "benificiary_name",
            IPAY_INTENT_BENCODE = "bencode",
            IPAY_INTENT_BENEFICIARY_ID = "beneficiary_id",
            IPAY_INTENT_BENEFICIARY_REMOVE = "false",
            IPAY_INTENT_OTPREFERENCE = "otpReference",
            IPAY_MOBILE = "mobile",
            IPAY_NAME = "name",
            IPAY_OTP = "otp",
            IPAY_PINCODE = "pincode",
            IPAY_REMITTER_ID = "remitter_id",
            IPAY_SURNAME = "surname",
            IPAY_TRANSFER_OP = "503",
            IPAY_VALIDATE_OP = "504",
            IPAY_VALID_TEXT = "This will deduct \u20b9 5 from your wallet and \u20b9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";


    /**
     * AADHAARNUMBER repeats the text of AADHAAR_NUMBER, so both address the same key.
     */
    public static String OUTLETID = "outletid", REFERENCEKEY = "referenceKey", CAPTUREDATA = "capturedata", CAPTURETYPE = "captureType", AADHAARNUMBER = "aadhaarnumber";
    public static String GET_AEPS_SETTINGS_URL = BASE_URL + "/getsettingsaeps";
    public static String AUTHTOKEN = "authtoken";
    public static String KEY = "key";
    /**
     * PLAN_URL has the same text as IMG_URL but is a separate field; the MPLAN_ values are their
     * own names written as text.
     */
    public static String PLAN_URL = "https://www.payportal.example",
            MPLAN_URL = "MPLAN_URL", MPLAN_CIRCLE = "MPLAN_CIRCLE",
            MPLAN_DTH_OP = "MPLAN_DTH_OP", MPLAN_OP = "MPLAN_OP";
    /**
     * One SelectListener slot per plan type, mobile here and DTH below, each null until set.
     */
    public static SelectListener SELECTLISTENER_MOBILE = null;
    public static SelectListener SELECTLISTENER_DTH = null;
    /**
     * MPLAN_CIRCLE_R and MPLAN_OP_R have the same text as MPLAN_CIRCLE and MPLAN_OP, and TYPE_DTH
     * equals DTH, so these pairs address the same keys.
     */
    public static String
            INPUT_NUMBER = "INPUTNUMBER",
            TYPE_MOBILE = "MOBILE",
            TYPE_DTH = "DTH",
            MPLAN_TOKEN_R = "MPLAN_TOKEN",
            MPLAN_CIRCLE_R = "MPLAN_CIRCLE",
            MPLAN_OP_R = "MPLAN_OP",
            MPLAN_NO_R = "MPLAN_NO",
            SIMPLE_ROFFER = "SIMPLE_ROFFER",
            SIMPLE = "SIMPLE",
            ROFFER = "ROFFER";
    public static String SELECTTYPE = "type", OPCODE = "OPCODE", OPICON = "OPICON", OPNAME = "OPNAME";
    public static long CACHEEXPIRATION = 3600; // 1 hour in seconds.
    /**
     * PARAM_PROFILE equals PROFILEIMAGE, PARAM_PANCARD_NO equals PANCARD_NO and PARAM_PANCOPY
     * equals PANCOPY; PARAM_AADHAAR_FRONT and PARAM_AADHAAR_BACK replace the single AADHAARCOPY
     * key.
     */
    public static String
            PARAM_AADHAAR_NUMBER = "aadhaarnumber",
            PARAM_AADHAAR_FRONT = "aadhaarcopyfront",
            PARAM_AADHAAR_BACK = "aadhaarcopyback",
            PARAM_PROFILE = "profileimage",
            PARAM_SHOP = "shopimage",
            PARAM_PANCARD_NO = "pancard",
            PARAM_GSTIN_NO = "gstin",
            PARAM_PANCOPY = "pancopy",
            PARAM_GSTFILE = "gstfile",
            PARAM_BANKPASSBOOK = "bankpassbook",
            PARAM_PASSPORT = "passportphoto";

    public static BalUpdateListener BALUPDATELISTENER_MONEY_CLARE = null;

    public static TransactionsListener TRANSACTIONS_LISTENER_CLARE = null;

    /**
     * CLAREBASE_URL is initialized first in the statement, so the endpoints after it see its
     * value.
     */
    public static String CLAREBASE_URL = "https://www.payportal.example/ws/dmt",
            GETBEN_URL = CLAREBASE_URL + "/getbeneficiaries",
            ADDBEN_URL = CLAREBASE_URL + "/addbeneficiary",
            VERIFY_BANK_AC = CLAREBASE_URL + "/verifybankaccount",
            VERIFY_UPI_AC = CLAREBASE_URL + "/verifyupi",
            BALANCE_URL = CLAREBASE_URL + "/getBalance",
            GET_TRANSACTION_URL = CLAREBASE_URL + "/gettransactions",
            DELETE_BEN_URL = CLAREBASE_URL + "/deletebeneficiary",
            INITIATEIMPS_URL = CLAREBASE_URL + "/initiateimps";

    /**
     * ACNAME and ACNO equal INTENT_NAME and INTENT_NO, CL_IFSC equals the other ifsc keys, and BID
     * equals INTENT_BID.
     */
    public static String
            TRANSFERER = "transferer",
            BID = "bid",
            BENEMOBILE = "benemobile",
            ACNAME = "acname",
            ACNO = "acno",
            CL_IFSC = "ifsc",
            UPIHANDLE = "upihandle",
            LATLONG = "latlong",
            IDPROOFTYPE = "idprooftype",
            IDPROOFNUMBER = "idproofnumber",
            UPIDATA = "upidata";

    public static boolean BAL_LOAD = true;

    public static String ACCOUNTNO = "accountno";
    public static String BENEID = "beneid", MODE = "mode";
    /**
     * MORE_SETTLEMENT is a label while the rest of the statement are BASE_URL endpoints; each
     * declarator is set independently.
     */
    public static String
            MORE_SETTLEMENT = "Settlement",
            ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/addsettlementaccount",
            GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/getsettlementaccounts",
            DO_SETTLEMENT_URL = BASE_URL + "/dosettlement",
            DELETE_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/deletesettlementaccount";

    /**
     * Same settlement endpoints under an eko_ prefix, still off BASE_URL.
     */
    public static String
            EKO_ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/eko_addsettlementaccount",
            EKO_GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/eko_getsettlementaccounts",
            EKO_DO_SETTLEMENT_URL = BASE_URL + "/eko_dosettlement";

    /**
     * The order endpoint hangs off BASE_URL, while the callback page hangs off IMG_URL.
     */
    public static String
            RAZORPAY_URL = BASE_URL + "/generatororderrazorpay",
            RAZORPAY_GET_CALLBACKPGAPP = IMG_URL + "/integrations/Razorpay/razorpay.ashx";
    public static String RAZORPAY_PAYMENT_ID = "razorpay_payment_id", RAZORPAY_ORDER_ID = "razorpay_order_id", RAZORPAY_SIGNATURE = "razorpay_signature";
    /**
     * Host name only, with no scheme or path, unlike IMG_URL.
     */
    public static String DOMAIN_AEPS = "www.payportal.example";
    public static String SHA_256 = "";
    /**
     * Android application package names rather than URLs.
     */
    public static String GPAY = "com.google.android.apps.nbu.paisa.user";
    public static String PHONEPE = "com.phonepe.app";
    public static String GOOGLE_PLAY_STORE = "Google Playstore", GOOGLE_PLAY_STORE_HOME="Google Play\nRecharge",
            CHALLAN_HOME="Traffic\nChallan";

    public static BalUpdateListener BALUPDATELISTENER_PAYTM = null;

    public static String ADD_WALLET = "Paytm Add Wallet";

    public static String GET_CHARGES = BASE_URL + "/getpaytmpgcharges";

    /**
     * Ends at ORDERID=, and RESPONSE begins with an ampersand so it can only follow an existing
     * query: GET_CALLBACKPG_PAYTM_APP + "A1" + RESPONSE + "ok" ends in
     * callbackpgapp.ashx?ORDERID=A1&RESPONSE=ok.
     */
    public static String GET_CALLBACKPG_PAYTM_APP = IMG_URL + "/integrations/PayTM/callbackpgapp.ashx?ORDERID=";

    public static String RESPONSE = "&RESPONSE=";

    /**
     * Label with a trailing space for an appended amount.
     */
    public static String CHARGES = "Charges : ";

    /**
     * Lower-case mode names; equals comparison against differently cased text fails.
     */
    public static String
            UPI = "upi",
            DCUPI = "dcupi",
            CCWALLET = "ccwallet",
            NETBANKING = "netbanking",
            GATEWAY = "gateway";
    public static String O_FUND_RECEIVED_GATEWAY="Main Gateway Fund Received Statement";
    public static String O_DMR_FUND_RECEIVED_GATEWAY="DMR Gateway Fund Received Statement";

    public static String APP_NAME = "Pay Portal";

    /**
     * ENG and HIN are BCP 47 tags of language plus region, the form Locale.forLanguageTag parses;
     * TTS is an Android package name.
     */
    public static String TTS = "com.google.android.tts",
            ENG = "en-IN",
            HIN = "hi-IN";

    /**
     * V_T equals TITLE, so both address the same key.
     */
    public static String
            V_E = "enablev",
            V_A = "vamt",
            V_BAL = "balance",
            V_DMRBAL = "dmrbalance",
            V_T = "title",
            V_B = "body",
            V_BG = "bgimage";

    /**
     * Both end with an open query value; an address appended after MARKET_DEEPLINK needs
     * URL-encoding so its own ? and & do not split the outer query.
     */
    public static String
            REFERRAL = IMG_URL + "/referrals?code=",
            MARKET_DEEPLINK = "https://referralinvite.example/?link=";

    public static String
            VPA_TRANSFER_URL = BASE_URL + "/vpatransfer",
            CALCULATE_DISCOUNT_LIST_URL = BASE_URL + "/calculatediscount";
    /**
     * Both sit under IMG_URL/ws/ipaykycv2; VALIDATE is a URL despite its bare name and differs
     * from VALIDATE_URL.
     */
    public static String IPAYKYC_V2 = IMG_URL + "/ws/ipaykycv2/initiate";
    public static String VALIDATE = IMG_URL + "/ws/ipaykycv2/validate";
    /**
     * OTPREFERENCEID, OTPREFERENCE and IPAY_INTENT_OTPREFERENCE are otpReferenceID, otpreference
     * and otpReference, three different keys by case and suffix.
     */
    public static String OTPREFERENCEID = "otpReferenceID", HASH = "hash";

    public static String
            YOUTUBE = "https://youtube.com",
            TELEGRAM = "https://t.me",
            FB = "https://www.facebook.com/",
            INSTA = "https://www.instagram.com";

    /**
     * Built from PLAN_URL rather than IMG_URL, so it follows only that base's initial value.
     */
    public static String MPLAN_DTH_CUSTOMER_INFO_WITH_MOBILE = PLAN_URL + "/ws/plansv2/dthcustomerinfowithmobile";

    public static String OFFER = "offer";
    public static String TEL = "tel";
    public static String OPERATOR = "operator";
    public static final String DMRSIX_TRANSFER_OP = "DMR6", DMRSIX_VALIDATE_OP = "DMR6ACVERIFY";
    /**
     * Same root-and-folder layout as the IPAY and RBL bases, each part ending in a slash.
     */
    public static String DMR6_TYPE = "DMR6",
            DMR6_BASE_URL = "https://www.payportal.example/", DMR6_MEIN_URL = "ws/dmr6/";

    /**
     * DMR6_RECHARGE_URL and DMR6_RECHARGE_IPAY_URL join DMR6_BASE_URL with IPAY_MEIN_URL rather
     * than DMR6_MEIN_URL; that field is declared earlier and so already set. DMR6_GET_HISTORY_URL
     * reuses the gethistoryipaydmr segment under the dmr6 folder.
     */
    public static final String DMR6_REMITTER_DETAILS_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "remitter_details",
            DMR6_REMITTER_RESENDOTP_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "remitter",
            DMR6_REMITTER_VALIDATE_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "remitter_validate",
            DMR6_BANK_DETAILS_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "bank_details",
            DMR6_GET_IFSC_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "getifsc",
            DMR6_GET_HISTORY_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "gethistoryipaydmr",
            DMR6_BENEFICIARY_REGISTER_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "beneficiary_register",
            DMR6_BENEFICIARY_RESEND_OTP_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "beneficiary_resend_otp",
            DMR6_BENEFICIARY_REGISTER_VALIDATE_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "beneficiary_register_validate",
            DMR6_BENEFICIARY_REMOVE_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "beneficiary_remove",
            DMR6_BENEFICIARY_REMOVE_VALIDATE_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "beneficiary_remove_validate",
            DMR6_SEND_REFUND_OTP_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "sendrefundotp",
            DMR6_VERIFY_REFUND_OTP_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "verifyrefundotp",
            DMR6_GET_REMITTERRRANSFERLIMIT_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "getremitterrransferlimit",
            DMR6_GENERATE_TRANS_OTP_URL = DMR6_BASE_URL + DMR6_MEIN_URL + "generate_transaction_otp",
            DMR6_RECHARGE_URL = DMR6_BASE_URL + IPAY_MEIN_URL + "Recharge",
            DMR6_RECHARGE_IPAY_URL = DMR6_BASE_URL + IPAY_MEIN_URL + "rechargeipay";

    /**
     * TRANID equals RBL_INTENT_TRANSID, so both address the tranid key.
     */
    public static String BANK_CODE = "bank_code", TXNID = "txnid", TRANID = "tranid", UNIQUEREFID = "uniqueRefId";

    /**
     * Starts with a question mark, and the invoice URLs end with a slash, so PRINT_INVOICE_URL +
     * "7" + TYPE_PDF ends in /Public/Invoice/7?type=pdf.
     */
    public static String TYPE_PDF = "?type=pdf";
    public static String PRINT_AEPS_INVOICE_URL = IMG_URL + "/Public/InvoiceAEPS/";
    public static String PRINT_INVOICE_URL = IMG_URL + "/Public/Invoice/";

    /**
     * Camel-case keys, distinct from the lower-case bankid and accountno keys.
     */
    public static String BANKACCOUNT_NO = "bankAccountNo", BANKIFSC = "bankIfsc";
    public static String
            GET_AEPS_SETTINGS_LITE_URL = BASE_URL + "/getsettingsaepsxlite",
            GET_DMT_KYC_DEVICE_LIST_URL = BASE_URL + "/getdmtkycdevicelist";
    /**
     * PLEASE_KYC is a message, not a key, despite sitting beside DEVICENAME.
     */
    public static String DEVICENAME = "devicename", PLEASE_KYC = "Please wait KYC Checking..";
    /**
     * EKO_KYC_URL is set first in the statement, so REQUEST_OTP and VERIFYUSER append /RequestOTP
     * and /VerifyUser to it.
     */
    public static String EKO_KYC_URL = IMG_URL + "/ws/ekokyc", REQUEST_OTP = EKO_KYC_URL + "/RequestOTP", VERIFYUSER = EKO_KYC_URL + "/VerifyUser";

    /**
     * REFERRALCODE is a key; the rest of the statement are BASE_URL endpoints.
     */
    public static String
            REFERRALCODE = "referralcode",
            REFERRAL_IN_SIGHTS_URL = BASE_URL + "/referralinsights",
            REFERRAL_IN_SIGHTS_CLICKS_URL = BASE_URL + "/referralinsightsclicks",
            REFERRAL_IN_SIGHTS_USERS_URL = BASE_URL + "/referralinsightsusers";
    public static String OTPREFERENCE = "otpreference";

    /**
     * Mobile, email and Aadhaar each have a send-OTP and a verify-OTP endpoint, while PAN, GST,
     * bank account and voter ID each have one.
     */
    public static String
            KYC_VERIFY_MOBILENUMBER_SENDOTP = BASE_URL + "/kycverifymobilenumbersendotp",
            KYC_VERIFY_MOBILENUMBER_VERIFYOTP = BASE_URL + "/kycverifymobilenumberverifyotp",
            KYC_VERIFY_EMAIL_SENDOTP = BASE_URL + "/kycverifyemailsendotp",
            KYC_VERIFY_EMAIL_VERIFYOTP = BASE_URL + "/kycverifyemailverifyotp",
            KYC_VERIFY_AADHAAR_SENDOTP = BASE_URL + "/kycverifyaadhaarsendotp",
            KYC_VERIFY_AADHAAR_VERIFYOTP = BASE_URL + "/kycverifyaadhaarverifyotp",
            KYC_VERIFY_PAN = BASE_URL + "/kycverifypan",
            KYC_VERIFY_GST = BASE_URL + "/kycverifygst",
            KYC_VERIFY_BANKAC = BASE_URL + "/kycverifybankac",
            KYC_VERIFY_VOTERID = BASE_URL + "/kycverifyvoterid";
}

/*
 * Runs the screen where a retailer sends money to one beneficiary: it shows the beneficiary and
 * the sender's limits, checks the typed amount live, and sends either an OTP request or a transfer
 * request to the server. Beneficiary data arrives in the launching intent, and `bencode` carries
 * it as a JSON string through to the transfer call. When the session says an OTP is required, the
 * user must tap Generate OTP first. `onStatus` answers "OTP" by storing the reference key, showing
 * the OTP field and locking the amount, and only then is the transfer button shown. The session's
 * DMR type picks which URLs the request helpers post to. Every reply comes back through
 * `onStatus`, which hides the shared progress dialog and updates the form or the other screens'
 * balance listeners.
 */
package com.elledor.ipaydmr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGenerateTransOTPRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.elledor.ipaydmr.ipayrequestmanager.TransferRequestNew;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click listener and request listener, so both buttons land in `onClick` and
 * each request sent from here reports back to `onStatus`.
 */
public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Used as the log text sent to Crashlytics before each recorded exception.
     */
    public static final String TAG = IPayTransferActivity.class.getSimpleName();
    public TextView sendername,limit,bankname,ac_name,ac_no,ac_ifsc;
    public TextView back;
    public EditText inputAmt,inputOTP;
    public TextView errorinputAmt,errorinputOTP;
    public Context CONTEXT;
    public RequestListener requestListener;
    /**
     * `bencode` holds the beneficiary JSON string from the intent, and is rewritten with "otp" and
     * "referenceKey" on each transfer tap. `field1` is the copy of it sent as FIELD1.
     */
    public String bencode,bank,acname,acno,ifsc,field1="";
    public SessionManager session;
    public Toolbar toolbar;
    public Button btn_gen_otp;
    /**
     * Sent as FIELD2 of the transfer and switched by the radio group; it starts as IMPS when the
     * user never touches the radios.
     */
    public String impstype="IMPS";
    public RadioButton imps,neft;
    public RadioGroup radioGroup;
    /**
     * Filled from the message of an "OTP" status and put into `bencode` on transfer; it is reset
     * to empty after a success or pending result.
     */
    public String REFERENCE_KEY;
    /**
     * Copied once from the static `AppConfig` slots at creation. Each one is null-checked before
     * use, so a screen that never registered one is simply skipped.
     */
    public BalUpdateListener custom_balUpdateListener,home_balUpdateListener,ipay_balUpdateListener;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Shared by every request: made non-cancelable here, shown before each call, and hidden as the
     * first step of `onStatus`.
     */
    public ProgressDialog pDialog;
    public TextView no;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the keyboard to be shown whenever the window gets focus, since the amount field
        // is the main input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        // This separate session object uses the activity context and is only used to apply display
        // cutouts. The `session` field below uses the application context.
        SessionManager sessionManager = new SessionManager(IPayTransferActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = IPayTransferActivity.this;
        // Passed to every request helper so their results are delivered to this activity's
        // `onStatus`.
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        ipay_balUpdateListener = AppConfig.BALUPDATELISTENER_IPAY;

        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(IPayTransferActivity.this);
        pDialog.setCancelable(false);

        coordinatorLayout= findViewById(R.id.coordinator);
        back = findViewById(R.id.back);

        // The toolbar back view does the same as `onBackPressed`: it opens the tabs screen and
        // finishes this one.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                ((Activity) CONTEXT).finish();
            }
        });


        sendername = findViewById(R.id.sendername);
        limit = findViewById(R.id.limit);
        inputAmt = findViewById(R.id.input_amt);
        errorinputAmt = findViewById(R.id.errorinputAmt);
        inputOTP = findViewById(R.id.input_otp);
        errorinputOTP = findViewById(R.id.errorinputOTP);
        btn_gen_otp = findViewById(R.id.btn_gen_otp);

        bankname = findViewById(R.id.bankname);
        ac_name = findViewById(R.id.acname);
        ac_no = findViewById(R.id.acno);
        ac_ifsc = findViewById(R.id.ifsc);

        // Each extra is cast to String. If there are no extras, the labels stay empty and
        // `bencode` stays null, and the transfer branch then never opens its confirmation dialog.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                bencode = (String) extras.get("bencode");
                bank = (String) extras.get(AppConfig.IPAY_INTENT_BANK);
                acname = (String) extras.get(AppConfig.IPAY_INTENT_NAME);
                acno = (String) extras.get(AppConfig.IPAY_INTENT_NO);
                ifsc = (String) extras.get(AppConfig.IPAY_INTENT_IFSC);
                bankname.setText(bank);
                ac_name.setText(acname);
                ac_no.setText(acno);
                ac_ifsc.setText(ifsc);
            }
            // Shows the sender name with the consumed limit in brackets, for example a name and
            // consumed value "2000" give "Name ( ₹2000 )", using the session's rupee sign
            // constant.
            sendername.setText(session.getPref_IPAY_NAME()+ " ( "+ AppConfig.RUPEE_SIGN + session.getPref_IPAY_CONSUMEDLIMIT() +" )");
            // `Double.valueOf(...).toString()` normalises the stored limit, so "25000" shows as
            // "25000.0". A non-numeric value throws, lands in the catch, and leaves this label
            // unset.
            limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = findViewById(R.id.radiogroup);

        // Maps the checked radio id to the transfer mode string. Any other id leaves the previous
        // mode in place.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if( checkedId == R.id.imps)
                {
                    impstype="IMPS";
                }
                else if(checkedId== R.id.neft)
                {
                    impstype="NEFT";
                }
            }
        });

        inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));

        // Compares against the exact string "true". When the OTP flag is on, the transfer button
        // stays hidden until an "OTP" status reveals it; otherwise the user can transfer directly.
        if(session.getIsTxnOtpRequired().equals("true")) {
            btn_gen_otp.setText("Generate OTP");
            findViewById(R.id.btn_gen_otp).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_transfer).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.btn_gen_otp).setVisibility(View.GONE);
            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
        }

        // Both buttons share this activity's `onClick`, which switches on the view id.
        findViewById(R.id.btn_gen_otp).setOnClickListener(IPayTransferActivity.this);
        findViewById(R.id.btn_transfer).setOnClickListener(IPayTransferActivity.this);
    }

    /**
     * Runs its checks in order, and the first failure shows its message, focuses the field and
     * returns false: empty, below the configured minimum, above the configured maximum, then above
     * the session's remaining monthly limit. Example: with min "100", max "25000" and remaining
     * "10000", an input of "15000" passes the first three checks. It fails the last one and shows
     * "Available Monthly Limit ₹ 10000". Text that cannot be parsed, such as ".", throws and
     * returns false through the catch without changing the error label.
     */
    private boolean validateAmount() {
        try {
            if (inputAmt.getText().toString().trim().isEmpty()) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (Double.parseDouble(inputAmt.getText().toString().trim()) < Double.parseDouble(IPayConstant.IPAYDMR.getMinamt())) {
                errorinputAmt.setText(IPayConstant.IPAYDMR.getDisplaymessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(IPayConstant.IPAYDMR.getMaxamt())) {
                errorinputAmt.setText(IPayConstant.IPAYDMR.getValidationmessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }  else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(session.getPref_IPAY_REMAININGLIMIT())) {
                errorinputAmt.setText("Available Monthly Limit \u20b9 " + session.getPref_IPAY_REMAININGLIMIT());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }
            else {
                errorinputAmt.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same sequence as `validateAmount`, but the upper bound is the fixed 49999 instead of the
     * configured maximum; it is chosen when the session KYC status is "1". Example: "49999" passes
     * that check, while "50000" shows the validation message. The remaining-limit check still
     * applies after it.
     */
    public final boolean validateKycAmount() {
        try {
            if (inputAmt.getText().toString().trim().isEmpty()) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }
            else if (Double.parseDouble(inputAmt.getText().toString().trim()) < Double.parseDouble(IPayConstant.IPAYDMR.getMinamt())) {
                errorinputAmt.setText(IPayConstant.IPAYDMR.getDisplaymessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }
            else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble("49999")) {
                errorinputAmt.setText(IPayConstant.IPAYDMR.getValidationmessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }
            else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(session.getPref_IPAY_REMAININGLIMIT())) {
                errorinputAmt.setText("Available Monthly Limit \u20b9 " + session.getPref_IPAY_REMAININGLIMIT());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            }
            else {
                errorinputAmt.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the OTP field is non-empty, and only when the session OTP flag is "true".
     * When the flag is off, it returns true whatever the field holds.
     */
    private boolean validateOtp() {
        try {
            if(session.getIsTxnOtpRequired().equals("true")) {
                if (inputOTP.getText().toString().trim().isEmpty()) {
                    errorinputOTP.setText(getString(R.string.hint_otp));
                    errorinputOTP.setVisibility(View.VISIBLE);
                    requestFocus(inputOTP);
                    return false;
                } else {
                    errorinputOTP.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Re-applies the always-visible keyboard mode only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Live validation for the amount field; only R.id.input_amt is handled, and other views are
     * ignored.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher was built for; its id selects the branch in `onTextChanged`.
         */
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Validates on every keystroke, choosing the KYC or the normal validator by the session
         * KYC status. An empty field just hides the error.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                switch (view.getId()) {
                    case R.id.input_amt:
                        if (!inputAmt.getText().toString().trim().isEmpty()) {
                            // Only the exact text "0" is wiped. The `setText("")` fires this
                            // watcher again with empty text, which hides the error. Inputs such as
                            // "00" or "0.5" go through normal validation instead.
                            if (inputAmt.getText().toString().trim().equals("0")) {
                                inputAmt.setText("");
                            }
                            else {
                                if(session.getPref_IPAY_KYCSTATUS().equals("1")) {
                                    validateKycAmount();
                                }
                                else
                                {
                                    validateAmount();
                                }
                            }
                        }
                        else {
                            errorinputAmt.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    static {
        // Lets AppCompat load vector drawables from resources; it runs once, when the class is
        // loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Routes by button id. Generate OTP validates the amount and then requests an OTP. Transfer
     * adds the OTP and reference key to the beneficiary JSON, validates, and asks for confirmation
     * before sending.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The validator is chosen by KYC status. Only a passing amount, trimmed, is sent
                // to the OTP request.
                case R.id.btn_gen_otp:
                    if(session.getPref_IPAY_KYCSTATUS().equals("1")) {
                        if (validateKycAmount()) {
                            isTxnOtpRequired(inputAmt.getText().toString().trim());
                        }
                    }
                    else {
                        if (validateAmount()) {
                            isTxnOtpRequired(inputAmt.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.btn_transfer:


                    // Parses the intent's beneficiary string as JSON and writes "otp" and
                    // "referenceKey" into it. `put` replaces existing keys, so repeated taps
                    // overwrite them rather than adding copies. Text that is not valid JSON throws
                    // into the inner catch, which only prints the stack trace.
                    try {
                        if(bencode!=null) {
                            JSONObject jsonObject = new JSONObject(bencode);
                            jsonObject.put("otp", inputOTP.getText().toString().trim());
                            jsonObject.put("referenceKey", REFERENCE_KEY);
                            bencode = jsonObject.toString();
                        }
                        if(session.getPref_IPAY_KYCSTATUS().equals("1")) {
                            // The checks short-circuit left to right: amount, then a non-empty
                            // `bencode`, then the OTP. So a bad amount shows only the amount error
                            // and the OTP field is not checked.
                            if (validateKycAmount() && bencode!=null && !bencode.isEmpty() && validateOtp()) {

                                // Shows the account number as title and the name, account and
                                // amount as body. Cancel only closes it; nothing is sent.
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(acno)
                                        .setContentText(acname+ " ( "+ acno+ " ) "+ AppConfig.BR + " Amount " + AppConfig.RUPEE_SIGN + inputAmt.getText().toString().trim())
                                        .setCancelText(CONTEXT.getString(R.string.cancel))
                                        .setConfirmText(CONTEXT.getString(R.string.confirm))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // The amount is read again here, at confirm time,
                                                // not when the dialog was built. After an OTP, the
                                                // amount field is disabled, so the value matches the
                                                // one the OTP was requested for.
                                                field1 = bencode;
                                                onTransferCall(inputAmt.getText().toString().trim(), field1, impstype);
                                                if (inputAmt!=null ) {
                                                    // Hides the keyboard after the transfer request is
                                                    // sent, using the amount field's window token.
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(inputAmt.getWindowToken(), 0);
                                                }
                                            }
                                        })
                                        .show();


                            }
                        }
                        else {
                            // Non-KYC path: identical flow to the KYC branch above, but
                            // `validateAmount` applies the configured maximum.
                            if (validateAmount() && bencode != null && !bencode.isEmpty() && validateOtp()) {

                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(acno)
                                        .setContentText(acname+ " ( "+ acno+ " ) "+ AppConfig.BR + " Amount " + AppConfig.RUPEE_SIGN + inputAmt.getText().toString().trim())
                                        .setCancelText(CONTEXT.getString(R.string.cancel))
                                        .setConfirmText(CONTEXT.getString(R.string.confirm))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                field1 = bencode;
                                                onTransferCall(inputAmt.getText().toString().trim(), field1, impstype);
                                                if (inputAmt!=null) {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(inputAmt.getWindowToken(), 0);
                                                }
                                            }
                                        })
                                        .show();


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a token check for the stored user name through the login request helper, and its
     * result is delivered to `onStatus`. Without a network, it shows a warning dialog instead.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Builds the transfer parameters and posts them to the URL for the session's DMR type. The
     * amount, the beneficiary JSON and the transfer mode are passed in, not read from the fields.
     */
    public final void onTransferCall(String amount, String field1, String field2) {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, session.getPrefIPayCustomer());
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FIELD1, field1);
                params.put(AppConfig.FIELD2, field2);
                // The request id joins the API token and the current time in milliseconds, for
                // example token "abc" at 123456 ms gives "abc_123456". This gives each tap its own
                // id.
                params.put(AppConfig.REQID, session.getUSER_API_TOKEN() + "_" + System.currentTimeMillis());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Only the two known DMR types send a request, each with its own OP value and URL.
                // Any other type sends nothing after the progress dialog is shown.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    params.put(AppConfig.OP, "503");
                    TransferRequestNew.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_RECHARGE_IPAY_URL, params);
                }
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                    params.put(AppConfig.OP, "DMR6");
                    TransferRequestNew.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_RECHARGE_IPAY_URL, params);
                }
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the amount, the customer mobile and the session's stored reference key to the OTP
     * generation URL for the current DMR type. The reply arrives as the "OTP" status, whose
     * message becomes `REFERENCE_KEY`.
     */
    public final void isTxnOtpRequired(String amount) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MOBILE, session.getPrefIPayCustomer());
                params.put(AppConfig.AMOUNT, amount);
                // This uses the reference key kept in the session, not the `REFERENCE_KEY` field,
                // which is only filled after this call returns.
                params.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayGenerateTransOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_GENERATE_TRANS_OTP_URL, params);
                }
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                    IPayGenerateTransOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_GENERATE_TRANS_OTP_URL, params);
                }

            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Re-fetches the remitter's details for the current customer mobile and the outlet id from the
     * stored login response. It is called after a success or pending transfer so that the limits
     * are refreshed.
     */
    public final void Remitter_Details() {


        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("mobile", session.getPrefIPayCustomer());
                params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
                }
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                {
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_DETAILS_URL, params);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Dispatches on the status string from whichever request finished. Every branch runs after the
     * progress dialog is hidden. A null status throws and is only logged through the catch.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onStatus(String success, String message) {


        try {

            hideDialog();

            // On "SUCCESS" nothing on this screen changes; only the registered balance listeners
            // are told to update.
            if (success.equals("SUCCESS")) {
                if (ipay_balUpdateListener != null) {
                    ipay_balUpdateListener.onUpdate(session, null, "1","2");
                }
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null,"1","2");
                }
                if (home_balUpdateListener != null) {
                    home_balUpdateListener.onUpdate(session, null,"1","2");
                }
            }
            else if (success.equals("TXN")) {
                // "TXN" first redraws the sender and limit labels from the session, then notifies
                // the same listeners as "SUCCESS".
                sendername.setText(session.getPref_IPAY_NAME()+ " ( "+ AppConfig.RUPEE_SIGN + session.getPref_IPAY_CONSUMEDLIMIT() +" )");
                limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());

                if (ipay_balUpdateListener != null) {
                    ipay_balUpdateListener.onUpdate(session, null, "1","2");
                }
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null,"1","2");
                }
                if (home_balUpdateListener != null) {
                    home_balUpdateListener.onUpdate(session, null,"1","2");
                }
            }
            else if (success.equals("OTP")) {
                // On "OTP" the message is the reference key. It is stored, the OTP field appears,
                // the button reads "Resend OTP", and the amount is locked so that it cannot change
                // between OTP and transfer.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText("OTP Successfully sent")
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                            }
                        })
                        .show();
                REFERENCE_KEY =message;
                findViewById(R.id.otpview).setVisibility(View.VISIBLE);
                btn_gen_otp.setText("Resend OTP");
                inputAmt.setEnabled(false);
                findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
            }
            else if (success.equals("IST")) {
                // "IST" shows the server message under "Session Expired". Confirming finishes this
                // screen and, if the iPay listener is set, asks it to reload remitter details.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Session Expired")
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finish();
                                if (AppConfig.BALUPDATELISTENER_IPAY != null) {
                                    AppConfig.BALUPDATELISTENER_IPAY.onUpdate(session, null, "REMITTER_DETAILS","");
                                    ((Activity) CONTEXT).finish();
                                }

                            }
                        })
                        .show();
            }
            else if(success.equals("SIPAY")) {
                    // On "SIPAY" both a remitter refresh and a login check are started, and their
                    // own statuses come back here too. The form then returns to its starting
                    // state. That means the OTP view is hidden, the buttons are set by the OTP
                    // flag, and the amount is re-enabled and cleared. The OTP and the reference
                    // key are cleared as well.
                    Remitter_Details();
                    userLogin();
                    AppConfig.POSITION=1;
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("SUCCESS")
                            .setContentText(message)
                            .show();
                    findViewById(R.id.otpview).setVisibility(View.GONE);
                    if (session.getIsTxnOtpRequired().equals("true")) {
                        btn_gen_otp.setText("Generate OTP");
                        findViewById(R.id.btn_gen_otp).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_gen_otp).setVisibility(View.GONE);
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                    }
                    inputAmt.setEnabled(true);
                    inputAmt.setText("");
                    inputOTP.setText("");
                    // The cleared key is written over the old "referenceKey" in `bencode` on the
                    // next transfer tap.
                    REFERENCE_KEY = "";
                }
            else if(success.equals("PIPAY")) {
                // "PIPAY" does exactly what "SIPAY" does; only the dialog title reads "PENDING"
                // instead of "SUCCESS".
                Remitter_Details();
                userLogin();
                AppConfig.POSITION=1;
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("PENDING")
                        .setContentText(message)
                        .show();
                findViewById(R.id.otpview).setVisibility(View.GONE);
                if (session.getIsTxnOtpRequired().equals("true")) {
                    btn_gen_otp.setText("Generate OTP");
                    findViewById(R.id.btn_gen_otp).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_gen_otp).setVisibility(View.GONE);
                    findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                }
                inputAmt.setEnabled(true);
                inputAmt.setText("");
                inputOTP.setText("");
                REFERENCE_KEY = "";
            }
            else if(success.equals("RNF")) {
                // "RNF" notifies the limit listener with "OUT" and finishes this screen. It does
                // both only when that listener is registered; otherwise nothing happens.
                if (AppConfig.BALUPDATELISTENER_LIMIT_IPAY != null) {
                    AppConfig.BALUPDATELISTENER_LIMIT_IPAY.onUpdate(session, null,"" , "OUT");
                    ((Activity) CONTEXT).finish();
                }
            }
            else {
                // Any other status is shown with the status as title and the message as body. The
                // transfer button is made visible so the user can retry.
                AppConfig.POSITION=1;
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(success)
                        .setContentText(message)
                        .show();

                findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    }



    /**
     * The guards keep a second request from showing the dialog twice, and a late reply from
     * dismissing one that is not shown.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    public static long BACK_PRESS;

    /**
     * Replaces the default back behaviour without calling super: it opens the tabs screen and
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
        ((Activity) CONTEXT).finish();
    }

}

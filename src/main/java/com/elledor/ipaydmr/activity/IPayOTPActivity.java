/*
 * Drives the one-time-password screen for four flows: adding a beneficiary, validating one,
 * removing one, and refunding a transaction. onCreate reads the flow type and identifiers from the
 * launching intent, and in VAL_BEN mode it asks for an OTP right away. The submit button calls the
 * verify method for the current flow, and the resend link calls resendOTP. Every network call
 * reports back through onStatus, because this activity is its own RequestListener. The fields
 * BenCode, OTPREFERENCE, NO and otpFlow are shared state between the intent, the request builders
 * and the replies.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegisterValidateRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRemoveValidateRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryResendOtpRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRefundResendOtpRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RequestListener so that each request manager can hand its server reply straight back
 * to onStatus on this screen.
 */
public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public Snackbar snackbar;
    public Toolbar toolbar;
    public TextView back,limit,errorinputOTP,re_otc,sendername;
    public EditText inputOTP;
    /**
     * A single progress dialog shared by all the verify calls. It is set non-cancelable below, so
     * only hideDialog in onStatus closes it.
     */
    public ProgressDialog pDialog;
    /**
     * Holds the activity itself, not the application context, because SweetAlertDialog and the
     * finish() casts need an Activity.
     */
    public Context CONTEXT;
    /**
     * Passed to every serverRequest call, so all replies arrive at this instance's onStatus.
     */
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    // otpFlow holds the OTP flow type: ADD_BEN, VAL_BEN, DEL or REFUND
    public String BenCode ="0",OTPREFERENCE ="0",otpFlow="false",NO ="0";
    /**
     * Used as the breadcrumb text logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public SessionManager session;
    public Intent intent;

    static {
        // Turns on vector drawable support for resources before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. requestFocus switches the mode to
        // always visible once validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);

        SessionManager sessionManager = new SessionManager(IPayOTPActivity.this);
        // A local SessionManager is built on the activity context here to apply display-cutout
        // handling to the window. The field session built below uses the application context.
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = IPayOTPActivity.this;
        // Assigned before any request can start, including the automatic resend in VAL_BEN mode
        // further down.
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // Stops the user from dismissing the dialog while a verify request is still in flight.
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        back = (TextView)findViewById(R.id.back);

        // Back starts a new IPayTabsActivity and finishes this one, instead of returning to
        // whatever launched the OTP screen.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(CONTEXT, IPayTabsActivity.class);
                startActivity(intent);
                ((Activity)CONTEXT).finish();
            }
        });


        sendername = (TextView)findViewById(R.id.sendername);
        limit = (TextView)findViewById(R.id.limit);

        inputOTP = (EditText)findViewById(R.id.input_otp);
        errorinputOTP = (TextView)findViewById(R.id.errorinputOTP);

        re_otc = (TextView)findViewById(R.id.re_otc);

        // A single try covers reading the extras, the automatic resend and the limit labels. An
        // exception in any of them skips the rest of the block, but the click listeners below are
        // still registered.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // In the REFUND flow this id is sent as the transaction id (TXNID), not as a
                // beneficiary id.
                BenCode = (String) bundle.get("beneficiary_id");
                OTPREFERENCE = (String) bundle.get("otpReference");
                NO = (String) bundle.get(AppConfig.IPAY_INTENT_NO);
                // The flow type comes from the extra whose key is "false". A value that matches
                // none of the four flow strings means both buttons do nothing.
                otpFlow = (String) bundle.get("false");
            }

            // In VAL_BEN mode an OTP is requested as soon as the screen opens, so the user does
            // not have to tap resend first.
            if (!BenCode.isEmpty() && otpFlow.equals("VAL_BEN")) {
                resendOTP(otpFlow);
            }

            // Shows the sender's name next to the consumed limit. The remaining limit below is
            // parsed as a double, so a stored value such as "5000" is shown as "5000.0".
            sendername.setText(session.getPref_IPAY_NAME() + " ( " + AppConfig.RUPEE_SIGN + session.getPref_IPAY_CONSUMEDLIMIT() + " )");
            limit.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getPref_IPAY_REMAININGLIMIT()).toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The submit button and the resend link share one handler, onClick, which tells them apart
        // by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);

        findViewById(R.id.re_otc).setOnClickListener(this);


        // Attached after the flow setup, so the watcher only reacts to text the user types.
        inputOTP.addTextChangedListener(new MyTextWatcher(inputOTP));


    }
    /**
     * Dispatches on the pressed view and on otpFlow. The OTP is trimmed before it is sent, and an
     * otpFlow value that matches no branch leaves the click without effect.
     */
    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.btn_otc){
                if (validateOtp()) {
                    // ADD_BEN and VAL_BEN both go to the same register-validate call. otpFlow is
                    // passed along so the request can tell the two apart.
                    if (!BenCode.isEmpty() && otpFlow.equals("ADD_BEN")) {
                        ValidateBeneficiaryRegistration(inputOTP.getText().toString().trim());
                    } else if (!BenCode.isEmpty() && otpFlow.equals("VAL_BEN")) {
                        ValidateBeneficiaryRegistration(inputOTP.getText().toString().trim());
                    } else if (!BenCode.isEmpty() && otpFlow.equals("DEL")) {
                        BeneficiaryRemove(inputOTP.getText().toString().trim());
                    } else if (!BenCode.isEmpty() && otpFlow.equals("REFUND") && !OTPREFERENCE.isEmpty()) {
                        verifyrefundotp(inputOTP.getText().toString().trim());
                    }
                }
            }else if (v.getId() == R.id.re_otc){
                // Each resend branch passes its flow string unchanged, so resendOTP receives
                // exactly one of the four values it checks.
                if (!BenCode.isEmpty() && otpFlow.equals("ADD_BEN")) {
                    resendOTP("ADD_BEN");
                } else if (!BenCode.isEmpty() && otpFlow.equals("VAL_BEN")) {
                    resendOTP("VAL_BEN");
                } else if (!BenCode.isEmpty() && otpFlow.equals("DEL")) {
                    resendOTP("DEL");
                } else if (!BenCode.isEmpty() && otpFlow.equals("REFUND")) {
                    resendOTP("REFUND");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Behaves like the toolbar back text: it opens IPayTabsActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CONTEXT, IPayTabsActivity.class);
        startActivity(intent);
        ((Activity)CONTEXT).finish();
    }

    /**
     * Returns true only for a non-empty trimmed OTP. An empty field shows the error text, focuses
     * the input and forces the keyboard open. Any exception also yields false, so no request is
     * sent.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().isEmpty()) {
                errorinputOTP.setText(getString(R.string.err_msg_rbl_otp));
                errorinputOTP.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputOTP.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard is forced visible only when the focus request succeeds, which overrides the
     * hidden mode set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the OTP together with the beneficiary fields carried in the launching intent. A
     * missing extra is sent as null. otpFlow is passed on so the request can tell ADD_BEN from
     * VAL_BEN.
     */
    public final void ValidateBeneficiaryRegistration(String otp) {
        try {
            // Each request method checks connectivity first. When the check fails, a warning is
            // shown and neither the dialog nor the request is started.
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                return;
            }
            pDialog.setMessage(AppConfig.IPAY_OTP_VERIFY);
            // The dialog is shown before the request is built, and onStatus dismisses it when the
            // reply arrives.
            showDialog();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            // This call takes remitter_id from getPrefIPayCustomer, while the resend and remove
            // calls use getPref_IPAY_ID.
            params.put("remitter_id", session.getPrefIPayCustomer());
            params.put("beneficiary_id", BenCode);
            params.put("otp", otp);
            params.put("bankid", getIntent().getStringExtra("bankid"));
            params.put("benificiary_name", getIntent().getStringExtra("benificiary_name"));
            params.put("benificiary_mobile",getIntent().getStringExtra("benificiary_mobile"));
            params.put("benificiary_account_no", getIntent().getStringExtra("benificiary_account_no"));
            params.put("benificiary_ifsc", getIntent().getStringExtra("benificiary_ifsc"));
            params.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
            params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
            params.put(AppConfig.FORMAT, AppConfig.JSON);

            // The endpoint depends on the session's DMR type. If it matches neither IPAY_TYPE nor
            // DMR6_TYPE, no request is sent.
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                IPayBeneficiaryRegisterValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REGISTER_VALIDATE_URL, params,otpFlow);
            }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                IPayBeneficiaryRegisterValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_REGISTER_VALIDATE_URL, params,otpFlow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests a fresh OTP for the given flow type, which matches the values otpFlow can hold. No
     * progress dialog is shown here, unlike the verify calls. A "SEND" reply is handled in
     * onStatus.
     */
    public final void resendOTP(String flowType) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }

            // A refund resend only needs the API token and the transaction id held in BenCode. The
            // other flows also send the remitter and outlet ids.
            if (flowType.equals("REFUND")) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // BenCode carries the transaction id in this flow, as it does in verifyrefundotp.
                params.put(AppConfig.TXNID, BenCode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayRefundResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_SEND_REFUND_OTP_URL, params);
                }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                    IPayRefundResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_SEND_REFUND_OTP_URL, params);
                }
            } else if (flowType.equals("ADD_BEN")) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // ADD_BEN and VAL_BEN build identical parameters and call the same endpoints. Only
                // the flow string differs.
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", BenCode);
                params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_RESEND_OTP_URL, params);
                }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_RESEND_OTP_URL, params);
                }
            } else if (flowType.equals("VAL_BEN")) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", BenCode);
                params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_RESEND_OTP_URL, params);
                }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_RESEND_OTP_URL, params);
                }
            } else if (flowType.equals("DEL")) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("remitter_id", session.getPref_IPAY_ID());
                params.put("beneficiary_id", BenCode);
                params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    // In the DEL flow the resend goes to the beneficiary-remove URL through the
                    // resend request manager. Its "SEND" reply stores the new reference the same
                    // way the other flows do.
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REMOVE_URL, params);
                }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                    IPayBeneficiaryResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_REMOVE_URL, params);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Verifies a refund OTP with three identifiers: BenCode as TXNID, the OTP reference as TRANID,
     * and NO from the intent as UNIQUEREFID. The same request manager as the refund resend is
     * used, with the verify URL.
     */
    public final void verifyrefundotp(String otp) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }

            pDialog.setMessage(AppConfig.IPAY_OTP_VERIFY);
            showDialog();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.TXNID, BenCode);
            // If a resend happened, this value is the reference from the latest "SEND" reply.
            // Otherwise it is the otpReference extra, or "0" when no bundle was present.
            params.put(AppConfig.TRANID, OTPREFERENCE);
            params.put(AppConfig.UNIQUEREFID, NO);
            params.put("otp", otp);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                IPayRefundResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_VERIFY_REFUND_OTP_URL, params);
            }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                IPayRefundResendOtpRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_VERIFY_REFUND_OTP_URL, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Confirms a beneficiary removal with the OTP. On a "TXN" reply, onStatus also drops that
     * beneficiary from the in-memory list.
     */
    public final void BeneficiaryRemove(String otp) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                return;
            }
            pDialog.setMessage(AppConfig.IPAY_OTP_VERIFY);
            showDialog();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put("remitter_id", session.getPref_IPAY_ID());
            params.put("beneficiary_id", BenCode);
            params.put("otp", otp);
            params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
            // The reference key from the session is sent here and in register validation, but not
            // in any resend request.
            params.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                IPayBeneficiaryRemoveValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REMOVE_VALIDATE_URL, params);
            }else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                IPayBeneficiaryRemoveValidateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_REMOVE_VALIDATE_URL, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies from every request on this screen. "TXN" means the verify step succeeded,
     * "SEND" means a new OTP went out, and any other status is shown as a warning with the
     * server's message.
     */
    @Override
    public void onStatus(final String Status, String Message) {
        try {
            // Called first so the progress dialog closes on every reply, including errors and
            // resend replies that never opened it.
            hideDialog();
            if (Status.equals("TXN")) {
                // For a completed removal, the beneficiary is dropped from the shared cached list
                // before the success dialog appears. The tabs screen opened next then no longer
                // shows it.
                if (!BenCode.isEmpty() && otpFlow.equals("DEL")) {
                    BeneficiaryRemoveList(BenCode);
                }
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(Message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming success leaves the OTP screen for a fresh
                                // IPayTabsActivity.
                                sDialog.dismiss();
                                Intent intent = new Intent(CONTEXT, IPayTabsActivity.class);
                                startActivity(intent);
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
                // Clears the field once the success dialog is on screen. The watcher hides the
                // error label on this empty text.
                inputOTP.setText("");
            }else if (Status.equals("SEND")){
                // For a "SEND" reply the message is taken as the new OTP reference.
                // verifyrefundotp sends it as TRANID.
                OTPREFERENCE = Message;
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(CONTEXT.getResources().getString(R.string.otp_send))
                        .show();

            }else {
                // Any status other than "TXN" or "SEND" is treated as a failure. The user stays on
                // the screen and can retry or resend.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Both helpers check isShowing first, so repeated calls are harmless. For example, a second
     * verify tap while a request is pending does not stack dialogs.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Watches the OTP field. Any non-empty entry re-runs validateOtp, which hides the error, and
     * clearing the field also hides it. The error therefore appears only after a submit with an
     * empty field.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The check on the view id keeps this watcher tied to the OTP input even though it
                // accepts any view.
                if (view.getId() == R.id.input_otp) {
                    if (!inputOTP.getText().toString().trim().isEmpty()) {
                        validateOtp();
                    } else {
                        errorinputOTP.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Removes the first entry in the shared IPayConstant.IPAY_BENEFICIARYDETAIL list whose id
     * equals the given id. An empty list, or no match, leaves the list unchanged.
     */
    public final void BeneficiaryRemoveList(String id) {
        try {
            if (!IPayConstant.IPAY_BENEFICIARYDETAIL.isEmpty()) {
                for (int i = 0; i < IPayConstant.IPAY_BENEFICIARYDETAIL.size(); i++) {
                    if (IPayConstant.IPAY_BENEFICIARYDETAIL.get(i).getId().equals(id)) {
                        IPayConstant.IPAY_BENEFICIARYDETAIL.remove(i);
                        // Stops right after the removal. Going on would skip the element that
                        // shifts into index i, and one match is all that is expected.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



}

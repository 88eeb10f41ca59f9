/*
 * Collects a one-time code for a beneficiary action and sends it to the server as either a
 * registration check or a deactivation check. The transaction reference and beneficiary code
 * arrive as intent extras in onCreate and stay in fields that every later request reads. A
 * reference of "0" selects the deactivation path and hides the resend control; any other value
 * selects the registration path. Each request goes through a singleton request class with this
 * activity as its listener, and the result comes back through onStatus. onStatus closes the
 * progress dialog, shows an alert chosen by the result code and then sends a keep-alive request.
 */
package com.elledor.rbldmr.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLReSendBeneficiaryRegistrationOTPRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateBeneficiaryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateDeactivateBeneficiaryRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler and as the RequestListener, so button taps and server replies both
 * land in this class.
 */
public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "RBLOTPActivity";
    public Context CONTEXT;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public ProgressDialog pDialog;
    public EditText inputOTP;
    public TextView back,re_otc;
    public TextView errorinputOTP, sendername, limit;
    public ImageView gender;
    public String GENDER;
    /**
     * Filled from the extras "TransactionRefNo" and "BeneficiaryCode"; a TRANS_NO of "0" means
     * deactivation rather than registration.
     */
    public String TRANS_NO,BenCode;
    public Intent intent;
    public RequestListener requestListener;

    /**
     * Empty-string defaults keep the TRANS_NO.equals checks from failing with a null when the
     * activity starts with no extras at all.
     */
    public RBLOTPActivity() {
        GENDER = "FEMALE";
        TRANS_NO = "";
        BenCode = "";
    }

    static {
        // Runs once when the class loads, so vector drawables such as the gender icon can be
        // loaded from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // Keeps the keyboard hidden when the screen opens; requestFocus switches this to always
        // visible once validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);

        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = RBLOTPActivity.this;
        requestListener = RBLOTPActivity.this;
        // SessionManager
        session = new SessionManager(getApplicationContext());
        // Progress Dialog
        pDialog = new ProgressDialog(RBLOTPActivity.this);
        // Not cancelable, so a request in flight can only be cleared by hideDialog, which onStatus
        // calls.
        pDialog.setCancelable(false);
        // Coordinator Layout
        coordinatorLayout = findViewById(R.id.coordinator);
        // Toolbar
        toolbar = findViewById(R.id.toolbar);


        back = findViewById(R.id.back);
        // Goes back to the tabs screen and finishes this one, the same as the system back handling
        // below.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CONTEXT, RBLTabsActivity.class);
                startActivity(intent);
                ((Activity) RBLOTPActivity.this.CONTEXT).finish();
            }
        });
        // Gender
        gender = findViewById(R.id.gender);

        // ETC
        sendername  = findViewById(R.id.sendername);
        limit  = findViewById(R.id.limit);

        // Input OTP
        inputOTP = findViewById(R.id.input_otp);
        errorinputOTP = findViewById(R.id.errorinputOTP);
        // Resend OTP
        re_otc = findViewById(R.id.re_otc);

        // A failure anywhere in this block is only printed, so the header labels after the failing
        // step stay unset, but the click listeners below are still registered.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Plain casts, so an extra stored as a non-string type throws ClassCastException
                // into the catch below.
                TRANS_NO = (String) b.get("TransactionRefNo");
                BenCode = (String) b.get("BeneficiaryCode");
            }
            // The resend request belongs to the registration path, so it is hidden when the
            // reference is "0".
            if (TRANS_NO.equals("0")) {
                re_otc.setVisibility(View.GONE);
            }

            // First keep-alive on opening, sending the stored session ID before the user enters a
            // code.
            KeepAlive();

            // The woman icon is set only when the stored gender equals "FEMALE"; otherwise the
            // layout's own image stays.
            if (session.getPrefRblGender().equals(GENDER)) {
                gender.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            sendername.setText(session.getPrefRblSenderName());
            // The stored limit is parsed as a Double, so "2500" shows as "Available Monthly Limit
            // ₹ 2500.0"; a non-numeric value throws NumberFormatException and, as the last step,
            // loses only this label.
            limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPrefRblSenderLimit()).toString());


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Click Listener
        findViewById(R.id.btn_otc).setOnClickListener(this);
        // Set up outside the try so the submit and resend buttons work even when reading the
        // extras failed.
        findViewById(R.id.re_otc).setOnClickListener(this);

        // Text Watcher
        inputOTP.addTextChangedListener(new MyTextWatcher(inputOTP));
    }



    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_otc) {
                // A request goes out only when the field is non-empty; otherwise validateOtp shows
                // the error and stops here.
                if (validateOtp()) {
                    // Uses the same "0" rule as onCreate: deactivation check for "0", registration
                    // check for any other reference.
                    if (TRANS_NO.equals("0")) {
                        ValidateDeactivateBeneficiary(inputOTP.getText().toString().trim());
                    } else {
                        ValidateBeneficiaryRegistration(inputOTP.getText().toString().trim());
                    }
                }
            } else if (id == R.id.re_otc) {
                // The resend request is sent first, then the field is cleared; clearing fires the
                // text watcher, which hides any error because the field is now empty.
                ReSendBeneficiaryRegistrationOTP();
                inputOTP.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back always leads to a fresh tabs screen instead of the previous
        // entry on the stack.
        Intent intent = new Intent(CONTEXT, RBLTabsActivity.class);
        startActivity(intent);
        ((Activity) RBLOTPActivity.this.CONTEXT).finish();
    }

    // ===================================== Validations =============================================

    // Validating OTP()
    private boolean validateOtp() {
        try {
            // Trimmed length, so a field holding only spaces counts as empty; no check is made on
            // length or digits beyond that.
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputOTP.setText(getString(R.string.err_msg_rbl_otp));
                errorinputOTP.setVisibility(View.VISIBLE);
                // Moves focus to the field, which also forces the keyboard open through
                // requestFocus.
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputOTP.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was caught, so a failure blocks the request.
        return false;
    }


    // Requesting Focus
    private void requestFocus(View view) {
        // The soft input mode changes only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Create MyTextWatcher
    public class MyTextWatcher implements TextWatcher {

        /**
         * Kept so afterTextChanged can tell which field changed, since one watcher class could
         * serve several inputs.
         */
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Acts only for the code field; any other view passed to the constructor is
                // ignored.
                if (view.getId() == R.id.input_otp) {
                    // Both branches end with the error hidden, because validateOtp on non-empty
                    // text always hides it; typing clears a shown error but never raises one.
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

    // ===================================== Request =============================================

    //    KeepAlive
    private void KeepAlive() {
        try {
            // With no network only a warning is shown and nothing is sent; the same check guards
            // every request method below.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                data.put("SessionID", session.getPrefRblSession());
                data.put(AppConfig.FORMAT, AppConfig.JSON);

                // Calling request method
                RBLKeepAliveRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, data);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //    ValidateBeneficiaryRegistration
    private void ValidateBeneficiaryRegistration(String OTP) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // The dialog opens before the request and stays up until onStatus calls
                // hideDialog.
                pDialog.setMessage("Otp verification...");
                showDialog();
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                data.put("SessionID", session.getPrefRblSession());
                // Registration sends the reference and beneficiary code from the extras together
                // with the trimmed code and the stored customer code.
                data.put("TransactionRefNo", TRANS_NO);
                data.put("BeneficiaryCode", BenCode);
                data.put("OTP", OTP);
                data.put("RemitterCode", session.getPrefRblCustomer());
                data.put(AppConfig.FORMAT, AppConfig.JSON);

                // Calling request method
                RBLValidateBeneficiaryRegistrationRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_VALIDATEBENEFICIARYREGISTRATION_URL, data);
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

    //    ValidateDeactivateBeneficiary
    public final void ValidateDeactivateBeneficiary(String OTP) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otp verification...");
                showDialog();
                // Unlike registration, this request sends no TransactionRefNo, since on this path
                // it is always "0".
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                data.put("SessionID", session.getPrefRblSession());
                data.put("BeneficiaryCode", BenCode);
                data.put("OTP", OTP);
                data.put("RemitterCode", session.getPrefRblCustomer());
                data.put(AppConfig.FORMAT, AppConfig.JSON);

                // Calling request method
                RBLValidateDeactivateBeneficiaryRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_VALIDATEDEACTIVATEBENEFICIARY_URL, data);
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

    //    reSendOtp
    public final void ReSendBeneficiaryRegistrationOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // Same fields as registration minus the code itself, asking the server to send a
                // new one.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                data.put("SessionID", session.getPrefRblSession());
                data.put("TransactionRefNo", TRANS_NO);
                data.put("BeneficiaryCode", BenCode);
                data.put("RemitterCode", session.getPrefRblCustomer());
                data.put(AppConfig.FORMAT, AppConfig.JSON);

                // Calling request method
                RBLReSendBeneficiaryRegistrationOTPRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_RESENDBENEFICIARYREGISTRATIONOTP_URL, data);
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


    @Override
    public void onStatus(String code, String message) {
        try {
            // Closes the progress dialog before any alert so the two never overlap.
            hideDialog();
            // "VBR0" and "VDB0" are handled the same way: a success alert whose OK button opens
            // the tabs screen and finishes this one.
            if (code.equals("VBR0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.good))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(CONTEXT, RBLTabsActivity.class);
                                startActivity(intent);
                                ((Activity) RBLOTPActivity.this.CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (code.equals("VDB0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.good))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(CONTEXT, RBLTabsActivity.class);
                                startActivity(intent);
                                ((Activity) RBLOTPActivity.this.CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (code.equals("RSBR0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            // Runs after every reply that gets here, whatever its code, so each server response is
            // followed by a keep-alive request.
            KeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // The isShowing guard makes repeated calls harmless when a second request starts before
        // the first reply.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The guard lets onStatus call this even when no dialog was opened, as after the
        // keep-alive request sent on opening.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}

/*
 * Runs the refund step for one transaction: the screen takes a transaction id from the launching
 * intent, checks the typed one-time code, and sends either a refund request or a request for a new
 * code. Both requests use the same progress dialog. Both report back through onStatus, because
 * this activity is its own RequestListener. onStatus always hides the dialog and then shows an
 * alert for the status. Status "0" sends the user on to AddBeneMain, and any other status keeps
 * the user on this screen.
 */
package com.elledor.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.RefundRequest;
import com.elledor.ekodmr.ekorequestmanager.ResendRFOTPRequest;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ResendRf extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = ResendRf.class.getSimpleName();
    public TextInputLayout inputLayoutOtc;
    public EditText inputOtc;
    /**
     * tid starts as "0" and txn as "", so both hold a value when the screen opens without extras.
     */
    public String OTC, tid ="0", txn ="", CUS;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public RequestListener requestListener;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestFocus switches it to always visible only after
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activity_reotp);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        // The session supplies the user API token that goes with both server requests.
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // The dialog can't be cancelled, so it stays up while a request is in flight. hideDialog
        // in onStatus is the only place that dismisses it.
        pDialog.setCancelable(false);

        // toolbar
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        inputLayoutOtc = findViewById(R.id.input_layout_otc);
        inputOtc = findViewById(R.id.input_otc);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If extras exist but lack this key, get returns null and replaces the "0"
                // default. A value that is not a String throws ClassCastException, which the catch
                // below swallows, leaving tid and txn as they were before that line.
                tid = (String) extras.get(AppConfig.INTENT_T_ID);
                txn = (String) extras.get(AppConfig.INTENT_TXN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            // The two views handled here are the ones registered at the end of onCreate. A click
            // on any other view falls through the switch and does nothing.
            switch (v.getId()) {
                case R.id.btn_otc:
                    // The refund is sent only when the code passes the emptiness check, and the
                    // code is sent trimmed.
                    if (validateOtc()) {
                        refund(inputOtc.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    reotc();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //===========================Validation=====================================

    /**
     * Validating OTC
     */
    private boolean validateOtc() {
        try {
            // Only emptiness is checked, after trimming. For example, "   " trims to length 0 and
            // fails, while "1" passes.
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otp));
                requestFocus(inputOtc);
                return false;
            } else {
                // Clears the error left by an earlier failed attempt once the field holds text.
                inputLayoutOtc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as invalid, so no refund request is sent.
            return false;
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

//===========================REFUND REQUEST================================

    /**
     * Starting the refund transaction in server.
     */
    public final void refund(final String otp) {
        try {
            // Connectivity is checked before the dialog appears. When offline, only a warning is
            // shown, and nothing is sent or shown as loading.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();

                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                data.put(AppConfig.T_ID, tid);
                data.put(AppConfig.OTP, otp);
                // STATE is always "1" for this request. The OTP comes trimmed from onClick.
                data.put(AppConfig.STATE, "1");
                data.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request object calls back into onStatus through requestListener. That
                // callback is what dismisses the dialog shown above.
                RefundRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.REFUND_URL, data);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Errors are only logged to Crashlytics. If the dialog was already shown, nothing here
            // hides it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

//===========================RESEND REFUND OTP================================

    /**
     * Requesting a new refund OTP from the server.
     */
    private void reotc() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();

                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // A resend carries only the token, tid and format, with no code. The server's
                // reply comes back through the same onStatus as a refund reply.
                data.put(AppConfig.T_ID, tid);
                data.put(AppConfig.FORMAT, AppConfig.JSON);
                // This request gets the activity context, unlike the refund request, which gets
                // the application context.
                ResendRFOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESEND_REFUND_OTP_URL, data);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

//=================================SERVER RESPONSE===============================

    @Override
    public void onStatus(String status, String message) {
        try {
            // The dialog is hidden first, whatever the status, so it never outlives a reply.
            hideDialog();
            // A null status throws here and is caught below. By then the dialog is already hidden,
            // but no alert appears.
            if (status.equals("0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Runs only after the user confirms the success alert. Finishing
                                // this activity afterwards means the back button won't return to
                                // the code screen.
                                startActivity(new Intent(CONTEXT, AddBeneMain.class));
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) CONTEXT).finish();
                            }
                        }).show();

            } else if (status.equals("OTP")) {
                // "OTP" marks a successful resend. The user stays here to type the new code.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                // "ERROR" and any other unrecognised status both show the same warning with the
                // server's message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //======================PROGRESS BAR=====================================


    private void showDialog() {
        // The check keeps a second request from calling show on an already visible dialog.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        // The check makes hiding a no-op when no request is pending.
        if (pDialog.isShowing()) pDialog.dismiss();
    }

}

/*
 * Collects the one-time code for a pending customer and sends it for verification, with an option
 * to ask for a new code. The customer id for both requests comes from the session, while the name
 * used for a resend comes from the intent extra read in onCreate. Each request shows a blocking
 * progress dialog and is answered through onStatus with this activity as listener. A "0" reply
 * asks for confirmation and then runs getCustomer, whose reply re-enters onStatus, where a "00"
 * opens the beneficiary screen.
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
import com.elledor.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.elledor.ekodmr.ekorequestmanager.OTCRequest;
import com.elledor.ekodmr.ekorequestmanager.ResendOTPRequest;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class OTCActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "OTCActivity";
    public Context CONTEXT;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public Intent intent;
    public Snackbar snackbar;
    public TextInputLayout inputLayoutOtc;
    public EditText inputOtc;
    public RequestListener requestListener;
    public SessionManager session;
    public String CUST, OTC, name;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyboard starts hidden; requestFocus switches it to always visible when validation moves
        // focus to the code field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        new SessionManager(OTCActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = OTCActivity.this;
        requestListener = OTCActivity.this;
        // Built on the application context, while the alert dialogs use the activity context held
        // in CONTEXT.
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // Not cancelable; hideDialog at the top of onStatus is what closes it.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow goes through onBackPressed, which only defers to the default and closes
        // this screen. When it was opened from MoneyActivity's "01" case, that screen has already
        // finished, so back does not return to it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        inputLayoutOtc = findViewById(R.id.input_layout_otc);
        inputOtc = findViewById(R.id.input_otc);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // name stays null when the intent has no extras, and reotc sends whatever is here.
                // MoneyActivity fills this extra with the server message from the lookup reply.
                name = (String) bundle.get(AppConfig.INTENT_CUSTOMER_NAME);
            }
        } catch (Exception e) {
            // A failed read is only printed, leaving name null.
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    public void onClick(View v) {
        try {
            // btn_otc verifies the typed code after validation; re_otc asks for a new code without
            // looking at the field.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (!validateOtc()) {
                        return;
                    }

                    otc(inputOtc.getText().toString().trim());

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

    /**
     * Only checks that the trimmed code is not empty; any length or character passes. The error
     * reuses the hint_otc string as its message, and exceptions are logged and count as invalid.
     */
    public final boolean validateOtc() {
        try {
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otc));
                requestFocus(inputOtc);
                return false;
            } else {
                inputLayoutOtc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Without network only an alert is shown. Otherwise it sends the API token, the customer id
     * stored in the session, the code and the JSON format flag to the VERIFICATION endpoint;
     * nothing from the intent is used.
     */
    public final void otc(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otc verification..."); //$NON-NLS-1$
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                OTCRequest.getInstance(getApplicationContext()).
                        serverRequest(requestListener, AppConfig.VERIFICATION, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same lookup as MoneyActivity.getCustomer, run after a "0" reply. Its answer re-enters this
     * activity's onStatus, where "00" opens the beneficiary screen and statuses without a branch
     * here, such as "463", fall to the final alert.
     */
    private void getCustomer(String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, number);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                GetCustomersRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.GET_CUSTOMER, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Resend goes to the CREATE_CUSTOMER endpoint with the session's customer id and the name from
     * the intent extra, which may be null. The reply is handled in onStatus like a verification
     * reply, so a "01" there just refocuses the code field.
     */
    public final void reotc() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage("Please wait...."); //$NON-NLS-1$
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, session.getPrefEkoCustomerId());
                params.put(AppConfig.NAME, name);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                ResendOTPRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.CREATE_CUSTOMER, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * "0" and "00" are different statuses. On "0", confirming the dialog runs a customer lookup
     * whose answer comes back through this same method. "00" opens the beneficiary screen and
     * finishes this one, so back does not return here. "01" (the customer is still pending) keeps
     * this screen open for the new OTP.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("0")) {

                // The lookup runs from the confirm button's listener, not when this dialog is
                // shown.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                                getCustomer(session.getPrefEkoCustomerId());
                            }
                        })
                        .show();

            } else if (status.equals("00")) {

                startActivity(new Intent(CONTEXT, AddBeneMain.class));
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) CONTEXT).finish();
            } else if (status.equals("01")) {
                // No alert on this path: the reply's message is not shown, only focus moves back
                // to the code field.
                inputOtc.requestFocus();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

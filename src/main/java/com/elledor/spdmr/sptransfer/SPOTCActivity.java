/*
 * Runs a screen where the user types a code received for adding a beneficiary, then submits it to
 * the server or asks for it to be resent. onCreate reads the reference code, customer number and
 * IFSC from the launching intent into fields; both submit and resend reuse them as request
 * parameters. Each request is sent with this activity as the RequestListener, shows the shared
 * progress dialog first, and onStatus hides that dialog and shows an alert chosen by the returned
 * status string.
 */
package com.elledor.spdmr.sptransfer;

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
import com.elledor.listener.RequestListener;
import com.elledor.spdmr.sprequestdmr.SPOTCRequest;
import com.elledor.spdmr.sprequestdmr.SPResendOTCRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@SuppressWarnings("CanBeFinal")
public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "SPOTCActivity";

    /**
     * Public view and helper fields are assigned in onCreate and are null before it runs.
     */
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextInputLayout inputLayoutOtc;
    public EditText inputOtc;
    public ProgressDialog pDialog;
    public Intent intent;
    public SessionManager session;
    public Snackbar snackbar;
    /**
     * Holds this activity; onStatus later casts it back to Activity to finish the screen.
     */
    public Context CONTEXT;
    /**
     * Passed to both request singletons so their results come back to onStatus.
     */
    public RequestListener requestListener;

    /**
     * Only IFSC starts as an empty string; OTC and CUST stay null unless the intent extras supply
     * them, and null values would then go into the request maps.
     */
    public String OTC, CUST, IFSC = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus switches it to always
        // visible after a failed validation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        new SessionManager(SPOTCActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request runs; it stays up until
        // onStatus calls hideDialog.
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        inputLayoutOtc = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtc = (EditText) findViewById(R.id.input_otc);

        // Each extra is read by its AppConfig key; a missing key leaves that field as it was, and
        // a non-String value throws ClassCastException, which is caught here.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                OTC = (String) bundle.get(AppConfig.OTC_CODE);
                CUST = (String) bundle.get(AppConfig.CUST);
                IFSC = (String) bundle.get(AppConfig.IFSC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            // Only the submit path validates input; resend needs no typed code because it sends
            // just the stored reference and customer number.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (validateOtc()) {
                        String otc = inputOtc.getText().toString().trim();
                        otc(otc);
                    }
                    break;
                case R.id.re_otc:
                    reotc();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-blank code; surrounding whitespace is ignored, so "  " fails
     * while " 12 " passes. Any exception also counts as invalid.
     */
    private boolean validateOtc() {
        try {
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otc));
                requestFocus(inputOtc);
                return false;
            } else {
                // Clears an error left by an earlier failed attempt so the layout no longer shows
                // it.
                inputLayoutOtc.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Shows the keyboard only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The typed code goes under the OTC key, while the stored reference from the intent goes under
     * OTCREFCODE together with the customer number and IFSC.
     */
    private void otc(final String otp) {

        try {
            // With no network, a warning alert is shown and neither the progress dialog nor a
            // request is started.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otc verification...");
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session value is "d" followed by the current time in milliseconds, so a time
                // of 12345 gives "d12345" and repeated taps send different values.
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, CUST);
                params.put(AppConfig.OTC, otp);
                params.put(AppConfig.OTCREFCODE, OTC);
                params.put(AppConfig.BENEIFSC, IFSC);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request uses the application context, while requestListener points back at
                // this activity for the result.
                SPOTCRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        AppConfig.ADDBENEFICIARYOTC_URL, params);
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


    /**
     * Sends a smaller map than otc: no typed code and no IFSC, only the token, session, customer
     * number, reference code and format.
     */
    private void reotc() {

        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait....");
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, CUST);
                params.put(AppConfig.OTCREFCODE, OTC);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SPResendOTCRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        AppConfig.ADDBENEFICIARYOTCRESEND_URL, params);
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

    /**
     * Called with the outcome of either request; the progress dialog is always hidden first so
     * every branch leaves the screen usable.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // A status of OTC shows a success alert whose confirm button closes this screen.
            if (status.equals("OTC")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.good))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Finishing happens only on confirm, so the user reads the message
                                // before leaving.
                                sDialog.dismiss();
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();

            } else if (status.equals("RESEND")) {
                // A resend success shows its message but keeps the screen open so the new code can
                // be entered.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

            } else if (status.equals("FAILED")) {
                // FAILED uses the error style; ERROR and any other status fall to the warning
                // style below.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any unrecognised status, including null-free values the branches above do not
                // match, gets the same warning alert with the server message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes repeated calls harmless when the dialog is already open.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, since dismiss runs only if the dialog is open.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

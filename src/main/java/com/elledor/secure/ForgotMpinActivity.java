/*
 * Runs a two-step PIN reset screen. The user first enters a new PIN and taps the forgot button;
 * createpin posts it with the session API token through CallPinRequest, and the reply arrives in
 * onStatus. A PIN status switches the layout to show the OTP field and verify button. verifypin
 * then sends the PIN field's value with the OTP through CallPinVerifyRequest, and a PINV status
 * shows a success dialog that closes the screen. Every other status, including network and parse
 * errors, shows a warning dialog with the given message and leaves the current step in place.
 */
package com.elledor.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = ForgotMpinActivity.class.getSimpleName();
    public RequestListener requestListener;
    public SessionManager session;
    public Context CONTEXT;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Intent intent;
    public EditText inputNewPin, inputOTP;
    public TextView errorinputpin, errorinputotp;
    public static long BACK_PRESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens; requestFocus switches it to always
        // visible when a validation check fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mpinforgot);
        new SessionManager(ForgotMpinActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        // This activity is the listener passed to both request classes, so their results come back
        // to onStatus.
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is pending;
        // only hideDialog in onStatus closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_pin));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputNewPin = (EditText) findViewById(R.id.input_pin);
        errorinputpin = (TextView) findViewById(R.id.errorinputpin);

        // The OTP step starts hidden, and onStatus reveals it after the reset request succeeds.
        findViewById(R.id.otp_verify).setVisibility(View.GONE);
        findViewById(R.id.btn_verify).setVisibility(View.GONE);

        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputotp = (TextView) findViewById(R.id.errorinputotp);

        findViewById(R.id.btn_forgot).setOnClickListener(this);
        // The click listener is set on the verify button while it is hidden, so it works as soon
        // as onStatus makes it visible.
        findViewById(R.id.btn_verify).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {

        try {

            // Exceptions from validation or request setup are reported to Crashlytics and the
            // click is dropped without feedback.
            switch (view.getId()) {
                case R.id.btn_forgot:

                    if (validateNewPin()) {

                        createpin(inputNewPin.getText().toString().trim());

                    }
                    break;
                case R.id.btn_verify:

                    // The PIN is checked before the OTP, so the OTP error appears only once the
                    // PIN passes. inputNewPin still supplies the PIN here, so the value typed in
                    // the first step is sent together with the OTP.
                    if (validateNewPin()) {

                        if (validateOtp()) {
                            verifypin(inputNewPin.getText().toString().trim(), inputOTP.getText().toString().trim());
                        }

                    }
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs at least four characters after trimming, and both failing branches show the same
     * message. Example: "123" has length 3, which is ≤ 3, so it fails; " 1234 " trims to length 4
     * and passes. An exception returns false, so no request is sent.
     */
    public final boolean validateNewPin() {
        try {
            if (inputNewPin.getText().toString().trim().length() < 1) {
                errorinputpin.setText(getString(R.string.enter_new_pin));
                errorinputpin.setVisibility(View.VISIBLE);
                requestFocus(inputNewPin);
                return false;
            } else if (inputNewPin.getText().toString().trim().length() <= 3) {
                errorinputpin.setText(getString(R.string.enter_new_pin));
                errorinputpin.setVisibility(View.VISIBLE);
                requestFocus(inputNewPin);
                return false;
            } else {
                errorinputpin.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Any OTP that is not blank passes; no length or digit check happens here.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputotp.setText(getString(R.string.err_msg_rbl_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputotp.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing the activity
        finish();
    }

    //Create MPin
    public final void createpin(final String pint) {

        try {
            // With no network, no request is sent and the progress dialog is not shown. The
            // warning dialog's buttons do nothing beyond closing it.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The progress dialog is shown before queuing, so it covers the whole request
                // until onStatus runs.
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("pin", pint);

                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Uses the shared instance. The listener passed here replaces any earlier one, and
                // the result arrives later on onStatus, not from this call.
                CallPinRequest.getInstance(CONTEXT)
                        .serverRequest(
                                requestListener,
                                AppConfig.RESETPIN_URL,
                                params);

            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    //Verify New Pin
    public final void verifypin(String newPin, String Otp) {

        try {
            // Same network gate as createpin: offline, nothing is queued and only the warning
            // dialog appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PIN, newPin);
                params.put("otp", Otp);

                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The verify request class reports success as PINV, which onStatus treats as the
                // end of the reset.
                CallPinVerifyRequest.getInstance(CONTEXT)
                        .serverRequest(
                                requestListener,
                                AppConfig.RESETPINVERIFY_URL,
                                params);

            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onStatus(String status, String msg) {

        try {
            // The dialog is hidden first, so every outcome, failures included, removes the wait
            // dialog before any result is shown.
            hideDialog();
            // PIN comes only from a successful reset request. It moves the screen to the OTP step
            // and shows the server's status text in a toast.
            if (status.equals("PIN")) {
                findViewById(R.id.otp_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);

                // Hides the first step so the forgot button cannot be pressed again, and the reset
                // request is not repeated from this screen.
                findViewById(R.id.cr_pin).setVisibility(View.GONE);
                findViewById(R.id.btn_forgot).setVisibility(View.GONE);

                Toast.makeText(CONTEXT, "" + msg, Toast.LENGTH_LONG).show();
            } else if (status.equals("PINV")) {

                new FancyAlertDialogs.Builder(ForgotMpinActivity.this)
                        .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                        .setTitle(getString(R.string.success))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.CONTINUE))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        })
                        .build();

            } else {
                // Covers FAILED, ELSE, ERROR and any other server code, and shows the message the
                // request class passed. The user stays on the current step and can try again.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The guard keeps a second request from calling show on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes hideDialog harmless when the dialog is already closed, for example on a
     * reply that arrives after a failure.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

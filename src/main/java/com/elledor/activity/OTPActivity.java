/*
 * Runs the screen where the user types the one-time code sent to a mobile number and is signed in.
 * onCreate reads the number and a hash from the launching intent. The verify button sends the
 * code, that hash and several session and device values through MobileOtpVerifyRequest. The resend
 * button asks MobileOtpSendRequest for a fresh code. Every server reply comes back to onStatus,
 * which clears the progress dialog and chains on: an "OTP" status starts checkLogin through
 * LoginRequest, and "SUCCESS" leaves for CustomActivity or KycActivity depending on the stored KYC
 * status.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.MobileOtpSendRequest;
import com.elledor.requestmanager.MobileOtpVerifyRequest;
import com.chaos.view.PinView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * The activity is its own click listener and also the RequestListener handed to every request, so
 * all network results for this screen arrive in onStatus on this same instance.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "OTPActivity";
    public SessionManager session;
    public ProgressDialog pDialog;
    public TextView textView_send;
    public PinView firstPinView;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Holds this activity, set in onCreate, and is the listener passed to the send, verify and
     * login request singletons.
     */
    public RequestListener requestListener;
    public Common common;
    /**
     * Holds the activity itself rather than the application context, because the alert builders
     * need a window context and the transition calls cast it back to Activity.
     */
    public Context CONTEXT;
    /**
     * Starts empty and is replaced by the intent extra; the same value is sent by resend, verify
     * and checkLogin, so all three requests target one number.
     */
    public String NUMBER = "";
    /**
     * Sent with each verification; it comes first from the intent extra and is overwritten
     * whenever a resend reply carries statuscode "LOGINOTP" with a new hash.
     */
    public String hash = "";

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first appears,
        // even though the PIN field is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // A separate SessionManager on the activity context applies display-cutout handling to the
        // window and decor view; the session field below uses the application context instead.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = OTPActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        // Not cancellable, so the user cannot dismiss the spinner while a request is in flight;
        // only hideDialog, called at the top of onStatus, takes it down.
        pDialog = new ProgressDialog(OTPActivity.this);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the shared timer before leaving; onDestroy cancels it again, and a
                // second cancel on a java.util.Timer has no effect.
                timer.cancel();
                onBackPressed();
            }
        });

        // A missing extras bundle leaves NUMBER and hash as empty strings; a value that is not a
        // String makes the cast throw, which is caught and reported to Crashlytics.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                NUMBER = ((String) bundle.get(AppConfig.INPUT_NUMBER));
                hash = ((String) bundle.get(AppConfig.HASH));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        textView_send = findViewById(R.id.textView_send);
        // Only the part of the number from index 8 onward is shown; for a 13-character value such
        // as "+911234567890" that is the last five characters, "67890".
        textView_send.setText(getString(R.string.please_type_the_verification_code_sent_to) + NUMBER.substring(8));
        firstPinView = findViewById(R.id.firstPinView);
        // The verify and resend buttons and the toolbar all route to onClick, but onClick has no
        // toolbar branch, so back navigation is handled only by the navigation listener above.
        findViewById(R.id.btn_otp).setOnClickListener(this);
        findViewById(R.id.btn_resend).setOnClickListener(this);
        findViewById(R.id.toolbar).setOnClickListener(this);

    }

    public Timer timer = new Timer();
    public static long BACK_PRESS;

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_otp) {
                // Requires at least six characters after trimming; "12345" is ignored with no
                // message, while "123456" is sent to otpLogin.
                if (firstPinView.getText().toString().trim().length() > 5) {
                    otpLogin(firstPinView.getText().toString().trim());
                }
            } else if (v.getId() == R.id.btn_resend) {
                // Asks the server to send a new code; the reply later updates hash in onStatus.
                userotp();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests a fresh code for NUMBER when a connection is available; otherwise it shows the
     * warning dialog and sends nothing. The device ID travels under the IP key, and the JSON
     * format flag is always set.
     */
    private void userotp() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));

                // Shown before the request starts; the matching dismiss happens in onStatus when
                // the reply arrives.
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.MOBILE, NUMBER);
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MobileOtpSendRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GET_LOGIN_OTPNOAUTH1_URL, params);
            } else {
                // Offline path: a non-cancellable warning dialog whose button handlers do nothing
                // further, so the user must retry by tapping again.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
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
     * Sends the entered code for verification together with the number, the current hash and
     * device details; a reply with status "OTP" leads onStatus to call checkLogin.
     */
    public final void otpLogin(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Otp verification...");

                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.MOBILE, NUMBER);
                params.put(AppConfig.IP, session.getDeviceID());
                // Registration ID and device location come from the session; the device ID is
                // again sent under the IP key.
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.LOC, session.getDeviceLOC());
                params.put(AppConfig.OTP, otp);
                // Uses whichever hash is current, either the one from the intent or the one from
                // the latest resend reply.
                params.put(AppConfig.HASH, hash);
                params.put(AppConfig.TYPE, "android");
                params.put(AppConfig.VER, AppConfig.VERSION_NAME);
                // Manufacturer and model are joined by a single space to name the device for the
                // server.
                String DEVICESTRING = Build.MANUFACTURER + " " + Build.MODEL;

                params.put(AppConfig.DEVICENAME, DEVICESTRING);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MobileOtpVerifyRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.LOGIN_OTP_NO_AUTH_URL, params);

            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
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
     * Second step after a successful code check: calls LoginRequest with NUMBER, the literal "1",
     * true and an empty metadata map, and again reports back through onStatus.
     */
    public final void checkLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown again right after onStatus hid it, so the spinner stays up across the
                // verify-then-login chain.
                showDialog();
                HashMap<String, String> metaMap = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, NUMBER, "1", true, AppConfig.VERIFYTOKE_URL, metaMap);
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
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
     * Dispatches on the status string from any of the three requests. The dialog is hidden first
     * so every outcome clears the spinner; any exception, including JSON parsing errors, is logged
     * and otherwise swallowed.
     */
    @Override
    public void onStatus(String status, String messgase) {
        try {
            hideDialog();
            if (status.equals("OTP")) {
                // Code accepted: moves on to the login step instead of finishing here.
                checkLogin();
            } else if (status.equals("SUCCESS")) {
                // Only an exact "APPROVED" KYC status opens the main screen; any other value sends
                // the user to KycActivity.
                if(session.getKycStatus().equals("APPROVED")){
                    startActivity(new Intent(OTPActivity.this, CustomActivity.class));
                    // finish keeps the OTP screen out of the back stack, so back from the next
                    // screen does not return here.
                    finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                }else{
                    Intent intKYC = new Intent(CONTEXT, KycActivity.class);
                    // KycActivity is opened with the literal selection type "JAI".
                    intKYC.putExtra(AppConfig.SELECTTYPE, "JAI");
                    ((Activity) CONTEXT).startActivity(intKYC);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                }

            } else if (status.equals("LOGINOTP")) {
                // This status carries a JSON body in the message; getString throws if "statuscode"
                // or "status" is absent, and the outer catch absorbs that.
                JSONObject jsonObject = new JSONObject(messgase);
                String statuscode = jsonObject.getString("statuscode");
                String message1 = jsonObject.getString("status");
                if(statuscode.equals("LOGINOTP")){
                    // Replaces the stored hash so the next otpLogin sends the one matching the
                    // newly sent code.
                    hash = jsonObject.getString("hash");
                }else if (statuscode.equals("FAILED")) {
                    new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                            .setTitle(statuscode)
                            .setMessage(message1)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                            .setAnimation(Animation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)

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
            }
            else if (status.equals("FAILED")) {
                // A plain "FAILED" status shows the raw message text under a failure dialog.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                        .setTitle(status)
                        .setMessage(messgase)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)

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
            } else if (status.equals("ERROR")) {
                // "ERROR" and any unrecognised status both show the raw message in the same
                // warning dialog.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(messgase)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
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
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(messgase)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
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
     * Guards against showing the dialog twice when requests are chained.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so calling it after an already-cleared spinner is harmless.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Finishes without calling super, which simply closes this screen and returns to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the activity is torn down.
        timer.cancel();
        super.onDestroy();
    }

}

/*
 * Lets the user turn the PIN lock on or off through a two-step server exchange. A switch or button
 * requests the change, the server replies with an OTP prompt, and the entered OTP is then
 * verified. The endpoints are chosen only by session.enablepin, so both steps target disable while
 * it reads "true" and enable otherwise. After a successful verification it fetches user settings,
 * and when that reply arrives it redraws the switch from the session and notifies the shared
 * balance listener. After a failure or a cancel the switch again shows the saved state.
 */
package com.elledor.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.SettingsRequest;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PinEnableDisActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = PinEnableDisActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public Context CONTEXT;

    public SessionManager session;
    public ProgressDialog pDialog;

    /**
     * Set to this activity; every request here reports to onStatus, which tells replies apart by
     * their key.
     */
    public RequestListener requestListener;

    public LabeledSwitch labeledSwitch;
    public Button btn_verify;
    public EditText inputOTP;

    public TextView errorinputotp;

    @SuppressLint({"SetTextI18n", "WrongConstant"})
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; requestFocus switches it to visible when OTP
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pinenabledis);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = PinEnableDisActivity.this;
        requestListener = PinEnableDisActivity.this;

        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enable_disable));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) CONTEXT).finish();
            }
        });

        labeledSwitch = (LabeledSwitch) findViewById(R.id.switch_btn);
        showSavedPinSetting();

        // Flips the switch to the requested state before any server call. Turning off needs
        // confirmation: cancelling redraws the switch from the session, and confirming sends the
        // request. Turning on sends the request directly.
        labeledSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.enablepin().equals("true")) {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.pin_disable))
                            .setCancelText(CONTEXT.getResources().getString(R.string.cancel))
                            .setConfirmText(CONTEXT.getResources().getString(R.string.Continue))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    showSavedPinSetting();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    enable_disable_pin();
                                }
                            }).show();

                } else {
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                    enable_disable_pin();
                }
            }
        });

        btn_verify = (Button) findViewById(R.id.btn_verify);
        // The label is chosen once, here, from the saved setting; nothing in this class changes it
        // later.
        if (session.enablepin().equals("true")) {
            btn_verify.setText(getString(R.string.disable_pin));
        } else {
            btn_verify.setText(getString(R.string.enable_pin));
        }

        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputotp = (TextView) findViewById(R.id.errorinputotp);


        // btn_en_dis sends the same request as the switch but without confirmation; btn_verify
        // submits the OTP.
        findViewById(R.id.btn_en_dis).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    /**
     * Submits the OTP only after validateOtp passes; exceptions are logged under the class tag and
     * not rethrown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_en_dis) {
                enable_disable_pin();
            } else if (v.getId() == R.id.btn_verify) {
                if (validateOtp()) {
                    verifypin(inputOTP.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Accepts any non-blank trimmed text, with no length or digit rule. Blank input shows the
     * error label and focuses the field, and any exception counts as invalid.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().isEmpty()) {
                errorinputotp.setText(getString(R.string.err_msg_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputotp.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * requestFocus returns false when the view cannot take focus, and then the keyboard mode stays
     * hidden.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * First step: posts the token and format. The endpoint follows the saved value, so "true"
     * calls the disable URL and anything else calls the enable URL. A "PIN" reply opens the OTP
     * screen. Without network it warns and redraws the switch, undoing the early flip made by the
     * switch listener.
     */
    public final void enable_disable_pin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                final Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.enablepin().equals("true")) {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPIN_URL, params);
                } else {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPIN_URL, params);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

                showSavedPinSetting();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Second step: posts the OTP with the token to the matching verify endpoint. Because
     * session.enablepin has not changed yet, it picks the same direction as the request that sent
     * the OTP. Without network it only warns and does not redraw the switch.
     */
    private void verifypin(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                final Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("otp", otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.enablepin().equals("true")) {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPINVERIFY_URL, params);
                } else {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPINVERIFY_URL, params);
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Requests settings without showing the progress dialog; the reply is handled in onStatus
     * along with the PIN replies.
     */
    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                final Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                SettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }


    /**
     * Sorts replies by key. "PIN" shows the OTP screen and a toast with the server message. "PINV"
     * confirms success, clears the OTP and requests fresh settings. "SET" hides the OTP screen and
     * redraws the switch. Any other key shows the message as a warning.
     */
    @Override
    public void onStatus(String sKey, String sMsg) {
        try {
            hideDialog();

            if (sKey.equals("PIN")) {
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                Toast.makeText(CONTEXT, "" + sMsg, Toast.LENGTH_LONG).show();
            } else if (sKey.equals("PINV")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(sMsg)
                        .show();

                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                inputOTP.setText("");

                // The switch is not redrawn here; that waits for the "SET" branch.
                userSettings();

            } else if (sKey.equals("SET")) {
                findViewById(R.id.otp_screen).setVisibility(View.GONE);

                showSavedPinSetting();

                findViewById(R.id.otp_screen).setVisibility(View.GONE);

                // BALUPDATELISTENER is a shared static that may be unset, so it is checked for
                // null before the "ONOFF" change is announced.
                if (AppConfig.BALUPDATELISTENER != null) {
                    AppConfig.BALUPDATELISTENER.onUpdate(session, null, "ONOFF", "ONOFF");
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(sMsg)
                        .show();

                // Clears the typed OTP so an old code is not sent again.
                inputOTP.setText("");

                // The switch is restored from the session, since the setting did not change.
                showSavedPinSetting();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Sets the switch from session.enablepin; only the exact string "true" counts as enabled.
     */
    private void showSavedPinSetting() {
        if (session.enablepin().equals("true")) {
            labeledSwitch.setLabelOn("ON");
            labeledSwitch.setOn(true);
        } else {
            labeledSwitch.setLabelOff("OFF");
            labeledSwitch.setOn(false);
        }
    }

    /**
     * Showing and hiding only when needed makes repeated calls harmless; userSettings never shows
     * the dialog, so hideDialog then does nothing.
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
     * Finishes directly without calling super, the same as the toolbar back arrow.
     */
    @Override
    public void onBackPressed() {
        ((Activity) CONTEXT).finish();
    }
}

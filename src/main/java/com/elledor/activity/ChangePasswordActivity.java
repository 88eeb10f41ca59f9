/*
 * Lets the user change their password by entering the old one, a new one and a confirmation, each
 * with its own show/hide toggle. onClick routes all taps: the three toggles flip their field
 * between masked and visible, and submit runs validateOLD and then confirmPassword before calling
 * onChnage. onChnage checks connectivity, shows a non-cancellable progress dialog and sends both
 * passwords with the user's API token, with this activity as listener. onStatus closes the
 * progress dialog. On SUCCESS it resets the session, opens LoginActivity and finishes both this
 * screen and the activity held in AppConfig.CONTEXTDATA; otherwise it shows a warning.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.ChangePasswordRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Written to the Crashlytics log just before each recorded exception.
     */
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public Context CONTEXT;
    public Toolbar toolbar;

    public EditText inputOLD;
    public EditText inputNEW;
    public EditText inputCONF;
    public TextView show_hide;
    public TextView show_hide_new;
    public TextView show_hide_conf;
    public TextView eye;
    public TextView eye_new;
    public TextView eye_conf;
    public TextView errorinputold;
    public TextView errorinputnew;
    public TextView errorinputconf;

    /**
     * Each flag is true while its field is masked. The next tap on that field's toggle reveals the
     * text and sets the flag to false, and the tap after that masks it again.
     */
    public boolean show = true;
    public boolean show_new = true;
    public boolean show_conf = true;

    /**
     * Label strings written onto the toggle text views: SHOW when the field has just been
     * revealed, HIDE when it has just been masked again.
     */
    public String SHOW = "Show";
    public String HIDE = "Hide";

    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public SessionManager session;

    /**
     * Made non-cancellable in onCreate, so once onChnage shows it, it closes only through
     * hideDialog in onStatus.
     */
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen starts with the keyboard hidden; requestFocus switches the window to
        // always-visible when a validation error focuses a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_changepassword);

        // Display-cutout handling uses a throwaway SessionManager; the session kept in the field
        // is built just below.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = ChangePasswordActivity.this;


        // Passed to ChangePasswordRequest so the server reply reaches onStatus.
        requestListener = this;
        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_CHANGE_PASSWORD);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorchange);

        inputOLD = findViewById(R.id.input_old);
        errorinputold = findViewById(R.id.errorinputold);
        show_hide = findViewById(R.id.show_hide);
        eye = findViewById(R.id.eye);

        inputNEW = findViewById(R.id.input_new);
        errorinputnew = findViewById(R.id.errorinputnew);
        show_hide_new = findViewById(R.id.show_hide_new);
        eye_new = findViewById(R.id.eye_new);

        inputCONF = findViewById(R.id.input_conf);
        errorinputconf = findViewById(R.id.errorinputconf);
        show_hide_conf = findViewById(R.id.show_hide_conf);
        eye_conf = findViewById(R.id.eye_conf);

        // The three show/hide targets and the submit button all share onClick; the eye and label
        // views found above are only recoloured and relabelled there.
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_new).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_conf).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Switches on view id; a switch over R.id values needs this lint suppression because resource
     * ids may not be constants in library modules. Any exception in a toggle is logged under TAG
     * and recorded.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.show_hide_pw:
                    if (show) {
                        // Revealing sets a visible-password input type, sets bold again after the
                        // type change, and puts the cursor back at the end of the text.
                        inputOLD.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        inputOLD.setTypeface(null, Typeface.BOLD);
                        inputOLD.setSelection(inputOLD.getText().length());
                        show = false;
                        show_hide.setText(SHOW);
                        show_hide.setTextColor(Color.BLACK);
                        eye.setTextColor(Color.BLACK);

                    } else {
                        // Masking again combines the password variation with the text class. The
                        // label and the eye are drawn in #40000000, which is black at about one
                        // quarter opacity.
                        inputOLD.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        inputOLD.setTypeface(null, Typeface.BOLD);
                        inputOLD.setSelection(inputOLD.getText().length());
                        show = true;
                        show_hide.setText(HIDE);
                        show_hide.setTextColor(Color.parseColor("#40000000"));
                        eye.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                case R.id.show_hide_pw_new:
                    // Same toggle steps as the old-password field, driven by show_new.
                    if (show_new) {
                        inputNEW.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        inputNEW.setTypeface(null, Typeface.BOLD);
                        inputNEW.setSelection(inputNEW.getText().length());
                        show_new = false;
                        show_hide_new.setText(SHOW);
                        show_hide_new.setTextColor(Color.BLACK);
                        eye_new.setTextColor(Color.BLACK);

                    } else {
                        inputNEW.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        inputNEW.setTypeface(null, Typeface.BOLD);
                        inputNEW.setSelection(inputNEW.getText().length());
                        show_new = true;
                        show_hide_new.setText(HIDE);
                        show_hide_new.setTextColor(Color.parseColor("#40000000"));
                        eye_new.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                case R.id.show_hide_pw_conf:
                    // Same toggle steps again, driven by show_conf.
                    if (show_conf) {

                        inputCONF.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        inputCONF.setTypeface(null, Typeface.BOLD);
                        inputCONF.setSelection(inputCONF.getText().length());
                        show_conf = false;
                        show_hide_conf.setText(SHOW);
                        show_hide_conf.setTextColor(Color.BLACK);
                        eye_conf.setTextColor(Color.BLACK);

                    } else {

                        inputCONF.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        inputCONF.setTypeface(null, Typeface.BOLD);
                        inputCONF.setSelection(inputCONF.getText().length());
                        show_conf = true;
                        show_hide_conf.setText(HIDE);
                        show_hide_conf.setTextColor(Color.parseColor("#40000000"));
                        eye_conf.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                case R.id.btn_submit:
                    try {
                        // && short-circuits, so a blank old password skips confirmPassword and the
                        // new and confirmation errors keep their previous state. The trimmed
                        // confirmation is sent as the new password; once confirmPassword passes,
                        // it equals the trimmed new field.
                        if (validateOLD() && confirmPassword()) {
                            onChnage(inputOLD.getText().toString().trim(), inputCONF.getText().toString().trim());
                            // All three fields are cleared as soon as onChnage returns, whether
                            // the request was sent or refused for lack of network, so any retry
                            // means retyping them.
                            inputOLD.setText("");
                            inputNEW.setText("");
                            inputCONF.setText("");
                        }
                    } catch (Exception e) {
                        // Failures here only print a stack trace; unlike the outer catch, they are
                        // not recorded to Crashlytics.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final boolean validateOLD() {
        try {
            // A trimmed length under 1 counts as blank, so an entry of only spaces shows the error
            // while "a " passes.
            if (inputOLD.getText().toString().trim().length() < 1) {
                errorinputold.setText(getString(R.string.err_msg_old));
                errorinputold.setVisibility(View.VISIBLE);
                requestFocus(inputOLD);
                return false;
            } else {
                errorinputold.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * First checks that the new password is not empty, then that it matches the confirmation after
     * trimming. The new-password error is hidden once that field is filled; the confirmation error
     * is hidden only when both checks pass.
     */
    public final boolean confirmPassword() {
        try {
            if (inputNEW.getText().toString().trim().length() < 1) {
                errorinputnew.setText(getString(R.string.err_msg_new));
                errorinputnew.setVisibility(View.VISIBLE);
                requestFocus(inputNEW);
                return false;

            } else if (!inputNEW.getText().toString().trim().equals(inputCONF.getText().toString().trim())) {
                errorinputnew.setVisibility(View.GONE);
                errorinputconf.setText(getString(R.string.err_msg_conf));
                errorinputconf.setVisibility(View.VISIBLE);
                requestFocus(inputCONF);
                return false;

            } else {
                errorinputnew.setVisibility(View.GONE);
                errorinputconf.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    private void requestFocus(View view) {
        // The keyboard mode changes only if the view actually took focus; nothing in this class
        // switches it back to hidden afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Receives the trimmed old password and the trimmed confirmation and sends them with the
     * stored API token and a JSON format field. When offline, no progress dialog appears and only
     * a warning is shown; nothing is retried.
     */
    public final void onChnage(String old, String password) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OLDPASSWORD, old);
                params.put(AppConfig.NEWPASSWORD, password);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                ChangePasswordRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CHANGEPASSWORD_URL, params);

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

    @Override
    public void onStatus(String status, String message) {
        try {
            // The progress dialog closes on every reply before the status is checked, so even a
            // null status, which throws on the check below, leaves no dialog up.
            hideDialog();

            if (status.equals("SUCCESS")) {

                // Overwrites the stored session values with AppConfig.USER_LOGOUT and
                // AppConfig.USER_TOKEN before moving to the login screen.
                session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);

                // LoginActivity is started before anything is finished. AppConfig.CONTEXTDATA must
                // hold an Activity; otherwise the cast throws, the catch logs it, and this screen
                // is left open.
                startActivity(new Intent(CONTEXT, LoginActivity.class));
                ((Activity) AppConfig.CONTEXTDATA).finish();
                finish();

            } else if (status.equals("FAILED")) {
                // FAILED and ERROR both show the server's message; any other status shows the
                // generic server string instead.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows only when not already showing, so repeated calls do nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so onStatus can call it even if the dialog was never shown.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super; the toolbar's back arrow also routes through
        // here.
        finish();
    }
}

/*
 * Collects a feedback category from a spinner and a free-text message, checks both, and sends them
 * with the user's API token to the feedback URL through FeedbackRequest. A click on submit runs
 * validateText and then validatefeedback, and only if both pass does it call feedback, which shows
 * a non-cancelable progress dialog. The activity receives the reply in onStatus, where it hides
 * the dialog, clears the text on success and shows an alert for every outcome. feedback_value is
 * shared state, written by the spinner listener and read by validation and submission.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.FeedbackRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@SuppressWarnings("ALL")
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public SessionManager session;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public Context CONTEXT;
    public TextInputLayout inputLayouttext;
    public EditText inputtext;
    public Spinner feedback;
    public String feedback_value;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public static long BACK_PRESS;
    public static final String TAG = "FeedbackActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches it to always visible when the text
        // check fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        SessionManager sessionManager = new SessionManager(FeedbackActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = FeedbackActivity.this;
        requestListener = FeedbackActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SHARE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayouttext = (TextInputLayout) findViewById(R.id.input_layout_text);
        inputtext = (EditText) findViewById(R.id.input_text);
        feedback = (Spinner) findViewById(R.id.feedback);
        // Keeps feedback_value equal to the spinner's current text; until a selection is delivered
        // it stays null.
        feedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    feedback_value = feedback.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                try {
                    // The && short-circuits, so an empty message stops submission before the
                    // category alert can appear.
                    if (validateText() && validatefeedback()) {
                        feedback(feedback_value, inputtext.getText().toString().trim());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Empty or whitespace-only text sets the layout error and focuses the field; otherwise the
     * error is cleared. An exception is logged and still counts as valid, because execution falls
     * through to true.
     */
    public final boolean validateText() {
        try {
            if (inputtext.getText().toString().trim().length() < 1) {
                inputLayouttext.setError(getString(R.string.err_msg_text));
                requestFocus(inputtext);
                return false;
            } else {
                inputLayouttext.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rejects the spinner's placeholder entry by comparing against a literal string, so the
     * spinner's first entry must match it exactly. If feedback_value is still null, the equals
     * call throws, and the catch logs it and returns false.
     */
    public final boolean validatefeedback() {
        try {
            if (feedback_value.equals("Select Feedback Category")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_feed))
                        .show();
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is shown only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void feedback(String title, String message) {
        try {
            // Without a network connection, only an alert is shown and the text is kept.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                // The body carries the stored API token, the category as the title, the trimmed
                // message, and a request for a JSON response.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TITLE, title);
                params.put(AppConfig.MESSAGE, message);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                FeedbackRequest feedback = FeedbackRequest.getInstance(getApplicationContext());
                feedback.serverRequest(requestListener, AppConfig.FEEDBACK_URL, params);
            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("SUCCESS")) {
                // Only a sent message is cleared; on any other outcome the user keeps the text.
                inputtext.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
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

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, discarding any typed text.
        finish();
    }
}

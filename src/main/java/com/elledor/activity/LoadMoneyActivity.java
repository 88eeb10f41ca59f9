/*
 * Lets the signed-in user add money through a UPI payment order. The amount field is checked as
 * the user types by a text watcher, and checked again when the load button is tapped, against the
 * session's minimum and maximum. A radio group picks the balance type, "main" or "dmr", and is
 * shown only when the session enables a separate dmr balance. A valid tap shows a wait dialog and
 * builds an OrderUpiRequest from the amount, API token, type and domain for
 * AtomUpiClient.generateOrder. Results come back through this activity's TransactionListener
 * callbacks: onOrderResponse and onOrderFailed close the dialog, and onTransactionCompleted shows
 * the outcome.
 */
package com.elledor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.dalvanex.upisdk.AtomUpiClient;
import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, TransactionListener {

    public static final String TAG = "LoadMoneyActivity";
    public static long BACK_PRESS;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public Snackbar snackbar;
    public Context CONTEXT;
    public Intent intent;
    public ProgressDialog pDialog;
    public SessionManager session;
    public EditText load_amount;
    public TextView load_user;
    public TextView valid;
    public Button btn_load;
    /**
     * Balance type sent with each order; it starts as "main" and becomes "dmr" only when the dmr
     * radio button is checked.
     */
    public String type = "main";
    public RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at start; requestFocus at the end of onCreate may switch this
        // to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the wait dialog cannot be dismissed by the user while an order is in
        // progress; only hideDialog closes it.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        load_amount = findViewById(R.id.load_amount);
        load_amount.addTextChangedListener(new MyTextWatcher(load_amount));

        valid = findViewById(R.id.valid);
        load_user = findViewById(R.id.load_user);
        // Produces text of the form "to First Last( username )" from the session's first name,
        // last name and user name.
        load_user.setText("to " + session.getUSER_FIRST() + " " + session.getUSER_LAST() + "( " + session.getUSER_NAME() + " )");
        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main) {
                    type = "main";
                } else if (checkedId == R.id.dmr) {
                    type = "dmr";
                }
            }
        });
        // Compared as a string, so any stored value other than exactly "true" hides the dmr choice
        // and forces type back to "main"; a hidden radio group therefore cannot leave "dmr"
        // selected.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        } else {
            type = "main";
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }
        // Runs after the views and watcher are set up; if the amount field takes focus, the soft
        // input mode becomes always visible, overriding the hidden mode set at the start.
        requestFocus(load_amount);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_load) {
                try {
                    // validateAmount also updates the valid label, so an out-of-range amount stops
                    // here with its message shown and no order is created.
                    if (validateAmount()) {
                        // Four app package names are handed to the order request as its allowed
                        // app list.
                        List<String> list = new ArrayList<>();
                        list.add("net.one97.paytm");
                        list.add("com.google.android.apps.nbu.paisa.user");
                        list.add("in.org.npci.upiapp");
                        list.add("com.bharatpe.app");
                        String amount = load_amount.getText().toString().trim();
                        pDialog.setMessage(AppConfig.PLEASEWAIT);
                        // Shown before generateOrder so it covers the whole order round trip;
                        // onOrderResponse and onOrderFailed hide it again.
                        showDialog();
                        OrderUpiRequest orderUpiRequest = new OrderUpiRequest();
                        orderUpiRequest.setFormat(AppConfig.JSON);
                        orderUpiRequest.setAmt(amount);
                        orderUpiRequest.setApiToken(session.getUSER_API_TOKEN());
                        orderUpiRequest.setType(type);
                        orderUpiRequest.setDomainName(session.filesdomain());
                        orderUpiRequest.setAllowedApiAppList(list);
                        // The activity is passed as both context and listener, so results arrive
                        // in onOrderResponse, onOrderFailed and onTransactionCompleted below.
                        AtomUpiClient.generateOrder(this, this, orderUpiRequest, getSupportFragmentManager());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the trimmed amount lies within the session minimum and maximum, both
     * ends included. With a minimum of 100 and a maximum of 5000, an amount of 50 shows "Paying
     * Default Amount ₹ 100" and returns false, while 5000 returns true. A parse failure, such as
     * an empty field or a stored limit that is not a number, is logged to Crashlytics and falls
     * through to false.
     */
    private boolean validateAmount() {
        try {
            if (Double.parseDouble(load_amount.getText().toString().trim()) < Double.parseDouble(session.getPrefPgminamt())) {
                valid.setVisibility(View.VISIBLE);
                valid.setText("Paying Default Amount \u20B9 " + session.getPrefPgminamt());
                return false;
            } else if (Double.parseDouble(load_amount.getText().toString().trim()) > Double.parseDouble(session.getPrefPgmaxamt())) {
                valid.setVisibility(View.VISIBLE);
                valid.setText("Paying Max Amount \u20B9 " + session.getPrefPgmaxamt());
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The keyboard mode changes only when the focus request succeeds.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Gives live feedback on the view it is bound to, using the same minimum and maximum checks as
     * validateAmount, but it only shows or hides the valid label and never blocks anything.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (view.getId() == R.id.load_amount) {
                try {
                    // A lone "0" is wiped at once; setText re-enters this watcher with empty text,
                    // which the length check below then skips.
                    if (load_amount.getText().toString().trim().equals("0")) {
                        load_amount.setText("");
                    }
                    // Empty text leaves the label as it was, and a value in range hides it; a
                    // partial entry such as "." fails to parse and is only logged.
                    if (load_amount.getText().toString().length() > 0) {
                        if (Double.parseDouble(load_amount.getText().toString().trim()) < Double.parseDouble(session.getPrefPgminamt())) {
                            valid.setVisibility(View.VISIBLE);
                            valid.setText("Paying Default Amount \u20B9 " + session.getPrefPgminamt());
                        } else if (Double.parseDouble(load_amount.getText().toString().trim()) > Double.parseDouble(session.getPrefPgmaxamt())) {
                            valid.setVisibility(View.VISIBLE);
                            valid.setText("Paying Max Amount \u20B9 " + session.getPrefPgmaxamt());
                        } else {
                            valid.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public void onStatus(String message, String status) {

    }

    /**
     * Sends a request through LoginRequest with the session user name, the literal "1" and
     * AppConfig.VERIFYTOKE_URL, and reports back to this activity as RequestListener; without a
     * network connection it shows only a warning dialog.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops)).setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onTransactionCompleted(TransactionRes transactionRes) {
        if (AppConfig.LOG)
            Log.e("TransactionDetails", transactionRes.toString());
        try {
            // Status codes are matched exactly and are case-sensitive. A null code throws and
            // lands in the catch below, which records the whole response as a new exception.
            if (transactionRes.getStatuscode().equals("SUCCESS")) {
                // Sent before the dialog appears, so the request runs while the result is on
                // screen; pressing OK on the dialog closes the activity.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog3) {
                                sDialog3.dismissWithAnimation();
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (transactionRes.getStatuscode().equals("PENDING")) {
                // A pending result uses the same success-style dialog and also closes the activity
                // on OK, but sends no request.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog3) {
                                sDialog3.dismissWithAnimation();
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else if (transactionRes.getStatuscode().equals("FAILED")) {
                // A failed result shows a warning dialog whose OK button also closes the activity.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(transactionRes.getStatuscode())
                        .setContentText(transactionRes.getStatus())
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog3) {
                                sDialog3.dismissWithAnimation();
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .show();
            } else {
                // Any other code shows the raw response text; with no confirm listener, the
                // activity stays open.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText("" + transactionRes.toString())
                        .show();
            }
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + transactionRes.toString()));
        }
    }

    @Override
    public void onOrderResponse(OrderUpiResponse orderUpiResponse) {
        try {
            hideDialog();
            // Clearing the field re-runs the text watcher with empty text, which it skips.
            load_amount.setText("");
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onOrderFailed(String s) {
        try {
            hideDialog();
            if (AppConfig.LOG)
                Log.e("onOrderFailed", s);
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(CONTEXT.getResources().getString(R.string.failed))
                    .setContentText(s)
                    .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog3) {
                            sDialog3.dismissWithAnimation();
                            ((Activity) CONTEXT).finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + s));
        }
    }
}

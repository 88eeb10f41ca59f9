/*
 * Registers a new customer: the form takes a customer number, prefilled from the session's stored
 * customer id, and a name, checks both, and sends them to the create-customer endpoint. The
 * activity is its own click listener and the request's RequestListener; createCustomer shows a
 * progress dialog that onStatus dismisses. On a "00" status it opens OTCActivity with the typed
 * name and finishes itself, while any other status shows the server message.
 */
package com.elledor.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.CreateCustomerRequest;
import com.elledor.listener.RequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "CreateCustomerActivity";
    public Context CONTEXT;


    public CoordinatorLayout coordinatorLayout;

    public TextInputLayout input_layout_customer_no, input_layout_first;

    public EditText input_customer_no, input_first;

    public View view;

    public TextView ver;
    public SessionManager session;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public Toolbar toolbar;
    public Common common;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at start; requestFocus switches it to visible only when
        // validation fails on a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = CreateCustomerActivity.this;
        requestListener = CreateCustomerActivity.this;
        session = new SessionManager(getApplicationContext());
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        coordinatorLayout = findViewById(R.id.coordinator);

        input_layout_customer_no = findViewById(R.id.input_layout_customer_no);
        input_layout_first = findViewById(R.id.input_layout_first);

        input_customer_no = findViewById(R.id.input_customer_no);
        input_first = findViewById(R.id.input_first);

        // The number field starts with the customer id stored in the session; the user may still
        // edit it before submitting.
        input_customer_no.setText(session.getPrefEkoCustomerId());
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
try{

    // Only the register button is handled. Because && short-circuits, a failing number stops the
    // check before the name field is looked at, and only both passing sends the trimmed values.
    if (v.getId() == R.id.btn_reg_cust) {
            try{
                if (validateCustNumber() && validatefirst()) {
                    createCustomer(input_customer_no.getText().toString().trim(), input_first.getText().toString().trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
    }

}
catch (Exception e){
    FirebaseCrashlytics.getInstance().log(TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
}
    }

    /**
     * Checks the trimmed number length: empty gives err_msg_cust_number, 1 to 9 characters give
     * err_msg_cust_numberp, and 10 or more clear the error and pass. For example "98765" has
     * length 5 and fails with the second message. No upper length or digit check is made here, and
     * any exception returns false.
     */
    public final boolean validateCustNumber() {
try{
    if (input_customer_no.getText().toString().trim().length() < 1) {
        input_layout_customer_no.setError(getString(R.string.err_msg_cust_number));
        requestFocus(input_customer_no);
        return false;
    } else if (input_customer_no.getText().toString().trim().length() <= 9) {
        input_layout_customer_no.setError(getString(R.string.err_msg_cust_numberp));
        requestFocus(input_customer_no);
        return false;
    } else {
        input_layout_customer_no.setErrorEnabled(false);
    }

    return true;
}
catch (Exception e){
    e.printStackTrace();
    FirebaseCrashlytics.getInstance().log(TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
}
   return false;
    }

    /**
     * Passes for any non-blank name; a blank or all-space name sets the error and focuses the
     * field.
     */
    public final boolean validatefirst() {
       try{ if (input_first.getText().toString().trim().length() < 1) {
            input_layout_first.setError(getString(R.string.err_msg_username));
            requestFocus(input_first);
            return false;
        } else {
            input_layout_first.setErrorEnabled(false);
        }

        return true;}
    catch (Exception e) {
           e.printStackTrace();
           FirebaseCrashlytics.getInstance().log(TAG);
           FirebaseCrashlytics.getInstance().recordException(e);
       }
        return false;

    }

    /**
     * Forces the keyboard visible only when the view actually takes focus, reversing the hidden
     * mode set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Offline, only a warning dialog is shown and no request is sent. Otherwise the non-cancelable
     * progress dialog stays up until onStatus, and the request carries the API token, the given id
     * and name, and the JSON format flag.
     */
    public final void createCustomer(String custID, String name) {

        try {
            if ((CommonsObjects.networkCheck.checkNow(CONTEXT))) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> paramString = new HashMap<String, String>();
                paramString.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramString.put(AppConfig.CUST_ID, custID);
                paramString.put(AppConfig.NAME, name);
                paramString.put(AppConfig.FORMAT, AppConfig.JSON);
                CreateCustomerRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CREATE_CUSTOMER, paramString);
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
     * hideDialog runs first so the progress dialog closes on every outcome.
     */
    @Override
    public void onStatus(String response_status, String message) {

        try {
            hideDialog();
            if (response_status.equals("00")) {
                // The name passed on is read again from the field at reply time, not taken from
                // the request. finish removes this screen so Back from OTCActivity does not return
                // to the form, and the transition override sets the slide animation for this
                // switch.
                Intent intent = new Intent(CreateCustomerActivity.this, OTCActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, input_first.getText().toString().trim());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (response_status.equals("ERROR")) {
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


    /**
     * The guards keep show and dismiss from running twice on the same dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}

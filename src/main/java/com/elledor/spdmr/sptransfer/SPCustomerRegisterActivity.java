/*
 * Collects a customer number and a first and last name, validates them in that order, and sends a
 * registration request whose reply arrives in onStatus on this same activity. A reply code "23"
 * hands over to SPOTCActivity with the server message and the entered number and closes this
 * screen; any other code shows the server message in a warning dialog. The number field is
 * prefilled from the session. One non-cancelable ProgressDialog is shown when the request is sent
 * and hidden on every reply.
 */
package com.elledor.spdmr.sptransfer;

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
import com.elledor.listener.RequestListener;
import com.elledor.spdmr.sprequestdmr.SPCustomerRegisterRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, RequestListener
{
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    public Common common;

    public Toolbar toolbar;
    public EditText input_customer_no, input_first, input_last;
    public TextInputLayout input_layout_customer_no, input_layout_first, input_layout_last;
    public TextView ver;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;

    public View view;
    public Context CONTEXT;
    /**
     * Set to this activity so the registration request reports back to onStatus.
     */
    public RequestListener requestListener;
    public ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; requestFocus switches it to always visible when a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        SessionManager sessionManager = new SessionManager(SPCustomerRegisterActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = SPCustomerRegisterActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common  = new Common(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's navigation icon behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        input_layout_customer_no = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        input_layout_first = (TextInputLayout) findViewById(R.id.input_layout_first);
        input_layout_last = (TextInputLayout) findViewById(R.id.input_layout_last);
        input_customer_no = (EditText) findViewById(R.id.input_customer_no);
        input_first  = (EditText) findViewById(R.id.input_first);
        input_last  = (EditText) findViewById(R.id.input_last);
        // Prefilled with the customer number kept in the session; the user can still edit it
        // before registering, and the edited text is what gets sent and forwarded.
        input_customer_no.setText(session.getPrefCustomer());


        // Only the register button is wired to this listener; onClick acts only on that id, and
        // any other view wired later would pass through the switch unhandled.
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.btn_reg_cust:
                    try
                    {
                        // The && chain stops at the first failure: a bad number skips the name
                        // checks, so any earlier error markers on the name fields remain until the
                        // number passes. Values are trimmed before sending, so "  Ab " goes out as
                        // "Ab".
                        if (validateCustNumber() && validatefirst() && validatelast())
                        {
                            customerreg(input_customer_no.getText().toString().trim(), input_first.getText().toString().trim(), input_last.getText().toString().trim());
                        }
                    }
                    catch (Exception e)
                    {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs at least 10 characters after trimming, with no upper limit and no digit check. An
     * empty field gets the missing-number error, "98765" (5 characters) gets the short-number
     * error, and "9876543210" (10) passes and clears the error. Any exception also returns false,
     * which blocks the request.
     */
    private boolean validateCustNumber()
    {
        try
        {
            if (input_customer_no.getText().toString().trim().length() < 1)
            {
                input_layout_customer_no.setError(getString(R.string.err_msg_cust_number));
                requestFocus(input_customer_no);
                return false;
            }
            else if (input_customer_no.getText().toString().trim().length() <= 9)
            {
                input_layout_customer_no.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(input_customer_no);
                return false;
            }
            else
            {
                input_layout_customer_no.setErrorEnabled(false);
            }
            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts any non-blank first name; on success it disables the error, which removes the error
     * text from the layout.
     */
    private boolean validatefirst()
    {
        try
        {
            if (input_first.getText().toString().trim().length() < 1)
            {
                input_layout_first.setError(getString(R.string.err_msg_cust_first));
                requestFocus(input_first);
                return false;
            }
            else
            {
                input_layout_first.setErrorEnabled(false);
            }
            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Applies the same non-blank rule to the last name; on failure it focuses the field, which
     * also raises the keyboard.
     */
    public final boolean validatelast()
    {
        try
        {
            if (input_last.getText().toString().trim().length() < 1)
            {
                input_layout_last.setError(getString(R.string.err_msg_cust_last));
                requestFocus(input_last);
                return false;
            }
            else
            {
                input_layout_last.setErrorEnabled(false);
            }
            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Raises the keyboard only if the view actually took focus, by switching the window away from
     * the always-hidden mode set in onCreate; nothing here sets the hidden mode back.
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the registration only when the network check passes; otherwise a warning is shown and
     * no dialog is opened, so nothing waits for onStatus.
     */
    public final void customerreg(String custom, String firstname, String lastname)
    {
        try
        {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT))
            {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> MapData = new HashMap<>();
                MapData.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Per-request session value: "d" followed by the current epoch milliseconds, for
                // example "d12345" at a reading of 12345.
                MapData.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                MapData.put(AppConfig.NUMBER, custom);
                MapData.put(AppConfig.FIRSTNAME, firstname);
                MapData.put(AppConfig.LASTNAME, lastname);
                MapData.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply reaches onStatus through requestListener, which is this activity.
                SPCustomerRegisterRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REGISTER_URL, MapData);
            }
            else
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String codeCust, String message)
    {
        try
        {
            // Hidden first so the dialog is gone before any navigation or alert.
            hideDialog();
            // Code "23" moves to SPOTCActivity, passing the server message as the OTC code, an
            // empty IFSC and the customer number that was registered (the form's text).
            if (codeCust.equals("23"))
            {
                Intent intent = new Intent(SPCustomerRegisterActivity.this, SPOTCActivity.class);
                intent.putExtra(AppConfig.OTC_CODE, message);
                intent.putExtra(AppConfig.IFSC, "");
                intent.putExtra(AppConfig.CUST, input_customer_no.getText().toString().trim());
                startActivity(intent);
                // Finishing removes this form from the back stack, so going back from
                // SPOTCActivity does not return to it; the transition override then applies to
                // this switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
            else if (codeCust.equals("ERROR"))
            {
                // Both this branch and the default branch show the server's own message; unlike
                // the beneficiary tabs screen, no generic fallback text is used.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            else
            {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        }
        catch (Exception e)
        {
            // A null code throws on equals and ends here, after the dialog has already been
            // hidden.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Guarded so that a repeated call does not show the dialog a second time.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
        {
            pDialog.show();
        }
    }

    /**
     * Guarded so a reply that arrives after the dialog is gone does nothing.
     */
    private void hideDialog()
    {
        if (pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }
}

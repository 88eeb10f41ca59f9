/*
 * Lets the user enter a customer number, looks that customer up on the server and opens the next
 * screen based on the reply. onCreate builds the toolbar, the notice marquee and the wallet line.
 * It also registers the activity in AppConfig.BALUPDATELISTENER_MONEY, so balance changes reach
 * onUpdate until onDestroy clears it. A click on validate runs validateNumber, stores the trimmed
 * number in the session, then getCustomer shows a blocking progress dialog and sends the request
 * with this activity as listener. The reply arrives in onStatus, which hides the dialog before
 * opening a screen or showing a message.
 */
package com.elledor.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.elledor.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.utils.Constant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click, request and balance-update listener; the requestListener and
 * balUpdateListener fields just hold this instance.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {

    public static final String TAG = "MoneyActivity";
    public BalUpdateListener balUpdateListener;
    public RequestListener requestListener;
    public Context CONTEXT;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public Intent intent;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public SessionManager session;
    public Common common;
    public TextView marqueetext, dmr, ekomsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens;
        // requestFocus switches it to always visible once a validation error moves focus to the
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);
        new SessionManager(MoneyActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = MoneyActivity.this;
        requestListener = MoneyActivity.this;
        balUpdateListener = MoneyActivity.this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        // Static hook through which balance changes reach onUpdate; onDestroy clears it only while
        // it still points at this instance.
        AppConfig.BALUPDATELISTENER_MONEY = balUpdateListener;

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss it while a lookup runs; hideDialog at the top
        // of onStatus is what closes it.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getPrefSettingsEkoName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);

        // The notice is parsed as HTML, and setSingleLine plus setSelected(true) are what let the
        // TextView scroll it as a marquee.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        inputLayoutCustomer = findViewById(R.id.input_layout_customernumber);
        inputCustomer = findViewById(R.id.customer_no);

        //wallet
        dmr = findViewById(R.id.dmr);

        // The flag must equal the exact string "true", so any other value, including "True", shows
        // the main wallet balance. Either balance string goes through Double.valueOf and toString,
        // so a stored "150" is shown as "150.0" after the label and rupee sign.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }

        ekomsg = findViewById(R.id.ekomsg);
        ekomsg.setText(Constant.EKOMSG.getDisplaymessage());

        // Only the validate button is wired to onClick; the other views only display values.
        findViewById(R.id.validate).setOnClickListener(this);

    }


    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean bean, String type, String message) {
        // The caller's session is used only when both it and the bean are non-null; otherwise the
        // activity's own session supplies the balance. The bean is not read beyond that check, and
        // both branches keep the same "true"-flag rule as onCreate.
        if (sessionManager!=null&&bean!=null) {
            if (sessionManager.getPrefEnableSeparatedmrbalance().equals("true")) {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getDMRBAL()).toString());
            } else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
            }
        }else{
            if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            } else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
            }
        }
    }

    public void onClick(View view) {
        try {
            if (view.getId() == R.id.validate) {
                try {
                    if (!validateNumber()) {
                        return;
                    }
                    // Stored in the session before the lookup; the intents started from onStatus
                    // carry no customer number.
                    session.setEkocustomerId(inputCustomer.getText().toString().trim());
                    getCustomer(inputCustomer.getText().toString().trim());
                    // Cleared only after getCustomer has taken the trimmed value, so the field is
                    // empty when the user comes back. It is also cleared when there is no network,
                    // since getCustomer then just shows an alert and returns.
                    inputCustomer.setText("");
                } catch (Exception cEx) {
                    cEx.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(cEx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Trimmed text must be at least 10 characters. Empty input gets err_msg_cust_number, and 1 to
     * 9 characters get err_msg_cust_numberp. For example "987654321" is rejected, while
     * "9876543210" passes and clears the error. Only the length is checked, not the characters,
     * and any exception is logged and counts as invalid.
     */
    private boolean validateNumber() {
        try {
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                inputLayoutCustomer.setErrorEnabled(false);
            }
            return true;
        } catch (Exception eE) {
            eE.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(eE);
            return false;
        }
    }

    /**
     * Shows the keyboard only if the view actually took focus; nothing in this activity sets the
     * mode back to hidden afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Without network only an alert is shown, with no progress dialog or request. Otherwise the
     * dialog is shown first and the request carries the API token, the customer number and the
     * JSON format flag. The reply comes back through onStatus on requestListener, which is this
     * activity.
     */
    public final void getCustomer(String number) {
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
     * Handles the result of the customer lookup. "463" opens customer creation and "00" opens the
     * beneficiary screen, and both leave this screen on the back stack. "01" (OTP still pending)
     * opens OTC verification with the message passed as the customer name and closes this screen.
     * Any other status, including "ERROR", shows the server message as is. A null status throws and
     * is only logged.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // Dismissed before any branch runs, so none of the outcomes, including the alerts,
            // leaves the blocking dialog up.
            hideDialog();
            if (status.equals("463")) {
                startActivity(new Intent(CONTEXT, CreateCustomerActivity.class));
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("01")) {
                Intent intent = new Intent(CONTEXT, OTCActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, message);
                startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("00")) {

                startActivity(new Intent(CONTEXT, AddBeneMain.class));
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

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

    @Override
    protected void onDestroy() {
        // Identity check, so only this instance's own registration is removed and another
        // MoneyActivity's registration is left in place.
        if (AppConfig.BALUPDATELISTENER_MONEY == balUpdateListener) {
            AppConfig.BALUPDATELISTENER_MONEY = null;
        }
        super.onDestroy();
    }

}

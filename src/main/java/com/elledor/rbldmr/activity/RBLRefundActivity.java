/*
 * Runs the refund screen for an earlier remittance, confirmed with an OTP. onCreate reads the
 * original transaction details from intent extras and shows them, together with the sender name
 * and limit held in SessionManager, then sends a keep-alive request. The resend control calls
 * RefundTransaction, and submit checks the OTP field and calls ValidateRefundTransaction. Each
 * request reports back to this activity's onStatus, which hides the progress dialog and branches
 * on the status code: it shows results, queues follow-up requests, notifies balance listeners or
 * refreshes the sender labels. Both back routes open RBLTabsActivity and finish this screen.
 */
package com.elledor.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.rbldmr.rblrequestmanager.RBLAutoQueryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLRefundTransactionRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateRefundTransactionRequest;
import com.elledor.requestmanager.LoginRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is its own RequestListener, so every reply from the requests it sends arrives in
 * onStatus below.
 */
public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static long BACK_PRESS;
    public static final String TAG = RBLRefundActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public SessionManager session;
    public String impstype = "IMPS";
    /**
     * The stored sender gender is compared against this value; only an exact match changes the
     * sender icon.
     */
    public String GENDER = "FEMALE";
    public String field1 = "";
    public ImageView gender;
    public TextView sendername,limit,bankname, ac_no, ac_ifsc, ac_type, ac_amt;
    public TextView errorinputOTP;
    public EditText inputOTP ;
    public TextView back;
    /**
     * These hold the intent extras. They stay null when the intent has no extras, and they are
     * forwarded unchanged as request parameters.
     */
    public String transid, ackno, bencode, amt, type, bank, acno, ifsc ;
    public Context CONTEXT;
    /**
     * Set to this activity in onCreate and passed to every request, which routes all server
     * replies into onStatus.
     */
    public RequestListener requestListener;
    /**
     * The three balance listeners are copied from AppConfig statics during onCreate. Any of them
     * may be null, which is why onStatus checks each one before use.
     */
    public BalUpdateListener home_balUpdateListener;
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener rbl_balUpdateListener;
    /**
     * Not cancelable, so the user cannot dismiss it while a refund request is pending. onStatus
     * hides it at the start of every callback.
     */
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open so the OTP field can be typed into right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);
        // This local SessionManager uses the activity context and is used only for cutout
        // handling. The session field below is built from the application context instead.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(this.getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        rbl_balUpdateListener = AppConfig.BALUPDATELISTENER_RBL;
        // SessionManager
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        back = (TextView)findViewById(R.id.back);
        // The on-screen back control behaves the same as onBackPressed: it opens the tabs screen
        // and finishes this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
                ((Activity) CONTEXT).finish();
            }
        });

        sendername = (TextView) findViewById(R.id.sendername);
        limit = (TextView) findViewById(R.id.limit);
        bankname = (TextView) findViewById(R.id.bankname);
        ac_no = (TextView) findViewById(R.id.acno);
        ac_ifsc = (TextView) findViewById(R.id.ifsc);
        ac_type = (TextView) findViewById(R.id.type);
        ac_amt = (TextView) findViewById(R.id.amt);
        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputOTP = (TextView) findViewById(R.id.errorinputOTP);

        // One try block covers extras, labels and the keep-alive call. An exception at any step
        // skips the rest, including KeepAlive, but the click listeners after the block are still
        // attached.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each cast gives null for a missing key. A value of another type throws
                // ClassCastException, which the surrounding catch only prints.
                transid = (String) bundle.get(AppConfig.RBL_INTENT_TRANSID);
                ackno = (String) bundle.get(AppConfig.RBL_INTENT_ORGACNO);
                bencode = (String) bundle.get(AppConfig.RBL_INTENT_BENCODE);
                amt = (String) bundle.get(AppConfig.RBL_INTENT_AMT);
                type = (String) bundle.get(AppConfig.RBL_INTENT_TYPE);
                bank = (String) bundle.get(AppConfig.RBL_INTENT_BANK);
                acno = (String) bundle.get(AppConfig.RBL_INTENT_NO);
                ifsc = (String) bundle.get(AppConfig.RBL_INTENT_IFSC);

                bankname.setText(bank);
                ac_no.setText(acno);
                ac_ifsc.setText(ifsc);
                ac_type.setText(type);
                // For example, amt "500" is displayed with the configured rupee sign placed in
                // front of it.
                ac_amt.setText(AppConfig.RUPEE_SIGN + amt);

            }

            //set sender gender icon
            if (gender != null && session.getPrefRblGender().equals(GENDER)){
                gender.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            // The limit line that follows parses the stored limit with Double.valueOf, so "5000"
            // is shown as "5000.0". A non-numeric value throws NumberFormatException, which skips
            // KeepAlive.
            sendername.setText(session.getPrefRblSenderName());
            //set sender monthly limit
            limit.setText("Available Monthly Limit \u20B9 "+ Double.valueOf(session.getPrefRblSenderLimit()).toString());

            // Sent without showing the progress dialog. Its reply still goes through onStatus,
            // where hideDialog does nothing because the dialog is not showing.
            KeepAlive();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    /**
     * Only checks that the trimmed OTP is not empty. Input of just spaces fails, and length or
     * digits are not checked. It returns false on an exception too, so submit sends nothing.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputOTP.setText(getString(R.string.err_msg_rbl_otp));
                errorinputOTP.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            }
            errorinputOTP.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
        return true;
    }

    /**
     * The keyboard mode is reapplied only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both buttons reuse the extras read in onCreate. re_otp sends the refund request again
     * without an OTP, while submit sends the trimmed OTP only after validateOtp passes.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.re_otp:
                    RefundTransaction(transid, ackno, amt, bencode, type);
                    break;

                case R.id.btn_submit:
                    if (validateOtp()) {
                        ValidateRefundTransaction(transid, ackno, amt, bencode, type, inputOTP.getText().toString().trim());
                    }
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends only the API token, the stored RBL session ID and the response format. No other screen
     * state is involved.
     */
    private void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> paramR = new HashMap<>();
                paramR.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramR.put("SessionID", session.getPrefRblSession());
                paramR.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLKeepAliveRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, paramR);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends the original reference, acknowledgement number, beneficiary, amount and remittance
     * type together with the session's remitter code. These are the same fields
     * ValidateRefundTransaction sends, minus the OTP.
     */
    public final void RefundTransaction(String transaction, String ack, String amount, String benecode, String type) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                // Showing progress dialog before making http request
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The dialog is shown before the network call, and hideDialog in onStatus is the
                // only place that closes it.
                showDialog();

                Map<String, String> paramR = new HashMap<>();
                paramR.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramR.put("SessionID", session.getPrefRblSession());
                paramR.put("RemitterCode", session.getPrefRblCustomer());
                paramR.put("OriginalTransactionRefNo", transaction);
                paramR.put("OriginalAckNo", ack);
                paramR.put("BeneficiaryCode", benecode);
                paramR.put("Amount", amount);
                paramR.put("RemittanceType", type);
                paramR.put(AppConfig.FORMAT, AppConfig.JSON);

                // This request singleton is fetched with the application context, whereas
                // KeepAlive and userLogin use the activity context.
                RBLRefundTransactionRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_REFUNDTRANSACTION_URL, paramR);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Repeats the refund parameters and adds the OTP. The server receives the same transaction
     * fields as the earlier RefundTransaction call.
     */
    public final void ValidateRefundTransaction(String transaction, String ack, String amount, String benecode, String type, String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                // Showing progress dialog before making http request
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> paramR = new HashMap<>();
                // The parameter map is rebuilt from the session on each call, so a session ID
                // updated since onCreate is picked up.
                paramR.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramR.put("SessionID", session.getPrefRblSession());
                paramR.put("RemitterCode", session.getPrefRblCustomer());
                paramR.put("OriginalTransactionRefNo", transaction);
                paramR.put("OriginalAckNo", ack);
                paramR.put("BeneficiaryCode", benecode);
                paramR.put("Amount", amount);
                paramR.put("RemittanceType", type);
                paramR.put("OTP", otp);
                paramR.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLValidateRefundTransactionRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.RBL_VALIDATEREFUNDTRANSACTION_URL, paramR);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    //verify the user token with the server
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> parmas = new HashMap<>();
                // Sent with an empty parameter map plus the stored user name, and its reply
                // arrives in onStatus like every other request.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, parmas);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The stored remitter customer value is sent here as "Mobile", the same value the refund
     * requests send as "RemitterCode".
     */
    public final void AutoQueryRegistration() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> paramR = new HashMap<>();
                paramR.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramR.put("SessionID", session.getPrefRblSession());
                paramR.put("Mobile", session.getPrefRblCustomer());
                paramR.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLAutoQueryRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_QUERYREGISTRATION_URL, paramR);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Runs for the replies to every request this screen sends. The dialog is hidden first so that
     * no branch leaves it showing, and any exception is logged to Crashlytics rather than
     * rethrown.
     */
    @Override
    public void onStatus(String code, String msg) {
        try {
            hideDialog();
            // Shows success, clears the OTP field and sets the shared static AppConfig.POSITION to
            // 1, which other screens can read.
            if (code.equals("RT0")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CONTEXT.getString(R.string.success)).setContentText(msg).show();
                inputOTP.setText("");
                AppConfig.POSITION = 1;
            } else if (code.equals("VRT0")) {
                AutoQueryRegistration();
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CONTEXT.getString(R.string.success)).setContentText(msg).show();
                inputOTP.setText("");
                AppConfig.POSITION = 1;
            }else if (code.equals("SUCCESS")) {
                if (rbl_balUpdateListener != null) {
                    rbl_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (home_balUpdateListener != null) {
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            }else if (code.equals("QR0")) {
                sendername.setText(session.getPrefRblSenderName());
                //set sender monthly limit
                limit.setText("Available Monthly Limit \u20B9 "+ Double.valueOf(session.getPrefRblSenderLimit()).toString());
            } else if (code.equals("ERROR")) {
                // ERROR and any unrecognised code both show the server message in a warning
                // dialog.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The isShowing checks here and in hideDialog make repeated calls harmless.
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
     * super is not called, so the default finish never runs. The tabs screen is started first and
     * then this activity finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
        ((Activity) CONTEXT).finish();
    }
}

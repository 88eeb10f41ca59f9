/*
 * Screen for sending money to one beneficiary whose bank details arrive as intent extras, with the
 * sender's name and monthly limit read from the session. On creation it fills the labels and sends
 * a keep-alive request. Each keystroke in the amount box is checked against the configured minimum
 * and maximum and the remaining sender limit. Tapping transfer re-validates, asks for
 * confirmation, then posts the amount, the joined beneficiary codes and the chosen IMPS or NEFT
 * mode, with a progress dialog shown until onRecharge gets the result. A successful or pending
 * transfer starts a registration query and a token check, whose replies reach onStatus; it either
 * refreshes the sender labels or tells the balance listeners to update. Going back, by label or
 * system key, opens RBLTabsActivity and finishes this screen.
 */
package com.elledor.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.rbldmr.rblrequestmanager.RBLAutoQueryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLTransferRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.requestmanager.LoginRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, RechargeListener {

    /**
     * Used as the Crashlytics log message before each recorded exception.
     */
    public static final String TAG = "RBLTransferActivity";
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    /**
     * Holds this activity; the back handlers cast it to Activity to call finish.
     */
    public Context CONTEXT;
    /**
     * Both listener fields are set to this activity in onCreate. rechargeListener is passed to the
     * transfer request, and requestListener is passed to the keep-alive, login and registration
     * requests.
     */
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Copied from AppConfig in onCreate. Any of them may be null, so onStatus checks each one
     * before calling it.
     */
    public BalUpdateListener home_balUpdateListener, rbl_balUpdateListener, custom_balUpdateListener;
    public TextView back, sendername, limit, bankname, ac_name, ac_no, ac_ifsc, errorinputAmt;
    public EditText inputAmt;
    public RadioButton imps, neft;
    public RadioGroup radioGroup;
    public ImageView gender;
    /**
     * bencode and orgackno come from the intent, and both must be non-null before a transfer is
     * offered. GENDER is the session value that would switch the sender icon.
     */
    public String bencode, orgackno, bank, acname, acno, ifsc, GENDER = "FEMALE";
    public static long BACK_PRESS;
    /**
     * impstype starts as "IMPS" and changes only when the radio selection changes. field1 is
     * rebuilt on each confirmation.
     */
    public String impstype = "IMPS", field1 = "";

    static {

        // Static initializer that runs once when the class loads, before any instance inflates its
        // layout, so AppCompat can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard up when the screen opens, so the amount can be typed right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        new SessionManager(RBLTransferActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        rechargeListener = this;
        // These copy the references AppConfig holds at this moment; a listener assigned to
        // AppConfig later is not seen by this instance.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        rbl_balUpdateListener = AppConfig.BALUPDATELISTENER_RBL;
        session = new SessionManager(getApplicationContext());

        // Not cancelable, so the user cannot dismiss it while a transfer is in flight. onRecharge
        // or onStatus hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        back = findViewById(R.id.back);
        // Does the same thing as onBackPressed: reopens the tabs screen and finishes this one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
                ((Activity) CONTEXT).finish();
            }
        });

        sendername = findViewById(R.id.sendername);
        limit = findViewById(R.id.limit);
        inputAmt = findViewById(R.id.input_amt);
        errorinputAmt = findViewById(R.id.errorinputAmt);

        bankname = findViewById(R.id.bankname);
        ac_name = findViewById(R.id.acname);
        ac_no = findViewById(R.id.acno);
        ac_ifsc = findViewById(R.id.ifsc);

        // Each extra is cast to String, and a missing key leaves its field null, which later
        // blocks the transfer button. An exception anywhere in this block, such as a stored limit
        // that Double.valueOf cannot parse, skips the remaining label updates and the keep-alive
        // call.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bencode = (String) bundle.get(AppConfig.RBL_INTENT_BENCODE);
                orgackno = (String) bundle.get(AppConfig.RBL_INTENT_ORGACNO);
                bank = (String) bundle.get(AppConfig.RBL_INTENT_BANK);
                acname = (String) bundle.get(AppConfig.RBL_INTENT_NAME);
                acno = (String) bundle.get(AppConfig.RBL_INTENT_NO);
                ifsc = (String) bundle.get(AppConfig.RBL_INTENT_IFSC);

                bankname.setText(bank);
                ac_name.setText(acname);
                ac_no.setText(acno);
                ac_ifsc.setText(ifsc);
            }
            if (gender != null && session.getPrefRblGender().equals(GENDER)) {
                gender.setImageDrawable(ContextCompat.getDrawable(RBLTransferActivity.this, R.drawable.ic_woman));
            }
            sendername.setText(session.getPrefRblSenderName());
            // The stored limit is reformatted as a double, so a stored "5000" is shown as
            // "5000.0".
            limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPrefRblSenderLimit()).toString());

            // The keep-alive reply comes back through requestListener.
            KeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the two known ids change impstype; any other checked id keeps the previous mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    impstype = "IMPS";
                } else if (checkedId == R.id.neft) {
                    impstype = "NEFT";
                }
            }
        });
        // Runs validation on each edit, so errors appear while typing rather than only on submit.
        inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Returns true only when the amount passes four checks in this order: not empty, not below the
     * minimum, not above the maximum, not above the remaining sender limit. The first failing
     * check puts its message in errorinputAmt, focuses the box and returns false.
     */
    private boolean validateAmount() {
        try {
            // Empty text is parsed as "0" so parseInt does not throw before the emptiness check
            // below can report it.
            int inputammount = Integer.parseInt(inputAmt.getText().toString().trim().length() > 0 ? inputAmt.getText().toString().trim() : "0");
            // All four values are parsed as int. Any value that does not parse, such as a typed
            // "10.5" or a stored limit of "5000.0", throws; the exception is recorded and false is
            // returned with the error label left as it was.
            int remsenderlimit = Integer.parseInt(session.getPrefRblSenderLimit());
            int minamount = Integer.parseInt(RBLConstant.RBLDMR.getMinamt());
            int maxamount = Integer.parseInt(RBLConstant.RBLDMR.getMaxamt());
            if (inputAmt.getText().toString().trim().length() < 1) {
                errorinputAmt.setText(R.string.err_msg_rbl_amt);
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (inputammount < minamount) {
                errorinputAmt.setText(RBLConstant.RBLDMR.getDisplaymessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (inputammount > maxamount) {
                errorinputAmt.setText(RBLConstant.RBLDMR.getValidationmessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (inputammount > remsenderlimit) {
                errorinputAmt.setText("Available Monthly Limit \u20b9 " + session.getPrefRblSenderLimit());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else {
                // Clears any message left by an earlier failed check.
                errorinputAmt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The soft input mode is set again only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // validateAmount shows its own messages. If either beneficiary code is
                        // missing, nothing happens and no message is shown.
                        if (validateAmount() && (bencode != null) && (orgackno != null)) {
                            // The dialog title shows the account number, and the body joins name,
                            // number and amount with AppConfig.BR between them.
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(acno)
                                    .setContentText(acname + " ( " + acno + " ) " + AppConfig.BR + " Amount " +
                                            AppConfig.RUPEE_SIGN + inputAmt.getText().toString().trim())
                                    .setCancelText(CONTEXT.getString(R.string.cancel))
                                    .setConfirmText(CONTEXT.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Clearing the amount makes the watcher hide any error
                                            // label.
                                            sDialog.dismiss();
                                            inputAmt.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // Joins the two intent codes with an underscore; for
                                            // example, bencode "B1" and orgackno "A2" give
                                            // "B1_A2".
                                            field1 = bencode + "_" + orgackno;
                                            // Make request to server for Transfer
                                            onTransferCall(inputAmt.getText().toString().trim(), field1, impstype);
                                            final View view = inputAmt;
                                            if (view != null) {
                                                // Hides the keyboard once the request has been
                                                // handed to onTransferCall.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only onTextChanged does any work. The switch on the view id means only the amount box is
     * handled.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        if (!inputAmt.getText().toString().trim().isEmpty()) {
                            // A lone "0" is cleared. The setText call runs this watcher again with
                            // empty text, which hides the error label. Text such as "00" does not
                            // match here and goes to validateAmount like any other input.
                            if (inputAmt.getText().toString().trim().equals("0")) {
                                inputAmt.setText("");
                                return;
                            }
                            validateAmount();
                        } else {
                            errorinputAmt.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Checks whether the RBL session is still alive.
     */
    private void KeepAlive() {
        try {
            // Sends the API token, the RBL session id and the format flag. When offline, it shows
            // a warning and does not retry.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put("SessionID", session.getPrefRblSession());
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply comes back through requestListener.
                RBLKeepAliveRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, jsonParams);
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
     * Re-verifies the user's login token.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> jsonParams = new HashMap<>();
                // Sends the stored user name with the fixed arguments "1" and true and an empty
                // parameter map. The reply comes back through requestListener.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, jsonParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the same fields as KeepAlive plus the stored customer mobile number. It is called only
     * after a transfer returns SUCCESS or PENDING.
     */
    private void AutoQueryRegistration() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put("SessionID", session.getPrefRblSession());
                jsonParams.put("Mobile", session.getPrefRblCustomer());
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLAutoQueryRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RBL_QUERYREGISTRATION_URL, jsonParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Makes the transfer request to the server.
     */
    private void onTransferCall(String input_amt, String field1, String impsType) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The progress dialog is shown only when a request is actually sent, and
                // onRecharge dismisses it first thing.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.MN, session.getPrefRblCustomer());
                // Every transfer from this screen sends this same fixed OP value.
                jsonParams.put(AppConfig.OP, "89");
                jsonParams.put(AppConfig.AMT, input_amt);
                jsonParams.put(AppConfig.FIELD1, field1);
                // FIELD2 carries "IMPS" or "NEFT", whichever the radio group last set.
                jsonParams.put(AppConfig.FIELD2, impsType);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                RBLTransferRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RBL_TRANSFER_URL, jsonParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onRecharge(String type, String resultvalue, RechargeBean rechargeBean) {
        try {
            // The dialog is dismissed before branching, so every result path leaves the screen
            // usable.
            hideDialog();
            // A TRANSFER result with a null bean skips this block and falls to the last else,
            // which shows resultvalue as a warning.
            if (type.equals("TRANSFER") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // SUCCESS and PENDING are handled the same way. Each refreshes the
                    // registration details, re-verifies the token, sets AppConfig.POSITION to 1,
                    // shows a success-style dialog and clears the amount.
                    AutoQueryRegistration();
                    userLogin();
                    AppConfig.POSITION = 1;
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                    inputAmt.setText("");

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    AutoQueryRegistration();
                    userLogin();
                    AppConfig.POSITION = 1;
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                    inputAmt.setText("");
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    // FAILED and any other status show an error dialog, and the amount is kept so
                    // the user can retry.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }
            } else if (type.equals("ERROR")) {
                // "ERROR" and any other unrecognized type both show resultvalue in a warning
                // dialog.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(resultvalue)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(resultvalue)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStatus(String memberid, String jsonObject) {
        try {
            // "QR0" refreshes the sender labels from the session. Every other value, including
            // SUCCESS, asks each non-null balance listener to update with the same arguments.
            hideDialog();
            if (memberid.equals("SUCCESS")) {

                if (rbl_balUpdateListener != null)
                    rbl_balUpdateListener.onUpdate(session, null, "1", "2");
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (home_balUpdateListener != null)
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
            } else if (memberid.equals("QR0")) {
                // Reads the session values as they stand now and formats the limit the same way
                // onCreate does.
                sendername.setText(session.getPrefRblSenderName());
                limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPrefRblSenderLimit()).toString());
            } else {
                if (rbl_balUpdateListener != null)
                    rbl_balUpdateListener.onUpdate(session, null, "1", "2");
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (home_balUpdateListener != null)
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private void showDialog() {
        // The isShowing guard stops a second show call; hideDialog likewise dismisses only a
        // dialog that is showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It opens RBLTabsActivity itself and then finishes this screen, the
        // same as the back label.
        startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
        ((Activity) CONTEXT).finish();
    }


}

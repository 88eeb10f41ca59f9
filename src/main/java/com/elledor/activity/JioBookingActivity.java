/*
 * Runs a screen where a phone booking is paid for from the user's balance once the mobile number
 * has been proven by an OTP. The get-OTP and validate-OTP buttons check the number and then call
 * GetOTP or ValidateOTP, and both server replies come back to onStatus through requestListener. A
 * status of "S" there locks the OTP field and swaps the validate button for the recharge button.
 * The recharge button runs every validator, asks for confirmation, and then calls onRechargeCall,
 * whose reply reaches onRecharge through rechargeListener and updates the stored balance. The
 * single pDialog is shared by all three requests and by the WebView's page loads, so showDialog
 * and hideDialog guard against showing or dismissing it twice.
 */
package com.elledor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.JioOTPRequest;
import com.elledor.requestmanager.JioValidateOTPRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fancydialog.FancyAlertDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click handler and as the listener for both request types, so each server reply
 * is delivered back into this activity's fields and views.
 */
public class JioBookingActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener {
    public Snackbar snackbar;
    public EditText inputnumber;
    public EditText inputotp;
    public EditText inputfullname;
    public EditText inputaddress;
    public EditText inputpincode;
    public EditText inputAmount;
    public TextView errorNumber;
    public TextView errorotp;
    public TextView errorfullname;
    public TextView erroraddress;
    public TextView errorpincode;
    public TextView errorinputAmount;
    /**
     * Set to this activity in onCreate; dialogs, the session, the request singletons and the
     * network check all take it as their context.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public Common common;
    /**
     * Made non-cancelable in onCreate, so once shown it stays up until hideDialog runs from a
     * reply callback or from the WebView client.
     */
    public ProgressDialog pDialog;
    public TextView balance;
    public TextView input_op;
    public TextView marqueetext;
    public ImageView icon_img;
    public Button recharge;
    /**
     * Shows the booking terms page; its MyBrowser client drives the same progress dialog that the
     * network requests use.
     */
    public WebView mWebview;
    /**
     * Holds this activity and is handed to RechargeRequest, so the recharge result arrives in
     * onRecharge.
     */
    public RechargeListener rechargeListener;
    /**
     * Holds this activity and is handed to both OTP requests, so their results arrive in onStatus.
     */
    public RequestListener requestListener;
    public static final String TAG = "JioBookingActivity";
    public CoordinatorLayout coordinatorLayout;

    /**
     * Wires the views, fills in the notice, the balance and the default amount from the session,
     * attaches validators to every input, and starts loading the terms page. The recharge button
     * starts hidden and only appears after a successful OTP check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; it is set again near the end because
        // requestFocus may switch it to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiobooking);
        SessionManager sessionManager = new SessionManager(JioBookingActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = JioBookingActivity.this;
        rechargeListener = this;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorjiobooking);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.JIO_PHONE_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The session notice is treated as HTML and shown as one selected line, which lets a
        // single-line TextView scroll it as a marquee.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        balance = findViewById(R.id.balance);
        // The stored balance must be a numeric string, because Double.valueOf parses it; for
        // example "250" is shown as the rupee sign followed by "250.0".
        balance.setText((AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString()));
        icon_img = findViewById(R.id.icon);
        inputnumber = findViewById(R.id.input_number);
        requestFocus(inputnumber);
        errorNumber = findViewById(R.id.errorNumber);
        inputotp = findViewById(R.id.input_otp);
        errorotp = findViewById(R.id.errorotp);
        inputfullname = findViewById(R.id.input_name);
        errorfullname = findViewById(R.id.errorname);
        inputaddress = findViewById(R.id.input_address);
        erroraddress = findViewById(R.id.erroraddress);
        inputpincode = findViewById(R.id.input_pincode);
        errorpincode = findViewById(R.id.errorpincode);
        inputAmount = findViewById(R.id.input_amount);
        // Prefills the amount from the session, so the user usually only confirms it; the amount
        // watcher below re-checks it on every edit.
        inputAmount.setText(session.getEnableJioBookingAmt());
        errorinputAmount = findViewById(R.id.errorinputAmount);
        recharge = findViewById(R.id.recharge);

        findViewById(R.id.getotp).setOnClickListener(this);
        findViewById(R.id.validateotp).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // Recharge stays hidden until onStatus receives "S" from OTP validation, which keeps
        // booking behind a verified number.
        findViewById(R.id.recharge).setVisibility(View.GONE);
        // Each watcher knows which field it watches, so one class can re-run the matching
        // validator on every keystroke.
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputotp.addTextChangedListener(new MyTextWatcher(inputotp));
        inputfullname.addTextChangedListener(new MyTextWatcher(inputfullname));
        inputaddress.addTextChangedListener(new MyTextWatcher(inputaddress));
        inputpincode.addTextChangedListener(new MyTextWatcher(inputpincode));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mWebview = findViewById(R.id.content);
        // Uses MyBrowser so links open inside this WebView and page loads show the progress
        // dialog.
        mWebview.setWebViewClient(new MyBrowser());
        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The terms page is fetched from the image host's base URL with the path "/jiophoneterms"
        // added.
        mWebview.loadUrl(AppConfig.IMG_URL + "/jiophoneterms");
    }

    /**
     * Dispatches the three buttons. Each case has its own try block with its own log text, and the
     * outer try catches anything thrown outside them. Every case hides the keyboard whether or not
     * validation passed.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.getotp:
                    try {
                        // The OTP is requested only when the number passes validateNumber; when it
                        // fails, validateNumber has already shown the error and moved focus, but
                        // the keyboard is still hidden below.
                        if (validateNumber()) GetOTP(inputnumber.getText().toString().trim());
                        // Uses the amount field's window token; all fields share one window, so
                        // this closes the keyboard whichever field has focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.validateotp:
                    try {
                        // Sends the number and the typed OTP together. The number is not
                        // re-validated here, so a change after the OTP was sent is submitted as
                        // typed.
                        if (validateOTP()) {
                            ValidateOTP(inputnumber.getText().toString().trim(), inputotp.getText().toString().trim());
                        }
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // its error and takes focus. The session operator is checked first, and
                        // only after that the six inputs, in screen order.
                        if (validateOP() && validateNumber() && validateOTP() && validateName() && validateAddress() && validatePincode() && validateAmount()) {
                            // Nothing is sent yet. The dialog shows the amount as its title and
                            // the number as its body, and only Continue starts the request, while
                            // Cancel just closes it.
                            new FancyAlertDialog.Builder(this).setImageDrawable(icon_img.getDrawable()).setTextTitle(AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setTextSubTitle(AppConfig.JIO_PHONE).setBody(inputnumber.getText().toString().trim()).setNegativeColor(R.color.red).setNegativeButtonText(getResources().getString(R.string.cancel)).setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButtonText(getResources().getString(R.string.Continue)).setPositiveColor(R.color.green).setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    // Dismisses the dialog before the request starts, so only the
                                    // progress dialog stays on screen while waiting.
                                    dialog.dismiss();
                                    // encodeText returns "" for an empty value, and for a value
                                    // whose encoding throws, so the joined string always has
                                    // exactly the two separators between its three parts.
                                    String encodedName = encodeText(inputfullname.getText().toString().trim());
                                    String encodedAddress = encodeText(inputaddress.getText().toString().trim());
                                    String encodedPincode = encodeText(inputpincode.getText().toString().trim());
                                    // Each part is URL-encoded first, so a "|" typed by the user
                                    // becomes "%7C" and the only literal "|"s are the separators,
                                    // e.g. name "A B", address "X", pincode "1" gives "A+B|X|1".
                                    String field1 = encodedName + "|" + encodedAddress + "|" + encodedPincode;
                                    // Passes "1" as the first extra field and the joined name,
                                    // address and pincode as the second; the operator argument is
                                    // the session's booking operator code.
                                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), session.getEnableJioBookingOP(), "1", field1);
                                }
                            }).build().show();
                        }
                        // Runs after the dialog has been shown but before the user taps it, so the
                        // keyboard closes as soon as the confirmation appears.
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Checks the operator code stored in the session rather than a field on this screen. A null or
     * empty code gives a warning dialog and false, and any exception also gives false.
     */
    private boolean validateOP() {
        try {
            // The null check comes first, so length() is only called on a non-null code.
            if (null == session.getEnableJioBookingOP() || session.getEnableJioBookingOP().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only the trimmed length of the number, not its characters. An empty field shows the
     * required message, 1 to 9 characters show the invalid message, and 10 or more pass; for
     * example "98765" fails with err_msg_vmobile. An exception is logged and the method still
     * returns true.
     */
    private boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_mobile));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            }
            // Reached only with at least one character, so "<= 9" covers lengths 1 to 9 and the
            // else branch clears any earlier error.
            if (inputnumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_msg_vmobile));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The OTP is only required to be non-empty after trimming; its length and characters are left
     * for the server to judge. It is public, unlike the other validators, and an exception still
     * returns true.
     */
    public final boolean validateOTP() {
        try {
            if (inputotp.getText().toString().trim().length() < 1) {
                errorotp.setText(getString(R.string.err_msg_otp));
                errorotp.setVisibility(View.VISIBLE);
                requestFocus(inputotp);
                return false;
            } else {
                errorotp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The name must be non-empty after trimming; on failure the error is shown and focus moves to
     * the field, and on success the error is hidden.
     */
    private boolean validateName() {
        try {
            if (inputfullname.getText().toString().trim().length() < 1) {
                errorfullname.setText(getString(R.string.err_msg_fullname));
                errorfullname.setVisibility(View.VISIBLE);
                requestFocus(inputfullname);
                return false;
            } else {
                errorfullname.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as the name: a trimmed, non-empty address passes; the address is URL-encoded only
     * later, when the request is built.
     */
    private boolean validateAddress() {
        try {
            if (inputaddress.getText().toString().trim().length() < 1) {
                erroraddress.setText(getString(R.string.err_msg_address));
                erroraddress.setVisibility(View.VISIBLE);
                requestFocus(inputaddress);
                return false;
            } else {
                erroraddress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The pincode is checked only for being non-empty; its digits and length are not checked here.
     */
    private boolean validatePincode() {
        try {
            if (inputpincode.getText().toString().trim().length() < 1) {
                errorpincode.setText(getString(R.string.err_msg_pincode));
                errorpincode.setVisibility(View.VISIBLE);
                requestFocus(inputpincode);
                return false;
            } else {
                errorpincode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The amount is checked only for presence; its number and range are not checked here, and the
     * text is sent as typed.
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Live validation for one field. onTextChanged picks the validator from the watched view's id,
     * and the before and after hooks do nothing.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher was built for; its id selects the branch in onTextChanged.
         */
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * A non-empty field is validated on every change, while an emptied field has its error
         * hidden instead of flagged. Clearing fields in code, as the result dialogs do, therefore
         * leaves no error messages behind.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // While typing, the number shows the invalid message for the first nine
                        // characters and clears it at the tenth.
                        if (!inputnumber.getText().toString().trim().isEmpty()) validateNumber();
                        else errorNumber.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_otp:
                    try {
                        if (!inputotp.getText().toString().trim().isEmpty()) validateOTP();
                        else errorotp.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_name:
                    try {
                        if (!inputfullname.getText().toString().trim().isEmpty()) validateName();
                        else errorfullname.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_address:
                    try {
                        if (!inputaddress.getText().toString().trim().isEmpty()) validateAddress();
                        else erroraddress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pincode:
                    try {
                        if (!inputpincode.getText().toString().trim().isEmpty()) validatePincode();
                        else errorpincode.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    // Unlike the other cases, this one has no try block, so an exception here is
                    // not caught inside the watcher.
                    if (!inputAmount.getText().toString().trim().isEmpty()) validateAmount();
                    else errorinputAmount.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Gives focus to the field and, only if focus was actually taken, forces the keyboard to stay
     * visible so the user can correct the flagged input.
     */
    private void requestFocus(View view) {
        // requestFocus returns false when the view cannot take focus, for example the OTP field
        // after it is disabled in onStatus, and then the keyboard mode is left as it is.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks the server to send an OTP to the given number. It shows the progress dialog, posts the
     * API token, the number and the JSON format flag, and leaves the reply to onStatus, which
     * dismisses the dialog.
     */
    public final void GetOTP(String MN) {
        try {
            // Without a network connection only a warning is shown and no progress dialog appears,
            // so nothing is left waiting to be dismissed.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // Each call builds a fresh map, so values from an earlier request never leak into
                // this one.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, MN);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply, success or failure, comes back through requestListener into onStatus.
                JioOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_JIOPHONE_REQ_OTP_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the number and the OTP for checking and shows the progress dialog; onStatus then
     * unlocks booking if the reply status is "S" and keeps the validate button if it is "F".
     */
    public final void ValidateOTP(String MN, String OTP) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, MN);
                params.put(AppConfig.OTP, OTP);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Uses its own request singleton, but the same listener as GetOTP, so onStatus
                // must handle the status codes of both calls.
                JioValidateOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_JIOPHONEVALIDATE_OTP_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from both OTP calls. The progress dialog is always dismissed first, then the
     * status string picks the dialog type, and only "S" and "F" change which button is shown.
     */
    @Override
    public void onStatus(String STATUS, String MESSAGE) {
        try {
            // Runs before any branch, so the progress dialog closes even for unknown status
            // values.
            hideDialog();
            // A null STATUS makes equals throw, and the catch block then hides the card view.
            if (STATUS.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(MESSAGE).show();

            } else if (STATUS.equals("S")) {
                // Swaps validate for recharge. This is the only place the recharge button becomes
                // visible, so booking needs a successful OTP check.
                findViewById(R.id.validateotp).setVisibility(View.GONE);
                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                // Moves the cursor to the end before the field is locked, so the accepted OTP
                // stays fully in view.
                inputotp.setSelection(inputotp.length());
                // Disabling the field and removing its key listener lets the user no longer edit
                // the accepted OTP, while code can still change it with setText.
                inputotp.setFocusable(false);
                inputotp.setEnabled(false);
                inputotp.setCursorVisible(false);
                inputotp.setKeyListener(null);
                inputotp.setBackgroundColor(Color.TRANSPARENT);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(MESSAGE).show();

            } else if (STATUS.equals("F")) {
                // On "F" the validate button comes back and recharge is hidden again, so a new OTP
                // can be tried and booking stays blocked.
                findViewById(R.id.validateotp).setVisibility(View.VISIBLE);
                findViewById(R.id.recharge).setVisibility(View.GONE);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(MESSAGE).show();
            } else if (STATUS.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(MESSAGE).show();
            } else if (STATUS.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(MESSAGE).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(MESSAGE).show();
            }
        } catch (Exception e) {
            // An exception while handling the reply hides the card view as well as logging it.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends the booking request, using the operator code and token from the session and
     * the two extra fields given by the caller. The progress dialog stays up until onRecharge
     * dismisses it.
     */
    private void onRechargeCall(String mn, String amt, String op, String field1, String field2) {
        try {
            // The network check here uses the activity context, unlike the OTP calls, which pass
            // the application context.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mn);
                // The operator code is read straight from the session, the same value the click
                // handler checks with validateOP.
                params.put(AppConfig.OP, session.getEnableJioBookingOP());
                params.put(AppConfig.AMT, amt);
                // With the click handler's arguments, FIELD1 is "1" and FIELD2 is the encoded
                // "name|address|pincode" string.
                params.put(AppConfig.FIELD1, field1);
                params.put(AppConfig.FIELD2, field2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The result is delivered through rechargeListener to onRecharge.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the booking result. When STATUS is "RECHARGE" and a bean is present, the bean's own
     * status picks the dialog colours and whether the balance is updated. "ERROR" shows the server
     * message, and anything else, including "RECHARGE" with a null bean, shows the generic server
     * text.
     */
    @Override
    public void onRecharge(String STATUS, String MESSAGE, RechargeBean bean) {
        try {
            hideDialog();
            // The null check guards every bean access below; a "RECHARGE" reply without a bean
            // falls to the last else.
            if (STATUS.equals("RECHARGE") && null != bean) {
                // SUCCESS, PENDING and FAILED all save the balance returned with the bean, and any
                // other bean status leaves the stored balance unchanged.
                if (bean.getStatus().equals("SUCCESS")) {
                    // Stores the server's balance first, and the label below re-reads it from the
                    // session, so screen and session show the same value.
                    session.setBalance(bean.getBalance());
                    balance.setText((AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString()));
                    new FancyAlertDialog.Builder(this).setImageDrawable(icon_img.getDrawable()).setCancelable(false).setTextTitle(bean.getStatus()).setTitleColor(R.color.green).setTextSubTitle(AppConfig.JIO_PHONE + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setSubtitleColor(R.color.black).setBody(bean.getRemark()).setBodyColor(R.color.black).setNegativeColor(R.color.transparent).setNegativeButtonText(null).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveColor(R.color.green).setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            // OK clears the number, amount and OTP fields but keeps the name,
                            // address and pincode. The watchers see empty text and hide those
                            // errors instead of showing them.
                            dialog.dismiss();
                            inputnumber.setText("");
                            inputAmount.setText("");
                            inputotp.setText("");
                        }
                    }).build().show();
                } else if (bean.getStatus().equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    balance.setText((AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString()));
                    new FancyAlertDialog.Builder(this).setImageDrawable(icon_img.getDrawable()).setCancelable(false).setTextTitle(bean.getStatus()).setTitleColor(R.color.green).setTextSubTitle(AppConfig.JIO_PHONE + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setSubtitleColor(R.color.black).setBody(bean.getRemark()).setBodyColor(R.color.black).setNegativeColor(R.color.transparent).setNegativeButtonText(null).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveColor(R.color.green).setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            inputnumber.setText("");
                            inputAmount.setText("");
                            inputotp.setText("");

                        }
                    }).build().show();
                } else if (bean.getStatus().equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    balance.setText((AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString()));
                    new FancyAlertDialog.Builder(this).setImageDrawable(icon_img.getDrawable()).setCancelable(false).setTextTitle(bean.getStatus()).setTitleColor(R.color.c_error_red).setTextSubTitle(AppConfig.JIO_PHONE + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setSubtitleColor(R.color.black).setBody(bean.getRemark()).setBodyColor(R.color.black).setNegativeColor(R.color.transparent).setNegativeButtonText(null).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveColor(R.color.c_error_red).setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            inputnumber.setText("");
                            inputAmount.setText("");
                            inputotp.setText("");
                        }
                    }).build().show();
                } else {
                    // An unrecognised bean status still shows the result, in error colours, but
                    // leaves the balance as it was.
                    new FancyAlertDialog.Builder(this).setImageDrawable(icon_img.getDrawable()).setCancelable(false).setTextTitle(bean.getStatus()).setTitleColor(R.color.c_error_red).setTextSubTitle(AppConfig.JIO_PHONE + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setSubtitleColor(R.color.black).setBody(bean.getRemark()).setBodyColor(R.color.black).setNegativeColor(R.color.transparent).setNegativeButtonText(null).setPositiveButtonText(getResources().getString(R.string.ok)).setPositiveColor(R.color.c_error_red).setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            inputnumber.setText("");
                            inputAmount.setText("");
                            inputotp.setText("");

                        }
                    }).build().show();
                }
            } else if (STATUS.equals("ERROR")) {
                // "ERROR" shows the server's own message; every other unexpected STATUS shows the
                // fixed server string instead.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(MESSAGE).show();
            } else {
                // Also reached for "RECHARGE" with a null bean, since the first branch requires a
                // bean.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check stops a second show when a page load and a request overlap on the one
     * shared dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * Safe to call from every reply path; it does nothing when the dialog is already gone.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Form-encodes text as UTF-8, so spaces become "+" and reserved characters become percent
     * escapes; for example "A&B" becomes "A%26B". Null, empty input or an encoding exception all
     * give "".
     */
    private String encodeText(String str) {
        String encodedstatus = "";
        try {
            // The null and length check comes first, so URLEncoder only ever gets non-empty input.
            if (null != str && str.length() > 0) {
                // Encoding "|" to "%7C" is what keeps the separators in the joined booking field
                // unambiguous.
                String encode = URLEncoder.encode(str, "UTF-8");
                encodedstatus = encode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return encodedstatus;
    }

    /**
     * Keeps navigation inside the terms WebView and ties page loads to the shared progress dialog.
     */
    public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Each new page load, including redirects and links loaded inside the view, shows the
         * progress dialog.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
        }

        /**
         * Dismisses the shared dialog when a page finishes, even if it was shown for a request
         * that is still pending.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideDialog();
        }
    }



}

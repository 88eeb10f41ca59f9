/*
 * Lets a logged-in account credit (add) or debit (reverse) balance for another user by username,
 * amount, payment mode, note and an optional PIN. onCreate picks a target role from the session
 * role, shows or hides the PIN, debit and DMR-balance controls from session flags, and starts the
 * user-list and, when needed, the payment-mode requests. Every request passes this activity as its
 * RequestListener, and onStatus dispatches on the status string to refresh balances, rebuild the
 * spinner or autocomplete, or show dialogs. The fields selectRadio, type, paymentmode and id are
 * set by listeners as the user works the form and read only when the submit button is pressed.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.Add_ReverseBalanceRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.PaymentModeRequest;
import com.elledor.requestmanager.UserListRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements View.OnClickListener for the submit button and RequestListener so network responses
 * come back to onStatus.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "CreditAndDebitActivity";
    public Toolbar toolbar;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Always overwritten in onCreate from the session role. onClick only validates and submits
     * when role is non-null and not equal to "user".
     */
    public String role = "Vendor";
    public Button btn_credit_debit;
    public AutoCompleteTextView inputUserName, inputAmount;
    public EditText inputInfo, inputPinS;
    public TextView errorinputUserName, errorinputAmount, errorinputInfo, errorinputPinS, bal_current, dmr_current, main_text;
    public RadioButton credit, debit, main, dmr;
    public RadioGroup radioGroup, radiogroupdmr;
    public LinearLayout dmr_view;
    /**
     * 0 means credit and 1 means debit, kept in step with the radio group. add_reverseBalance
     * picks the request URL from it, and any other value shows an error.
     */
    public int selectRadio = 0;
    public ProgressDialog pDialog;
    public Common common;
    public Context CONTEXT;
    public RequestListener requestListener;
    public Spinner payment;
    /**
     * paymentmode holds the spinner's selected text. id is looked up from that text only once
     * modelist has been built by loadMode, so it stays null until then and validatePaymentID
     * blocks submission.
     */
    public String paymentmode = null, id = null;
    public String UserName;
    public ArrayList<String> modelist;
    public ArrayList<String> userlist;
    public String paymentModePrompt = "Payment Mode";
    /**
     * Sent as the TYPE parameter. It only changes from "main" to "dmr" when the separate DMR
     * balance section is enabled.
     */
    public String type = "main";
    /**
     * Read once from AppConfig in onCreate. It may be null, so onStatus checks it before calling
     * onUpdate.
     */
    public BalUpdateListener balUpdateListener;

    /**
     * Suggestions for the amount autocomplete only; the user can still type any other value.
     */
    public String[] rs={"10","50","100","200","500","1000","1500","2000","2500","3000","3500","4000",
            "4500","5000","5500","10000","15000","20000","25000"};


    static {
        // Runs once when the class loads, before any onCreate, so vector drawable resources are
        // enabled before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyboard starts hidden. requestFocus switches it to always visible when a validation
        // error focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);
        SessionManager sessionManager = new SessionManager(this);
        // A separate SessionManager on the activity context is used only to apply display cutouts;
        // the field session uses the application context.
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = CreditAndDebitActivity.this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        // Maps the session role to the role sent for this screen, e.g. "Dealer" becomes
        // AppConfig.ROLE_VENDOR. Any role not listed, including an empty one, falls to ROLE_USER.
        if (session.getUSER_ROLE().equals("Vendor")) {
            role = AppConfig.ROLE_MEMBER;
        } else if (session.getUSER_ROLE().equals("Dealer")) {
            role = AppConfig.ROLE_VENDOR;
        } else if (session.getUSER_ROLE().equals("MDealer")) {
            role = AppConfig.ROLE_DEALER;
        } else if (session.getUSER_ROLE().equals("SDealer")) {
            role = AppConfig.ROLE_MDEALER;
        } else {
            role = AppConfig.ROLE_USER;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputUserName = (AutoCompleteTextView) findViewById(R.id.input_username);
        errorinputUserName = (TextView) findViewById(R.id.errorinputUserName);
        // Starts the user-list request. Later, the USER branch of onStatus fills this field's
        // autocomplete through setAuto.
        loadUserList();
        inputAmount = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter adapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, rs);
        inputAmount.setAdapter(adapter);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        errorinputInfo = (TextView) findViewById(R.id.errorinputInfo);
        // The PIN row is shown only when both session flags are "true". validatePin tests the same
        // pair, so a hidden PIN is never required.
        if (session.enablepin().equals("true") && session.enablepinforfundtransfer().equals("true")) {
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pin).setVisibility(View.GONE);
        }
        inputPinS = (EditText) findViewById(R.id.input_pinsecure);
        errorinputPinS = (TextView) findViewById(R.id.errorinputpinsecure);
        btn_credit_debit = (Button) findViewById(R.id.btn_credit_debit);
        main_text = (TextView) findViewById(R.id.main_text);
        bal_current = (TextView) findViewById(R.id.bal_current);
        // The stored balance string is parsed as a Double before display, so "150" shows as the
        // rupee sign followed by 150.0.
        bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        debit = (RadioButton) findViewById(R.id.debit);
        // When reversal is not allowed, the debit option is hidden and the title says credit only.
        // selectRadio then stays 0 because only the debit radio sets it to 1.
        if (session.getAllowReverse().equals("false")) {
            debit.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Keeps selectRadio and the button label in step with the checked radio; a checked id
        // other than these two changes neither.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.credit) {
                    selectRadio = 0;
                    btn_credit_debit.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    selectRadio = 1;
                    btn_credit_debit.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });
        dmr_view = (LinearLayout) findViewById(R.id.dmr_view);
        dmr_view = (LinearLayout) findViewById(R.id.dmr_view);
        dmr_view = (LinearLayout) findViewById(R.id.dmr_view);
        dmr_current = (TextView) findViewById(R.id.dmr_current);
        radiogroupdmr = (RadioGroup) findViewById(R.id.radiogroupdmr);
        // With a separate DMR balance, that section and its radio group are shown and the group
        // sets type. Otherwise type stays "main" and the main label is renamed to account balance.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_view.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmr_current.setVisibility(View.VISIBLE);
            dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        type = "main";
                    } else if (checkedId == R.id.dmr) {
                        type = "dmr";
                    }
                }
            });

        } else {
            dmr_view.setVisibility(View.GONE);
            main_text.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmr_current.setVisibility(View.GONE);
        }

        payment = (Spinner) findViewById(R.id.select_paymentmode);
        // The static flag chooses between fetching modes from the server and building the spinner
        // from Constant.PAYMENTMODE. The MODE branch of onStatus sets it to false, so later
        // openings of this screen skip the fetch.
        if (AppConfig.PAYMENT_MODE) {
            getPaymentMode();
        } else {
            loadMode();
        }

        // Each selection copies the spinner text into paymentmode and, when modelist exists,
        // resolves it to an id through Common.paymentMode. Errors are only logged, leaving the
        // previous values in place.
        payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    paymentmode = payment.getSelectedItem().toString();
                    if (modelist != null) {
                        id = Common.paymentMode(CONTEXT, paymentmode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        try {
            // An optional USERNAME extra pre-fills the recipient and puts the cursor after the
            // last character.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                UserName = (String) b.get(AppConfig.USERNAME);
                if (UserName != null) {
                    inputUserName.setText(UserName);
                    inputUserName.setSelection(inputUserName.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Text watchers are attached to username, amount and info but not to the PIN, so PIN
        // errors only change on submit.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        inputInfo.addTextChangedListener(new MyTextWatcher(inputInfo));
    }


    /**
     * Blocks submission while the spinner still shows the prompt entry, and warns the user.
     */
    public final boolean validatePayment() {
        try {
            // The text "Payment Mode" must match paymentModePrompt and the fallback entry in
            // loadMode, or the placeholder would pass as a real mode. If nothing has been selected
            // yet, paymentmode is null, and the exception path returns false.
            if (paymentmode.equals("Payment Mode")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_payment)).show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Fails and warns when no id was resolved from the selected mode.
     */
    public final boolean validatePaymentID() {
        try {


            if (id == null) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_payment_id)).show();
                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Empty trimmed text shows one message. Text of 1 to 9 characters shows another, e.g. "98765"
     * (5 characters) fails, while "9876543210" (10) passes and hides the error.
     */
    public final boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Only checks that the amount is non-empty after trimming. No numeric or range check happens
     * here, and the value is sent as text.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amountp));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * The payment info note must be non-empty after trimming.
     */
    public final boolean validateInfo() {
        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorinputInfo.setText(getString(R.string.err_v_msg_info));
                errorinputInfo.setVisibility(View.VISIBLE);
                requestFocus(inputInfo);
                return false;
            } else {
                errorinputInfo.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

    }

    /**
     * When both PIN flags are "true", an empty PIN fails. Otherwise this always passes.
     */
    public final boolean validatePin() {
        try {
            if (session.enablepin().equals("true") && session.enablepinforfundtransfer().equals("true")) {
                if (inputPinS.getText().toString().trim().length() < 1) {
                    errorinputPinS.setText(getString(R.string.enter_new_pin));
                    errorinputPinS.setVisibility(View.VISIBLE);
                    requestFocus(inputPinS);
                    return false;
                } else {
                    errorinputPinS.setVisibility(View.GONE);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

    }

    /**
     * The soft input mode only changes if the view actually takes focus, so the keyboard opens on
     * the field with the error.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles only the submit button; any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_credit_debit:
                    try {
                        // The checks run in a fixed order (username, mode, mode id, amount, info,
                        // PIN) and stop at the first failure, so one error is shown per press.
                        // When role is null or "user", the press does nothing.
                        if (role != null && !role.equals("user"))
                            if (!validateUserName()) {
                                return;
                            } else if (!validatePayment()) {
                                return;
                            } else if (!validatePaymentID()) {
                                return;
                            } else if (!validateAmount()) {
                                return;
                            } else if (!validateInfo()) {
                                return;
                            } else if (!validatePin()) {
                                return;
                            } else {
                                // The request is sent with trimmed values, and the form is cleared
                                // right after sending, before any response arrives.
                                add_reverseBalance(selectRadio, inputUserName.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                        inputInfo.getText().toString().trim(), id, inputPinS.getText().toString().trim());
                                // Clearing a watched field fires afterTextChanged with empty text,
                                // which hides its error label instead of flagging the empty field.
                                inputUserName.setText("");
                                inputAmount.setText("");
                                inputInfo.setText("");
                                inputPinS.setText("");
                                // Replacing the spinner adapter resets the selection to the first
                                // entry, so the next submission needs a fresh payment-mode choice.
                                loadMode();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows the progress dialog, then posts the API token and format; onStatus hides the dialog
     * when a response arrives. When offline, only a warning is shown and no dialog opens.
     */
    public void getPaymentMode() {

        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                PaymentModeRequest.getInstance(getApplicationContext()).
                        serverRequest(requestListener, AppConfig.PAYMENTMODES_URL, params);
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the same token and format parameters as getPaymentMode but without a progress dialog,
     * so the form stays usable while the list loads.
     */
    public void loadUserList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UserListRequest.getInstance(getApplicationContext()).
                        serverRequest(requestListener, AppConfig.USERLIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Builds one parameter map for both operations, taking type from the field rather than an
     * argument. selectRadio 0 posts to ADDBALANCE_URL, 1 to REVERSEBALANCE_URL, and any other
     * value hides the dialog and shows a generic error.
     */
    public final void add_reverseBalance(int selectRadio, String uid, String amt, String info, String payid, String pin) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.UID, uid);
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.PAYMENTMODEID, payid);
                params.put(AppConfig.PAYMENTINFO, info);
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.PIN, pin);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (selectRadio == 0) {
                    Add_ReverseBalanceRequest.getInstance(CONTEXT).
                            serverRequest(requestListener, AppConfig.ADDBALANCE_URL, params);
                } else if (selectRadio == 1) {
                    Add_ReverseBalanceRequest.getInstance(CONTEXT).
                            serverRequest(requestListener, AppConfig.REVERSEBALANCE_URL, params);
                } else {
                    hideDialog();
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something)).show();

                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Started from the CRDR branch of onStatus. It sends the session username with fixed arguments
     * "1" and true to the verify-token URL, with an empty parameter map.
     */
    private void userLogin() {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(),
                        "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The dialog is hidden first for every status, so any response ends the loading state before
     * the status is handled.
     */
    @Override
    public void onStatus(String statusCode, String message) {
        try {
            hideDialog();
            // Re-reads both balances from the session and notifies the balance listener with fixed
            // arguments. The DMR label is updated even when it is hidden.
            if (statusCode.equals("SUCCESS")) {
                bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else if (statusCode.equals("CRDR")) {
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success))
                        .setContentText(message).show();
            } else if (statusCode.equals("MODE")) {
                // Clearing the static flag makes future screens use the stored list. loadMode then
                // fills the spinner from Constant.PAYMENTMODE.
                AppConfig.PAYMENT_MODE = false;
                loadMode();
            } else if (statusCode.equals("USER")) {
                setAuto();
            } else if (statusCode.equals("NOUSER")) {
            } else if (statusCode.equals("FAILED")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (statusCode.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard prevents showing the same dialog twice when calls overlap.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so onStatus can call it for responses that never opened the
     * dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Builds the spinner list with the prompt at index 0 and the modes after it in their stored
     * order, e.g. modes [Cash, UPI] give ["Payment Mode", "Cash", "UPI"]. j always equals i + 1.
     */
    public final void loadMode() {
        try {
            if (Constant.PAYMENTMODE != null && Constant.PAYMENTMODE.size() > 0) {

                modelist = new ArrayList<String>();
                // paymentModePrompt must stay equal to the text checked in validatePayment.
                modelist.add(0, paymentModePrompt);

                int j = 1;
                for (int i = 0; i < Constant.PAYMENTMODE.size(); i++) {
                    modelist.add(j, Constant.PAYMENTMODE.get(i).getPaymentmode());
                    j++;
                }
                ArrayAdapter adapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, modelist);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                payment.setAdapter(adapter);

            } else {
                // With no stored modes, the spinner holds only the prompt, so validatePayment
                // fails until modes are loaded. modelist is left as it was.
                String[] mode = new String[]{"Payment Mode"};
                ArrayAdapter adapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, mode);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                payment.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Copies each stored username, in order, into the recipient autocomplete. An empty or null
     * list installs an adapter with one empty string.
     */
    public final void setAuto() {

        try {
            if (Constant.USELIST != null && Constant.USELIST.size() > 0) {

                userlist = new ArrayList<String>();
                for (int i = 0; i < Constant.USELIST.size(); i++) {
                    userlist.add(Constant.USELIST.get(i).getUsername());
                }
                ArrayAdapter adapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, userlist);
                inputUserName.setAdapter(adapter);
            } else {
                String[] mode = new String[]{""};
                ArrayAdapter adapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, mode);
                inputUserName.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Re-checks a field as the user types. The view passed in decides which field's rule runs.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Non-empty text runs the field's full validation, so a username shows the short-length
         * error until it reaches 10 characters. Empty text only hides the error, leaving the
         * "required" message to the submit check.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            errorinputAmount.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_info:
                        if (!inputInfo.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else {
                            errorinputInfo.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}

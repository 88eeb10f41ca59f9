/*
 * Collects a beneficiary's remitter code, name, mobile, account number and IFSC in a form, checks
 * each field as it is typed and again on button press, then sends either a beneficiary-validation
 * request or a beneficiary-registration request. Validation results come back through onRecharge,
 * and the login, query-registration, keep-alive and registration requests report through onStatus,
 * with each request being passed this fragment as its listener. A registration result tagged BR0
 * clears the form and opens the OTP screen with the reference and beneficiary code held in
 * RBLConstant.BENEFICIARYREGISTRATION. A bank-picker dialog filters bank names taken from
 * Constant.BANKIFSC and writes the chosen bank's IFSC into the form. The session, the progress
 * dialog shown before requests and dismissed in both callbacks, and static AppConfig fields such
 * as IFSC and the balance listeners are shared across these paths.
 */
package com.elledor.rbldmr.rblfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.rbldmr.activity.RBLOTPActivity;
import com.elledor.rbldmr.rblrequestmanager.RBLBeneficiaryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryRegistrationRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLValidateBenRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class RBLAddBenefFragment extends Fragment implements View.OnClickListener, RequestListener, RechargeListener {

    /**
     * Logged to Crashlytics just before an exception is recorded, so reports can be traced to this
     * screen.
     */
    public static final String TAG = RBLAddBenefFragment.class.getSimpleName();
    /**
     * Each input has an error label on the next line with the same suffix; the validators fill and
     * show or hide that label.
     */
    public EditText inputUserName, inputName, inputMobile, inputNumber, inputIfsc;
    public TextView errorinputUserName, errorinputName, errorinputMobile, errorinputIfsc, errorinputNumber;
    /**
     * Set to this in onCreate and handed to each request singleton, so their results arrive in
     * onStatus.
     */
    public RequestListener requestListener;
    public View view;
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public ProgressDialog pDialog;
    public AlertDialog.Builder builder;
    public ListView lv;
    public EditText SEARCH_FIELD;
    /**
     * Rebuilt from Constant.BANKIFSC by getBankArray and swapped for a filtered copy while
     * searching; the item-click handler indexes into it, so it must always match the list the
     * ListView shows.
     */
    public ArrayList<String> ifsclist;
    public ArrayAdapter<String> stringArrayAdapter;
    public TextView ifsc_select;
    /**
     * Sent unchanged as the OP and AMT parameters of the validation request.
     */
    public String _OP = "166", _AMT = "1";
    /**
     * Set to this in onCreate and used only for the validation request, whose result arrives in
     * onRecharge.
     */
    public RechargeListener rechargeListener;
    /**
     * Copied from static AppConfig fields in onCreate; any of them may be null, so onStatus checks
     * each one before calling it.
     */
    public BalUpdateListener custom_balUpdateListener, home_balUpdateListener, balUpdateListener_rbl, limit_UpdateListener;

    public RBLAddBenefFragment() {
    }

    /**
     * Prepares state that must exist before any request runs: listeners, session, Common and a
     * progress dialog the user cannot cancel. showDialog and hideDialog dereference pDialog, so it
     * is built here rather than on demand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestListener = this;
        rechargeListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        balUpdateListener_rbl = AppConfig.BALUPDATELISTENER_RBL;
        limit_UpdateListener = AppConfig.BALUPDATELISTENER_LIMIT_RBL;
        // AppConfig.IFSC is static and shared; it is reset here on every creation and overwritten
        // with the submitted code in addBenef.
        AppConfig.IFSC = "IFSC";

        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    /**
     * Binds the form, prefills the remitter code from the session, attaches live validation,
     * starts the keep-alive chain and wires the search, validate and add buttons to onClick.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinator);

        inputUserName = view.findViewById(R.id.input_username);
        // The prefill happens before the watchers are attached at the lines below, so it does not
        // trigger validation or show an error on open.
        inputUserName.setText(session.getPrefRblCustomer());
        errorinputUserName = view.findViewById(R.id.errorinputUserName);

        inputName = view.findViewById(R.id.input_name);
        errorinputName = view.findViewById(R.id.errorinputName);

        inputMobile = view.findViewById(R.id.input_mobile);
        errorinputMobile = view.findViewById(R.id.errorinputMobile);

        inputIfsc = view.findViewById(R.id.input_ifsc);
        errorinputIfsc = view.findViewById(R.id.errorinputIfsc);

        inputNumber = view.findViewById(R.id.input_number);
        errorinputNumber = view.findViewById(R.id.errorinputNumber);

        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        inputMobile.addTextChangedListener(new MyTextWatcher(inputMobile));
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputIfsc.addTextChangedListener(new MyTextWatcher(inputIfsc));

        // Sends the first keep-alive request as soon as the view exists; its result is handled in
        // onStatus, which sends another one.
        KeepAlive();
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);

        return view;
    }

    /**
     * Empty after trimming shows the "required" message; 1 to 9 characters shows the "invalid"
     * message; 10 or more passes. For example "98765" (5) fails the second check and "9876543210"
     * (10) passes. Any exception is reported and counts as a failure.
     */
    private boolean validateUserName() {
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
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same length rule as the remitter code: empty fails, 9 or fewer characters fails with a
     * separate message, 10 or more passes.
     */
    private boolean validateMobileNumber() {
        try {
            if (inputMobile.getText().toString().trim().length() < 1) {
                errorinputMobile.setText(getString(R.string.err_msg_rbl_mobile));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                errorinputMobile.setText(getString(R.string.err_msg_rbl_valid_mobile));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else {
                errorinputMobile.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed name is not empty; there is no length or character rule.
     */
    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorinputName.setText(getString(R.string.err_msg_rbl_acount_name));
                errorinputName.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            } else {
                errorinputName.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks presence; the account number's length and digits are not checked here.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorinputNumber.setText(getString(R.string.err_msg_rbl_acount_number));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else {
                errorinputNumber.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks presence; the IFSC format is not checked, so a hand-typed code passes as long as
     * it is not blank.
     */
    private boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                errorinputIfsc.setText(getString(R.string.err_msg_rbl_ifsc_code));
                errorinputIfsc.setVisibility(View.VISIBLE);
                requestFocus(inputIfsc);
                return false;
            } else {
                errorinputIfsc.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Switches the keyboard to always visible only when the view accepts focus, undoing the
     * always-hidden mode set in onCreate and onCreateView.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Outer try catches anything the inner per-button blocks rethrow; the inner blocks only print
     * their exceptions.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search:
                    try {
                        createCustomDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        // The validators run in form order and the chain stops at the first
                        // failure, so only that field's error is freshly shown and focus lands on
                        // the first invalid field; the empty branches exist only to stop the
                        // chain.
                        if (!validateUserName()) {
                        } else if (!validateName()) {
                        } else if (!validateMobileNumber()) {
                        } else if (!validateNumber()) {
                        } else if (!validateifsc()) {
                        } else {
                            // The validation request is only sent after the user confirms on this
                            // dialog; choosing No just dismisses it.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.RBL_VALID_TEXT)
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Two form values are packed into each field with an
                                            // underscore. For example IFSC "ABCD0123456" and
                                            // account "1234" make Field2 "ABCD0123456_1234";
                                            // Field1 joins name and mobile in the same way.
                                            String Field1 = inputName.getText().toString().trim() + "_" + inputMobile.getText().toString().trim();
                                            String Field2 = inputIfsc.getText().toString().trim() + "_" + inputNumber.getText().toString().trim();
                                            // The remitter code, not the beneficiary's mobile,
                                            // goes in the Mobile argument, which is sent as
                                            // AppConfig.MN.
                                            onValidateBeneCall(inputUserName.getText().toString().trim(), _OP, _AMT, Field1, Field2);
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        if (!validateUserName()) {
                        } else if (!validateName()) {
                        } else if (!validateMobileNumber()) {
                        } else if (!validateNumber()) {
                        } else if (!validateifsc()) {
                        } else {
                            // Unlike validation, registration is sent straight away with no
                            // confirmation dialog.
                            addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), inputMobile.getText().toString().trim(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim());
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
     * Sends the API token and stored RBL session ID; when offline it only shows a warning, which
     * also ends the keep-alive chain until the next onStatus.
     */
    private void KeepAlive() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLKeepAliveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_KEEPALIVE_URL, params);
            } else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the customer number saved in the session rather than the form's remitter field; a QR0
     * result in onStatus notifies the limit listener.
     */
    public final void QueryRegistration() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put("Mobile", session.getPrefRblCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLQueryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_QUERYREGISTRATION_URL, params);
            } else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends an empty parameter map; the user name, the "1" and true flags and the URL are passed
     * as arguments. The result comes back through onStatus.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                HashMap<String, String> params = new HashMap<>();
                LoginRequest.getInstance(getActivity()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * The progress dialog is only shown once the network check passes, so going offline never
     * leaves a spinner up; onRecharge hides it when the result arrives.
     */
    public final void onValidateBeneCall(String Mobile, String OP, String AMOUNT, String field1, String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, Mobile);
                params.put(AppConfig.OP, OP);
                params.put(AppConfig.AMT, AMOUNT);
                params.put(AppConfig.FIELD1, field1);
                params.put(AppConfig.FIELD2, field2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLValidateBenRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.RBL_VALIDATE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Hides the progress dialog first on every path. Only response "RVB0" with a non-null bean is
     * treated as a result; any other response, "ERROR" included, shows the message as a warning.
     */
    @Override
    public void onRecharge(String response, String message, RechargeBean rechargeBean) {
        try {
            hideDialog();
            if (response.equals("RVB0") && rechargeBean != null) {
                // SUCCESS refreshes the login and the registration query and shows the bean's
                // remark; PENDING only refreshes the login; FAILED and any other status show an
                // error dialog.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    userLogin();
                    QueryRegistration();
                    // Replaces the typed name with the bean's Field1; the name watcher then
                    // validates the new text.
                    inputName.setText(rechargeBean.getField1());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    userLogin();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                }
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores the submitted IFSC in the static AppConfig.IFSC before sending, replacing the value
     * set in onCreate. Nothing is stored or shown when offline.
     */
    private void addBenef(final String UserName, final String name, final String mobile, final String number, final String ifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                AppConfig.IFSC = ifsc;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Parameter keys are literal strings here, while the token and format keys come
                // from AppConfig.
                params.put("SessionID", session.getPrefRblSession());
                params.put("RemitterCode", UserName);
                params.put("Name", name);
                params.put("Mobile", mobile);
                params.put("BankAccountNumber", number);
                params.put("BankIfscode", ifsc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLBeneficiaryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_BENEFICIARYREGISTRATION_URL, params);
            } else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the result tag; the progress dialog is hidden first even for results such as
     * keep-alive that never showed it, which hideDialog allows.
     */
    @Override
    public void onStatus(String tag_string_req, String response) {
        try {
            hideDialog();
            // Clearing the fields fires the watchers, whose empty branch hides each error label.
            // The OTP screen gets its extras from the static registration result, and the host
            // activity is then finished.
            if (tag_string_req.equals("BR0")) {
                inputName.setText("");
                inputMobile.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                Intent mIntent = new Intent(getActivity(), RBLOTPActivity.class);
                mIntent.putExtra("TransactionRefNo", RBLConstant.BENEFICIARYREGISTRATION.getTransactionRefNo());
                mIntent.putExtra("BeneficiaryCode", RBLConstant.BENEFICIARYREGISTRATION.getBeneficiaryCode());
                getActivity().startActivity(mIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (tag_string_req.equals("SUCCESS")) {
                // Each balance listener is called only if it was set in AppConfig when onCreate
                // ran.
                if (balUpdateListener_rbl != null) {
                    balUpdateListener_rbl.onUpdate(session, null, "1", "2");
                }
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                if (home_balUpdateListener != null) {
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else if (tag_string_req.equals("QR0")) {
                if (limit_UpdateListener != null) {
                    limit_UpdateListener.onUpdate(session, null, "1", "2");
                }
            } else {
                // Any other tag shows the response text itself as a warning.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            }
            // Runs after every tag branch, so each result delivered here leads to a new keep-alive
            // request.
            KeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new list each call, in the same order as Constant.BANKIFSC; it stays empty when
     * that list is null or empty.
     */
    private void getBankArray() {
        ifsclist = new ArrayList<String>();
        if (Constant.BANKIFSC != null && Constant.BANKIFSC.size() > 0) {
            for (int i = 0; i < Constant.BANKIFSC.size(); i++) {
                ifsclist.add(i, Constant.BANKIFSC.get(i).getBankname());
            }
        }
    }

    /**
     * Builds and shows the bank-picker dialog. Picking a bank fills the IFSC field at once, so the
     * dialog buttons have nothing left to apply.
     */
    public void createCustomDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();
            ifsc_select = view.findViewById(R.id.ifsc_select);
            lv = view.findViewById(R.id.banklist);
            // Wraps the list that exists at this moment; once a search sets a new adapter on lv,
            // this one no longer feeds the ListView.
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = view.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(final CharSequence constraint, int start, int before, int count) {
                    // An empty query restores the full list; otherwise a case-insensitive
                    // substring filter is applied. For example "abc" keeps "ABC Bank" and "XABC
                    // Bank" but not "AB Bank".
                    if (constraint.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    } else {
                        // The list is refreshed from the source before filtering, so each query
                        // filters all banks rather than the previous result, and deleting a
                        // character widens the matches again.
                        getBankArray();
                        ArrayList<String> mArrayList = new ArrayList<String>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String bankName = ifsclist.get(i);
                            String obj_ = bankName.toLowerCase();
                            if (obj_.contains(constraint.toString().toLowerCase()))
                                mArrayList.add(bankName);
                        }
                        // ifsclist now points to the filtered list, so a click position indexes
                        // into the same names lv is showing.
                        ifsclist.clear();
                        ifsclist = mArrayList;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }
            });

            lv.setAdapter(stringArrayAdapter);
            // Maps the clicked name back to the first Constant.BANKIFSC entry with an equal name
            // and writes its IFSC into both the form and the dialog label. With duplicate names
            // the first match wins; with no match nothing changes.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                    if (Constant.BANKIFSC != null && Constant.BANKIFSC.size() > 0) {
                        for (int i = 0; i < Constant.BANKIFSC.size(); i++) {
                            if (Constant.BANKIFSC.get(i).getBankname().equals(ifsclist.get(position))) {
                                inputIfsc.setText(Constant.BANKIFSC.get(i).getIfsc());
                                ifsc_select.setText(Constant.BANKIFSC.get(i).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons only dismiss the dialog; a selection already made is kept even after
            // Cancel.
            builder = new AlertDialog.Builder(context).setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard avoids calling show on a dialog that is already visible when requests overlap.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * One watcher class serves all five inputs and switches on the id of the view it was built
     * with.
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

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // A non-empty field is validated as the user types, and an emptied field
                        // just hides its error, so blank fields only get an error on button press.
                        // The validators may also move focus and raise the keyboard.
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else
                            errorinputUserName.setVisibility(View.GONE);
                        break;
                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else
                            errorinputName.setVisibility(View.GONE);
                        break;

                    case R.id.input_mobile:
                        if (!inputMobile.getText().toString().trim().isEmpty()) {
                            validateMobileNumber();
                        } else
                            errorinputMobile.setVisibility(View.GONE);
                        break;

                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else
                            errorinputNumber.setVisibility(View.GONE);
                        break;
                    case R.id.input_ifsc:
                        if (!inputIfsc.getText().toString().trim().isEmpty()) {
                            validateifsc();
                        } else
                            errorinputIfsc.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Callbacks call this whether or not a spinner was shown, so the guard keeps dismiss from
     * running on a hidden dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

/*
 * Registers a bank beneficiary for the customer stored in the session. The user enters an account
 * number, taps search to fetch the bank list, and picks a bank in a searchable dialog. The pick
 * fills the bank name, IFSC and BANKID, and fetches the IFSC by bank id when the record lacks one.
 * The add button validates the form and posts the registration; the validate button posts an
 * account verification whose reply can fill the name. Every request shows the shared progress
 * dialog and picks its URL from the session's DMR type, and replies come back through onStatus or
 * onRecharge, which hide that dialog first.
 */
package com.elledor.ipaydmr.ipayfragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elledor.ipaydmr.activity.IPayOTPActivity;
import com.elledor.ipaydmr.activity.IPayTabsActivity;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBankIFSCListRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegistrationRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetIfscCodeRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayValidateBenRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Passes itself as the RequestListener for the bank list, IFSC lookup and registration requests,
 * and as the RechargeListener for account verification, so every server reply lands in onStatus or
 * onRecharge below.
 */
public class IPayAddBenefFragment extends Fragment implements View.OnClickListener, RequestListener,RechargeListener {


    public static final String TAG = "IPayAddBenefFragment";
    public View view;
    public Common common;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputName, inputNumber, inputBank, inputIfsc;
    public LinearLayout ifsc;
    public ImageView search;
    public TextView errorinputName, errorinputNumber, errorinputbank, errorinputIfsc, note;
    /**
     * Copied from AppConfig in onCreate and only invoked when onStatus receives the TXN action;
     * any that are null are skipped there.
     */
    public BalUpdateListener home_balUpdateListener, limit_UpdateListener,custom_balUpdateListener,balUpdateListener_ipay;
    public RechargeListener rechargeListener;
    /**
     * _AMT is the amount sent with the verification request. TYPE becomes "2" on a LOAD2 status
     * and changes what a bank pick updates. BANKID is overwritten by each bank pick and sent with
     * every later registration, verification and IFSC lookup.
     */
    public String _AMT = "1", TYPE = "0", BANKID = "0";
    public Button btn_validate;

    //BANK LIST BOX COMPONENT
    public EditText SEARCH_FIELD;
    public ListView lv;
    public TextView ifsc_select;
    /**
     * Bank names shown in the picker. getBankArray rebuilds it and the search filter replaces it
     * with matches, and the item click handler indexes it by list position, so it must always hold
     * exactly what the ListView displays.
     */
    public ArrayList<String> ifsclist;
    public ArrayAdapter<String> stringArrayAdapter;
    public AlertDialog.Builder builder;


    /**
     * Runs before the view exists, so listeners, session, helpers and the progress dialog are all
     * ready when onCreateView wires the click handlers that use them.
     */
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestListener = this;
        rechargeListener=this;
        // set balance update listener
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        balUpdateListener_ipay = AppConfig.BALUPDATELISTENER_IPAY;
        limit_UpdateListener = AppConfig.BALUPDATELISTENER_LIMIT_IPAY;
        // Reset each time the fragment is created; addBenef later overwrites this shared value
        // with the IFSC actually submitted.
        AppConfig.IFSC = "IFSC";
        // Session Manager
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        //Progress Dialog Object
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is running; each reply
        // handler closes it through hideDialog.
        pDialog.setCancelable(false);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form first appears; requestFocus switches the mode to
        // always visible only after a validation failure focuses a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        inputName = view.findViewById(R.id.input_name);
        errorinputName = view.findViewById(R.id.errorinputName);
        inputBank = view.findViewById(R.id.input_bankid);
        errorinputbank = view.findViewById(R.id.errorinputbank);
        ifsc = view.findViewById(R.id.ifsc);
        note = view.findViewById(R.id.note);
        inputIfsc = view.findViewById(R.id.input_ifsc);
        search = view.findViewById(R.id.search);
        // Tapping this icon clears the IFSC and reloads the bank list for the current account
        // number, as handled in onClick.
        search.setVisibility(View.VISIBLE);
        errorinputIfsc = view.findViewById(R.id.errorinputIfsc);
        inputNumber = view.findViewById(R.id.input_number);
        errorinputNumber = view.findViewById(R.id.errorinputNumber);
        // The watchers re-check a field as the user types; see MyTextWatcher for why an emptied
        // field hides its error instead of showing one.
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputIfsc.addTextChangedListener(new MyTextWatcher(inputIfsc));
        btn_validate = view.findViewById(R.id.btn_validate);
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        return view;
    }


    /**
     * Fails only when the name is blank after trimming, showing the inline error and focusing the
     * field. Any exception is logged to Crashlytics and counts as a failure, so a broken view
     * never lets the form through.
     */
    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().isEmpty()) {
                errorinputName.setText(getString(R.string.err_msg_rbl_acount_name));
                errorinputName.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            } else {
                errorinputName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Requires at least five characters after trimming: "1234 " trims to length 4 and fails, while
     * "12345" passes. The same check gates the bank search and the LOAD and LOAD2 handling in
     * onStatus.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 5) {
                errorinputNumber.setText(getString(R.string.err_msg_rbl_acount_number));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else {
                errorinputNumber.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The bank field is filled only by a pick in the bank dialog, so an empty value here means no
     * bank has been chosen yet.
     */
    private boolean validateBank() {
        try {
            if (inputBank.getText().toString().trim().isEmpty()) {
                errorinputbank.setText(getString(R.string.select_banks));
                errorinputbank.setVisibility(View.VISIBLE);
                requestFocus(inputBank);
                return false;
            } else {
                errorinputbank.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Unlike the other checks, this one reports through a popup alert instead of an inline error,
     * and it fails only when BANKID is null.
     */
    private boolean validateBankID() {
        try {
            if (BANKID == null) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_bank_id)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blank after trimming fails; the IFSC may be typed by hand, filled from a bank pick, or
     * filled by the IFSCCODE reply.
     */
    private boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().isEmpty()) {
                errorinputIfsc.setText(getString(R.string.err_msg_ifsc));
                errorinputIfsc.setVisibility(View.VISIBLE);
                requestFocus(inputIfsc);
                return false;
            } else {
                errorinputIfsc.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * The keyboard is forced visible only when focus actually moved, so a failed check opens it on
     * the field that needs fixing.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // Each case has its own try block, so a failure in one action is printed and the outer
            // catch only handles errors in the dispatch itself.
            switch (v.getId()) {

                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing check, so only one error is
                        // shown and focused at a time, in the order number, bank, bank id, IFSC,
                        // name. The session's customer mobile is passed as the number argument.
                        if (validateNumber() && validateBank() && validateBankID() && validateifsc() && validateName())
                            addBenef(BANKID, inputName.getText().toString().trim(), session.getPrefIPayCustomer(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_validate:
                    try {
                        // Verification checks only the number, IFSC and bank id, not the name,
                        // because a successful reply fills the name in onRecharge. The
                        // confirmation text comes from session.getPrefIPay504().
                        if (validateNumber() && validateifsc() && validateBankID())
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(session.getPrefIPay504())
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // The operator code depends on the DMR type; for any
                                            // type other than these two, confirming only closes
                                            // the dialog and nothing is sent. The reference
                                            // argument is the current time in milliseconds as
                                            // text.
                                            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                                                onValidateBeneCall(session.getPrefIPayCustomer(), "504", _AMT, System.currentTimeMillis() + "", inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(), BANKID);
                                            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                                                onValidateBeneCall(session.getPrefIPayCustomer(), "DMR6ACVERIFY", _AMT, System.currentTimeMillis() + "", inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(), BANKID);
                                        }
                                    })
                                    .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search:
                    try{
                        // The IFSC is cleared before the new lookup so an IFSC from an earlier
                        // bank cannot stay paired with a newly chosen one.
                        inputIfsc.setText("");
                        if (validateNumber())
                            loadbank(inputNumber.getText().toString().trim());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * One watcher class serves all three fields; it branches on the id of the view it was
     * constructed with, not on which Editable changed.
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
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // An emptied field hides its error instead of flagging it, so clearing a field
                // while editing stays quiet; the button handlers still catch blank fields on
                // submit.
                switch (view.getId()) {
                    case R.id.input_ifsc:
                        if (!inputIfsc.getText().toString().trim().isEmpty())
                            validateifsc();
                        else {
                            errorinputIfsc.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty())
                            validateName();
                        else {
                            errorinputName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        // Any edit to a non-empty account number shows the IFSC row and note and
                        // clears the IFSC. Clearing it fires the IFSC watcher with empty text,
                        // which hides the IFSC error.
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            ifsc.setVisibility(View.VISIBLE);
                            note.setVisibility(View.VISIBLE);
                            inputIfsc.setText("");
                            validateNumber();
                        } else {
                            errorinputNumber.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

    /**
     * Builds the verification request and sends it through rechargeListener, so the reply reaches
     * onRecharge. The mobile value is read from the session, and REQID joins the API token and the
     * current milliseconds with "_", e.g. token "abc" at 123 ms gives "abc_123".
     */
    public final void onValidateBeneCall(String number, String OP, String AMT, String OPREF, String Field1, String Field2,String BANKID) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getString(R.string.oops)).setContentText(getActivity().getString(R.string.network_conn)).show();
                return;
            }

            // Shown before the request is sent; onRecharge hides it as its first step.
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.MN, session.getPrefIPayCustomer());
            params.put(AppConfig.OP, OP);
            params.put(AppConfig.AMT, AMT);
            params.put(AppConfig.FIELD1, Field1);
            params.put(AppConfig.FIELD2, Field2);
            params.put(AppConfig.FIELD6, BANKID);
            params.put(AppConfig.REQID,session.getUSER_API_TOKEN()+"_"+System.currentTimeMillis());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                IPayValidateBenRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.IPAY_RECHARGE_URL, params);
            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                IPayValidateBenRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.DMR6_RECHARGE_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String responceCode, String message, final RechargeBean rechargeBean) {
        try {
            hideDialog();
            if ((responceCode.equals("RVB0")) && (rechargeBean != null)) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    inputName.setText(rechargeBean.getField1());
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING"))
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.Accepted))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                else if (rechargeBean.getStatus().equals("FAILED"))
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                else
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
            } else if (responceCode.equals("ERROR"))
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText((message)).show();
            else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText((message)).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The account number is sent under IPAY_ACCOUNT, and the URL depends on the DMR type; the
     * reply arrives through onStatus.
     */
    private void loadbank(final String number) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            // Preparing post params
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.IPAY_ACCOUNT, number);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                IPayBankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_BANK_DETAILS_URL, params);
            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                IPayBankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DMR6_BANK_DETAILS_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The same customer number fills both the "mobile" and "benificiary_mobile" fields, and the
     * submitted IFSC is also stored in AppConfig.IFSC. The outlet id comes from the stored login
     * response, and the reply reaches onStatus with the ADD action.
     */
    public final void addBenef(final String BANKID, final String name, final String number, final String accountNumber, final String ifsc) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }

            AppConfig.IFSC = ifsc;
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            // Preparing post params
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put("mobile", number);
            params.put("bankid", BANKID);
            params.put("benificiary_name", name);
            params.put("benificiary_mobile", number);
            params.put("benificiary_account_no", accountNumber);
            params.put("benificiary_ifsc", ifsc);
            params.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
            params.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                IPayBeneficiaryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REGISTER_URL, params);
            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                IPayBeneficiaryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DMR6_BENEFICIARY_REGISTER_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Called from the bank pick with BANKID when the chosen record has no branch IFSC; the id is
     * sent under BANK_CODE and the IFSC comes back through onStatus as IFSCCODE.
     */
    public final void GetIFSCCode(final String number) {
        try {
            if (!CommonsObjects.networkCheck.checkNow(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            // Preparing post params
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.BANK_CODE, number);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                IPayGetIfscCodeRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_GET_IFSC_URL, params);
            else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                IPayGetIfscCodeRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DMR6_GET_IFSC_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    @Override
    public void onStatus(String action, String message) {
        try {
            hideDialog();
            if (action.equals("ADD")) {
                // A message of "1" means the beneficiary is registered, so OK opens the tabs
                // screen and finishes this activity. Any other message is taken as the beneficiary
                // id that the OTP screen needs to complete registration.
                if (message.equals("1"))
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(getActivity().getResources().getString(R.string.success)).setContentText("Transaction Successful").setConfirmText(getActivity().getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                            getActivity().finish();
                        }
                    }).show();
                else {
                    // The bundle repeats the fields of the registration request, read again from
                    // the form and session, so the OTP screen has the full beneficiary details.
                    Bundle bundle=new Bundle();
                    bundle.putString("bankid",BANKID);
                    bundle.putString("benificiary_name",inputName.getText().toString().trim());
                    bundle.putString("benificiary_mobile",session.getPrefIPayCustomer());
                    bundle.putString("benificiary_account_no",inputNumber.getText().toString().trim());
                    bundle.putString("benificiary_ifsc",inputIfsc.getText().toString().trim());

                    Intent intent =new Intent(requireActivity(), IPayOTPActivity.class);
                    intent.putExtra("beneficiary_id",message);
                    intent.putExtra("otpReference","");
                    intent.putExtra(AppConfig.IPAY_INTENT_NO,"");
                    // The extra key is the literal string "false", produced by
                    // String.valueOf(false), and its value "ADD_BEN" is what the OTP screen
                    // receives under that key.
                    intent.putExtra(String.valueOf(false),"ADD_BEN");
                    intent.putExtras(bundle);
                    requireActivity().startActivity(intent);
                    requireActivity().finish();
                    // Set after startActivity and finish, so the slide animation applies to this
                    // screen change.
                    requireActivity().overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);


                }
            } else if (action.equals("TXN")) {
                // Every non-null balance listener gets the same arguments, so each screen that
                // shows balances or limits can refresh.
                if (limit_UpdateListener != null)
                    limit_UpdateListener.onUpdate(session, null, "1", "2");
                if (balUpdateListener_ipay != null)
                    balUpdateListener_ipay.onUpdate(session, null, "1", "2");
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (home_balUpdateListener != null)
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
            } else if (action.equals("LOAD")) {
                // The bank picker opens only if the account number is still valid when the list
                // arrives. LOAD2 also sets TYPE to "2", and nothing here sets it back, so later
                // picks also toggle the IFSC row and the validate button.
                if ((validateNumber()))
                    createCustomDialog(getActivity());
            } else if (action.equals("LOAD2")) {
                TYPE = "2";
                if ((validateNumber()))
                    createCustomDialog(getActivity());
            } else if (action.equals("IFSCCODE")) {
                // Both the form field and the IFSC label in the open bank dialog get the fetched
                // code.
                inputIfsc.setText(message);
                ifsc_select.setText(message);
            } else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText((message)).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     * Builds the list of bank names shown in the bank selection list
     * */

    private void getBankArray() {
        // Array of strings...
        ifsclist = new ArrayList<String>();
        // Rebuilt from scratch on each call, in the same order as IPAY_BANKIFSC; a null or empty
        // source leaves the list empty.
        if ((IPayConstant.IPAY_BANKIFSC != null) && (!IPayConstant.IPAY_BANKIFSC.isEmpty()))
            for (int i = 0; i < IPayConstant.IPAY_BANKIFSC.size(); i++) {
                ifsclist.add(i, IPayConstant.IPAY_BANKIFSC.get(i).getBank_name());
            }

    }

    /**
     * Inflates the picker, fills it from getBankArray, and wires the search filter and the item
     * click that applies a bank. A pick changes the form at once, so the dialog buttons carry no
     * logic.
     */
    public void createCustomDialog(Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();
            ifsc_select = dialogView.findViewById(R.id.ifsc_select);
            lv = dialogView.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = dialogView.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    if (cs.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    } else {
                        getBankArray();
                        // getBankArray runs first, so each keystroke filters the full list again
                        // instead of the last result; after typing "sb" and deleting back to "s",
                        // every bank containing "s" shows again.
                        ArrayList<String> tempArr = new ArrayList<String>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String txt = ifsclist.get(i);
                            // The query is compared in lower case against the lower-cased name.
                            // For example, "hdfc", "Hdfc" and "HDFC" all match "HDFC Bank".
                            if (txt.contentEquals(cs) || txt.toLowerCase().contains(cs.toString().toLowerCase()) || txt.toUpperCase().contains(cs))
                                tempArr.add(txt);
                        }
                        // The field is pointed at the matches so that click positions, which refer
                        // to the filtered list, look up the right name.
                        ifsclist.clear();
                        ifsclist = tempArr;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Assigned adapter to ListView
            lv.setAdapter(stringArrayAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // The clicked name is matched back to its record by bank name, and the break
                    // stops at the first match, so banks sharing a name always resolve to the
                    // earliest record.
                    if ((IPayConstant.IPAY_BANKIFSC != null) && (!IPayConstant.IPAY_BANKIFSC.isEmpty()))
                        for (int i = 0; i < IPayConstant.IPAY_BANKIFSC.size(); i++) {
                            if (IPayConstant.IPAY_BANKIFSC.get(i).getBank_name().equals(ifsclist.get(position))) {
                                // In this mode the IFSC row and note show only when
                                // getIfscrequired is "1", and the validate button shows only when
                                // getIsverificationavailable is "1". INVISIBLE keeps the button's
                                // space in the layout.
                                if (TYPE.equals("2")) {
                                    if (IPayConstant.IPAY_BANKIFSC.get(i).getIfscrequired().equals("1")) {
                                        ifsc.setVisibility(View.VISIBLE);
                                        note.setVisibility(View.VISIBLE);
                                    } else {
                                        ifsc.setVisibility(View.GONE);
                                        note.setVisibility(View.GONE);
                                    }
                                    inputBank.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBank_name());
                                    inputIfsc.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBranch_ifsc());
                                    ifsc_select.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBranch_ifsc());
                                    BANKID = IPayConstant.IPAY_BANKIFSC.get(i).getId();
                                    if (IPayConstant.IPAY_BANKIFSC.get(i).getIsverificationavailable().equals("1"))
                                        btn_validate.setVisibility(View.VISIBLE);
                                    else
                                        btn_validate.setVisibility(View.INVISIBLE);
                                } else {

                                    // In the default mode a pick fills only the bank name, IFSC
                                    // and BANKID and leaves the visibility of every view
                                    // unchanged.
                                    inputBank.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBank_name());
                                    inputIfsc.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBranch_ifsc());
                                    ifsc_select.setText(IPayConstant.IPAY_BANKIFSC.get(i).getBranch_ifsc());
                                    BANKID = IPayConstant.IPAY_BANKIFSC.get(i).getId();
                                }
                                // A record whose branch IFSC is empty or the text "null" triggers
                                // a lookup by the bank id just set; the result fills the IFSC
                                // through onStatus.
                                if (IPayConstant.IPAY_BANKIFSC.get(i).branch_ifsc.equals("") || IPayConstant.IPAY_BANKIFSC.get(i).branch_ifsc.equals("null"))
                                    GetIFSCCode(BANKID);
                                break;
                            }

                        }


                }
            });
            // Both buttons have empty handlers, and AlertDialog closes itself on either one; the
            // bank choice was already applied when the item was clicked.
            builder = new AlertDialog.Builder(context).setView(dialogView).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog myDialog = builder.create();
            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing guards make both helpers do nothing when the dialog is already in the
     * requested state, so callers need not track it.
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

/*
 * Collects a beneficiary's account details for the money-transfer customer held in the session,
 * can verify the account, and submits it to the server. onCreateView binds the fields and fills in
 * the customer id from the session. The bank picker sets bank_code and bank_id, and getbank then
 * sends that code to the server. The onStatus reply to that request sets IFSC_SHOW and decides
 * whether the IFSC field and the validate button are visible. The validate button calls
 * onValidateCall, and its onRecharge reply fills the name, account and IFSC fields. The add button
 * calls addBenef, and a success reply in onStatus opens AddBeneMain. Each request shows the shared
 * progress dialog, and each callback hides it first.
 */
package com.elledor.ekodmr.ekofragment;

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
import com.elledor.config.CommonCustomDialog;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.eko.AddBeneMain;
import com.elledor.ekodmr.ekorequestmanager.AddBenefRequest;
import com.elledor.ekodmr.ekorequestmanager.GetBankRequest;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.utils.Constant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for its own buttons and as the listener for both reply paths. onStatus
 * (RequestListener) receives the bank lookup and add-beneficiary replies, and onRecharge
 * (RechargeListener) receives the account validation reply.
 */
public class AddBenefFragment extends Fragment implements View.OnClickListener, RequestListener, RechargeListener {
    public static final String TAG = "AddBenefFragment";
    public View view;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout  inputLayoutUsername, inputLayoutName, inputLayoutNumber,inputLayoutMobile,inputLayoutBank,inputLayoutIfsc;
    public EditText inputUserName,inputName, inputMobile, inputIfsc,inputNumber, inputBank;
    /**
     * Both stay empty until a bank is clicked in the picker. bank_code is sent by getbank, is used
     * in place of the typed IFSC when IFSC_SHOW is false, and forms part of the recipient id.
     */
    public String bank_code="",bank_id="";
    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public Common common;

    public ListView lv;
    /**
     * Holds the bank names shown in the picker. It is rebuilt from Constant.BANKIFSC_LIST on every
     * search change and then replaced by the filtered list, so a clicked position always indexes
     * the names currently displayed.
     */
    public ArrayList<String> ifsclist;
    public ArrayAdapter<String> stringArrayAdapter;
    public TextView   ifsc_select;
    public EditText SEARCH_FIELD;
    public AlertDialog.Builder builder;
    /**
     * onStatus sets both flags from the server's reply code. When IFSC_SHOW is true, the IFSC
     * field is validated and its text is sent; when it is false, bank_code is used instead.
     */
    public boolean IFSC_SHOW=false,VALID_SHOW=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; requestFocus switches it to visible
        // only when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestListener = this;
        rechargeListener = this;
        session = new SessionManager(getActivity());
        common=new Common(getActivity());
        // One progress dialog is reused for every request. Because it is not cancelable, the user
        // waits until a callback hides it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        coordinatorLayout= (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutUsername= (TextInputLayout) view.findViewById(R.id.input_layout_username);
        inputUserName= (EditText) view.findViewById(R.id.input_username);
        inputLayoutName= (TextInputLayout) view.findViewById(R.id.input_layout_name);
        inputName= (EditText) view.findViewById(R.id.input_name);
        inputLayoutNumber= (TextInputLayout) view.findViewById(R.id.input_layout_number);
        inputNumber= (EditText) view.findViewById(R.id.input_number);
        inputLayoutBank= (TextInputLayout) view.findViewById(R.id.input_layout_bank);
        inputBank= (EditText) view.findViewById(R.id.input_bank);
        inputLayoutIfsc= (TextInputLayout) view.findViewById(R.id.input_layout_ifsc);

        inputIfsc= (EditText) view.findViewById(R.id.input_ifsc);
        // Starts with an empty IFSC; onStatus also clears it on every reply.
        inputIfsc.setText("");

        inputLayoutMobile= (TextInputLayout) view.findViewById(R.id.input_layout_mobile);
        inputMobile= (EditText) view.findViewById(R.id.input_mobile);
        // These three views are routed to onClick, which tells them apart by id.
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        view.findViewById(R.id.mdi_bank).setOnClickListener(this);
        // Fills the customer id from the session. The add request sends the field text, but
        // onValidateCall always sends the session value.
        inputUserName.setText(session.getPrefEkoCustomerId());
        return view;
    }


    /**
     * Requires a trimmed customer id of at least 10 characters. An empty field gets the first
     * message, and 1 to 9 characters get the second: "987654321" fails, while "9876543210" passes.
     * On failure the field is focused; any exception is reported and also counts as invalid.
     */
    private boolean validateUserName() {

        try {
            if (inputUserName.getText().toString().trim().length() <1) {

                inputLayoutUsername.setError(getString(R.string.err_msg_usernamep));
                requestFocus(inputUserName);
                return false;

            }
            if (inputUserName.getText().toString().trim().length() <=9) {

                inputLayoutUsername.setError(getString(R.string.err_v_msg_usernamep));
                requestFocus(inputUserName);
                return false;

            } else {

                inputLayoutUsername.setErrorEnabled(false);

            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }
    /**
     * Requires only a non-empty trimmed name, and clears the field's error when it passes.
     */
    private boolean validateName() {

        try {
            if (inputName.getText().toString().trim().length() <1) {

                inputLayoutName.setError(getString(R.string.err_msg_acount_name));
                requestFocus(inputName);
                return false;

            } else {

                inputLayoutName.setErrorEnabled(false);

            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }
    /**
     * Checks only that the account number is non-empty; there is no length or digit check.
     */
    private boolean validateNumber() {

        try {
            if (inputNumber.getText().toString().trim().length() <1) {

                inputLayoutNumber.setError(getString(R.string.err_msg_acount_number));
                requestFocus(inputNumber);
                return false;

            } else {

                inputLayoutNumber.setErrorEnabled(false);

            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }
    /**
     * Checks only that the IFSC is non-empty. onClick calls it only while IFSC_SHOW is true.
     */
    private boolean validateifsc() {

        try {
            if (inputIfsc.getText().toString().trim().length() <1) {

                inputLayoutIfsc.setError(getString(R.string.err_msg_ifsc_code));
                requestFocus(inputIfsc);
                return false;

            } else {

                inputLayoutIfsc.setErrorEnabled(false);

            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }
    /**
     * Applies the same rule as validateUserName: empty fails with one message, and fewer than 10
     * trimmed characters fail with another.
     */
    public final boolean validateMobile() {

        try {
            if (inputMobile.getText().toString().trim().length() <1) {

                inputLayoutMobile.setError(getString(R.string.err_msg_mobilep));
                requestFocus(inputMobile);
                return false;

            }
            if (inputMobile.getText().toString().trim().length() <=9) {

                inputLayoutMobile.setError(getString(R.string.err_v_msg_mobilep));
                requestFocus(inputMobile);
                return false;

            } else {

                inputLayoutMobile.setErrorEnabled(false);

            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }
    /**
     * Shows the keyboard only when focus actually moved to the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * The guard prevents a second show while a request is already in progress.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this call harmless when both callbacks or an early path arrive with nothing
     * showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    @Override
    public void onClick(View view) {
        try {
        switch (view.getId()) {
            case R.id.btn_validate:
                try {
                    // With the IFSC field shown, the typed IFSC goes to the server as field1;
                    // otherwise bank_code is sent in its place.
                    if (IFSC_SHOW){
                    if (validateUserName() && validateName() && validateNumber() && validateifsc() && validateMobile()) {

                            // The validation request is sent only after the user confirms this
                            // warning; the cancel button only closes it.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.VALID_TEXT_EkO)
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
                                        public void onClick(SweetAlertDialog sDialog){
                                            sDialog.dismissWithAnimation();
                                            // Passes the fixed op and amount values, with the IFSC
                                            // as field1 and the account number as field2.
                                            onValidateCall("166","1",inputIfsc.getText().toString().trim(),inputNumber.getText().toString().trim());
                                        }
                                    })
                                    .show();

                    }
                    }else {
                        if (validateUserName() && validateName() && validateNumber() && validateMobile() ) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConfig.VALID_TEXT_EkO)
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
                                            // Sends the picked bank code as field1, which is empty
                                            // if no bank was chosen.
                                            onValidateCall("166","1",bank_code,inputNumber.getText().toString().trim());
                                        }
                                    })
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

                case R.id.btn_addbenef:
                try {
                    // With IFSC_SHOW false, an empty IFSC is passed, so addBenef builds the
                    // recipient id from bank_code.
                    if (IFSC_SHOW){

                    if (validateUserName() && validateName() && validateNumber() && validateifsc() && validateMobile()) {
                        addBenef(inputUserName.getText().toString().trim(),inputName.getText().toString().trim(),inputNumber.getText().toString().trim(),inputIfsc.getText().toString().trim(),inputMobile.getText().toString().trim(),bank_code,bank_id);
                    }
                }else {
                    if (validateUserName() && validateName() && validateNumber() && validateMobile() ) {
                        addBenef(inputUserName.getText().toString().trim(),inputName.getText().toString().trim(),inputNumber.getText().toString().trim(),"",inputMobile.getText().toString().trim(),bank_code,bank_id);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                case R.id.mdi_bank:
                try {
                    // Opens the bank picker; the Done button there triggers getbank.
                    createCustomDialog(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }



    /**
     * Sends the chosen bank code to GETBANK_URL with type "bank_code". The reply code arrives in
     * onStatus and decides whether the IFSC is required. With no network, only a warning appears
     * and no request is made.
     */
    public final void getbank(String bankId) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The bank code travels under the IPAY_INTENT_IFSC key.
                params.put(AppConfig.IPAY_INTENT_IFSC, bankId);
                params.put(AppConfig.TYPE, "bank_code");
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                GetBankRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBANK_URL, params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Posts the new beneficiary to ADDRECEIPENT, and the reply goes to onStatus, where code "0"
     * means success. onClick passes bank_code as bankname, and it is used only when ifsc is empty.
     */
    public final void addBenef(String uid,String name, String account,String ifsc, String mobile,String bankname, String bankid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // Recipient id is the account number joined with the IFSC, or with the bank code when no IFSC is given
                String recipient_id=account+"_"+bankname;
                // For account "12345", IFSC "ABCD0001" gives "12345_ABCD0001". With an empty IFSC
                // and bank code "XYZ", the id is "12345_XYZ".
                if (ifsc.length()>0){
                    recipient_id=account+"_"+ifsc;
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Sends the customer id as typed in the field, not the session value.
                params.put(AppConfig.CUST_ID, uid);
                params.put(AppConfig.RECIPIENT_NAME, name);
                params.put(AppConfig.RECIPIENT_MOBILE, mobile);
                params.put(AppConfig.RECIPIENT_ID, recipient_id);
                params.put(AppConfig.BANK_ID, bankid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                AddBenefRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDRECEIPENT, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String code, String message) {
        try {
        hideDialog();
            inputIfsc.setText("");
        // On code "0", a success dialog appears. Its OK button opens AddBeneMain with a slide
        // animation and finishes the host activity.
        if (code.equals("0")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getActivity().getResources().getString(R.string.success))
                    .setContentText(message)
                    .setConfirmText(getActivity().getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog){
                            sDialog.dismiss();
                            Intent intent = new Intent(getActivity(), AddBeneMain.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            getActivity().finish();
                        }
                    })

                    .show();
            // Clears the entry fields as soon as the dialog shows, before the user taps OK. The
            // customer id is kept.
            inputName.setText("");
            inputNumber.setText("");
            inputIfsc.setText("");
            inputMobile.setText("");
        }else if (code.equals("41")){
            IFSC_SHOW=true;
            VALID_SHOW=true;
            view.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
        }else if (code.equals("4")){
            IFSC_SHOW=true;
            VALID_SHOW=false;
            view.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_validate).setVisibility(View.GONE);
        }else if (code.equals("1")){
            IFSC_SHOW=false;
            VALID_SHOW=true;
            view.findViewById(R.id.ifscshow).setVisibility(View.GONE);
            view.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
        }else if (code.equals("PP")) {
            IFSC_SHOW=false;
            VALID_SHOW=false;
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }else if (code.equals("ERROR")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(message)
                    .show();
        }
    } catch (Exception e) {
        e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
    }
}


    /**
     * Sends the account check through the recharge endpoint. The session customer id goes as MN,
     * the given op and amount as OP and AMT, and the IFSC or bank code and the account number as
     * FIELD1 and FIELD2. The reply goes to onRecharge.
     */
    public final void onValidateCall(String op,String amt,String field1,String field2) {
    try {
        if (CommonsObjects.networkCheck.checkNow(getActivity())) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();

            Map<String, String> params = new HashMap<String, String>();

            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.MN, session.getPrefEkoCustomerId());
            params.put(AppConfig.OP, op);
            params.put(AppConfig.AMT, amt);
            params.put(AppConfig.FIELD1, field1);
            params.put(AppConfig.FIELD2, field2);
            // The request id is the API token, an underscore, and the current time in
            // milliseconds, so calls made in different milliseconds get different ids.
            params.put(AppConfig.REQID,session.getUSER_API_TOKEN()+"_"+System.currentTimeMillis());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            RechargeRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);

        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
    } catch (Exception e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(TAG);
        crashlytics.recordException(e);
        e.printStackTrace();
    }
}



    @Override
    public void onRecharge(String code, String message, RechargeBean rechargeBean) {
        try {
            hideDialog();
            if (code.equals("RECHARGE") && rechargeBean!=null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    // The remark is compared with the literal text "null", not with a Java null.
                    // For SUCCESS, any other remark must be a JSON object holding a "data" object;
                    // otherwise the JSONException is caught below, and no dialog is shown.
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject mainobj = new JSONObject(rechargeBean.getRemark());
                        JSONObject obj =mainobj.getJSONObject("data");
                        String name="",accno="",ifsc="",bank="";
                        // Each key is optional, and only keys that are present overwrite the
                        // matching field. The bank name is only displayed, not stored.
                        if (obj.has("recipient_name")){
                            name =obj.getString("recipient_name");
                            inputName.setText(name);
                        }
                        if (obj.has("account")){
                            accno =obj.getString("account");
                            inputNumber.setText(accno);
                        }
                        if (obj.has("ifsc")){
                            ifsc =obj.getString("ifsc");
                            inputIfsc.setText(ifsc);
                        }
                        if (obj.has("bank")){
                            bank =obj.getString("bank");
                        }

                        // The title comes from CommonCustomDialog.errorCode for the bean's ec. The
                        // body reads its values back from the fields, so any key missing from
                        // "data" shows the field's earlier text.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(CommonCustomDialog.errorCode(getActivity(), rechargeBean.getEc()))
                                .setContentText("Bank : "+bank+" <br/> Name : "+inputName.getText().toString().trim()+" <br/> A/C No. : "+inputNumber.getText().toString().trim()+" <br/> IFSC : "+inputIfsc.getText().toString().trim())
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject obj = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(obj.getString("message"))
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject obj = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(obj.getString("message"))
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }
            } else if (code.equals("ERROR")) {


                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {


                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Appends the bean's string form to the log line so the failing reply can be traced.
            crashlytics.log(TAG+"  "+String.valueOf(rechargeBean));
            crashlytics.recordException(e);
            e.printStackTrace();
        }

        }


    /**
     * Rebuilds ifsclist as a new list of bank names in BANKIFSC_LIST order, and leaves it empty
     * when that list is null or empty. Because the field then points to a new object, adapters
     * built on the old list keep their old data.
     */
    private void getBankArray() {
        ifsclist=new ArrayList<>();
        if (Constant.BANKIFSC_LIST!=null && Constant.BANKIFSC_LIST.size()>0){
            for (int i=0;i<Constant.BANKIFSC_LIST.size();i++){
                ifsclist.add(i,Constant.BANKIFSC_LIST.get(i).getBank_Name());
            }
        }
    }
    /**
     * Builds a fresh picker on every call. The list's first adapter wraps the names from this
     * call's getBankArray.
     */
    public void createCustomDialog(Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();
            ifsc_select=(TextView) dialogView.findViewById(R.id.ifsc_select);
            lv = (ListView) dialogView.findViewById(R.id.banklist);
            stringArrayAdapter= new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD=(EditText) dialogView.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {   }
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                    // Clearing the search restores the full name list under a new adapter.
                    if(s.length() == 0){
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    else{
                        // Filter the bank names by the typed text
                        getBankArray();
                        // Matches substrings without regard to case: typing "th" keeps "North
                        // Bank" and "South Bank" but drops "East Bank".
                        ArrayList<String> filtered=new ArrayList<>(ifsclist.size());
                        for (int i=0;i<ifsclist.size();i++){
                            String item=ifsclist.get(i);
                            if(item.toLowerCase().contains(s.toString().toLowerCase())){
                                filtered.add(item);
                            }
                        }
                        // Empties the freshly rebuilt full list, then points the field at the
                        // separate filtered list, whose contents stay intact.
                        ifsclist.clear();
                        ifsclist=filtered;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    // Notifies the adapter created when the dialog was built, not the one just set
                    // on the list.
                    stringArrayAdapter.notifyDataSetChanged();
                }

            });

            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Constant.BANKIFSC_LIST!=null && Constant.BANKIFSC_LIST.size()>0){
                        for (int j=0;j<Constant.BANKIFSC_LIST.size();j++){
                            if (Constant.BANKIFSC_LIST.get(j).getBank_Name().equals(ifsclist.get(i))){
                                inputBank.setText(Constant.BANKIFSC_LIST.get(j).getBank_Name());
                                bank_code=Constant.BANKIFSC_LIST.get(j).getBank_code();
                                bank_id=Constant.BANKIFSC_LIST.get(j).getBank_id();
                                // Shows the chosen code inside the dialog, so the user can see the
                                // selection before pressing Done.
                                ifsc_select.setText(Constant.BANKIFSC_LIST.get(j).getBank_code());
                                break;
                            }
                        }
                    }
                }
            });

            builder = new AlertDialog.Builder(context);
            builder.setView(dialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            getbank(bank_code);

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics=FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

}

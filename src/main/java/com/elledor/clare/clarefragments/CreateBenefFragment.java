/*
 * Form for adding a money-transfer beneficiary, either as a bank account (account number plus
 * IFSC) or as a UPI handle, with the shared `type` string ("0" for bank, "1" for UPI) deciding
 * which fields are shown, checked and sent. Button clicks run the validators and then call Verify,
 * addBenef or loadbank, which build a parameter map from the session token and customer and hand
 * it to a request singleton with this fragment as listener. Replies come back through onStatus,
 * which hides the progress dialog and branches on a status string. The IFSC picker dialog reads
 * the static IPayConstant.IPAY_BANKIFSC list, either at once when it is already filled or after a
 * "LOAD" status from loadbank.
 */
package com.elledor.clare.clarefragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareactivity.MoneyIconTextTabsActivity;
import com.elledor.clare.clareimps.AddBeneRequest;
import com.elledor.clare.clareimps.BeneficiariesListRequest;
import com.elledor.clare.clareimps.VerifyRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ipaydmr.ipayrequestmanager.IPayBankIFSCListRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts both as the click handler for the form buttons and as the RequestListener for server
 * replies, so one instance owns the UI state that the callbacks change.
 */
public class CreateBenefFragment extends Fragment implements View.OnClickListener, RequestListener {

    public static final String TAG = "CreateBenefFragment";
    public ProgressDialog pDialog;
    public SessionManager session;
    public View view;
    public Common common;
    /**
     * Set to this in onCreate and passed to every request, so all replies land in onStatus.
     */
    public RequestListener requestListener;

    public EditText inputName, inputNumber, inputIfsc, inputMobile, inputBank,inputUserName,inputUpi;

    public TextView errorinputname, errorinputnumber, errorinputifsc, errorinputmobile, errorinputbank,errorinputusername,ifsc_select,errorinputupi;
    public CoordinatorLayout coordinatorLayout;
    public ImageView search;
    public LinearLayout dmr_view;
    public RadioGroup radiogroupdmr;
    public RadioButton main, dmr;
    /**
     * "0" means bank account and "1" means UPI; it starts at "0" and changes only through the
     * radio group or the empty-transfer-modes branch in onCreateView.
     */
    public String  type ="0";

    public AlertDialog.Builder builder;
    public EditText SEARCH_FIELD;
    public ArrayAdapter<String> stringArrayAdapter;

    public ListView lv;
    /**
     * Bank names rebuilt by getBankArray; the search filter swaps in a shorter list, and the item
     * click handler indexes whichever list is current.
     */
    public ArrayList<String> ifsclist;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden when the screen opens; requestFocus later switches it to
        // always visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        requestListener = this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        // The progress dialog cannot be cancelled by the user, so it closes only through
        // hideDialog, which onStatus calls first for every reply.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides the keyboard again whenever the view is rebuilt, since onCreateView can run
        // without onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        dmr_view = (LinearLayout) view.findViewById(R.id.dmr_view);

        // The bank/UPI chooser is shown only when the transfer modes string contains "UPI":
        // "IMPS,UPI" shows it, "IMPS" hides it, and an empty string hides it and forces bank mode.
        if (Constant.CLAREMSG.getTransfermodes().length()>0){
            if (Constant.CLAREMSG.getTransfermodes().contains("UPI")){
                dmr_view.setVisibility(View.VISIBLE);
            }
            else {
                dmr_view.setVisibility(View.GONE);
            }
        }
        else {
            dmr_view.setVisibility(View.GONE);
            type ="0";
        }
        radiogroupdmr = (RadioGroup) view.findViewById(R.id.radiogroupdmr);
        // Switching the radio button sets `type` and swaps field groups: UPI shows only the UPI
        // address and hides account number, IFSC and the note, while bank does the reverse.
        radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank) {
                    type = "0";
                    view.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    view.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.note).setVisibility(View.VISIBLE);
                }
                else  if (checkedId == R.id.upi) {
                    type = "1";
                    view.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    view.findViewById(R.id.ifsc).setVisibility(View.GONE);
                    view.findViewById(R.id.note).setVisibility(View.GONE);
                }
            }
        });
        inputUserName = (EditText) view.findViewById(R.id.input_username);
        errorinputusername = (TextView) view.findViewById(R.id.errorinputusername);
        // The customer number is prefilled from the session; Verify and addBenef also read it from
        // the session, not from this field.
        inputUserName.setText(session.getPrefCustomer());

        inputName = (EditText) view.findViewById(R.id.input_name);
        errorinputname = (TextView) view.findViewById(R.id.errorinputname);

        inputNumber = (EditText) view.findViewById(R.id.input_number);
        errorinputnumber = (TextView) view.findViewById(R.id.errorinputnumber);

        inputIfsc = (EditText) view.findViewById(R.id.input_ifsc);
        search = (ImageView) view.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        errorinputifsc = (TextView) view.findViewById(R.id.errorinputIfsc);

        inputMobile = (EditText) view.findViewById(R.id.input_mobile);
        errorinputmobile = (TextView) view.findViewById(R.id.errorinputmobile);

        inputUpi = (EditText) view.findViewById(R.id.input_upi);
        errorinputupi = (TextView) view.findViewById(R.id.errorinputupi);

        // All three clickable views route to onClick, which switches on the view id.
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.verify).setOnClickListener(this);
        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        // Runs the location check on every view creation, which may open the system location
        // settings before the form is used.
        validateLatlong();
        return view;
    }

    /**
     * Empty input gets one message and 1 to 9 trimmed characters get another, so at least 10
     * characters are needed to pass; for example "98765" fails and "9876543210" passes. Any
     * exception is logged and the method returns true.
     */
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputusername.setText(getString(R.string.err_msg_customer_number));
                errorinputusername.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputusername.setText(getString(R.string.err_msg_customer_numberp));
                errorinputusername.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputusername.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Checks only that the trimmed name is not empty; an exception is logged and counts as valid.
     */
    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorinputname.setText(getString(R.string.err_msg_acount_name));
                errorinputname.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            } else {
                errorinputname.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Checks only that the account number is not empty; it also gates the IFSC search and the
     * "LOAD" reply before the picker opens.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorinputnumber.setText(getString(R.string.err_msg_acount_number));
                errorinputnumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else {
                errorinputnumber.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Only an emptiness check; the IFSC format is not checked here.
     */
    public final boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                errorinputifsc.setText(getString(R.string.err_msg_ifsc_code));
                errorinputifsc.setVisibility(View.VISIBLE);
                requestFocus(inputIfsc);
                return false;
            } else {
                errorinputifsc.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Fails whenever no device location is stored in the session; it opens location settings only
     * if GPS is off, but returns false in both cases, so verify stays blocked until a location is
     * stored. An exception returns true.
     */
    public final boolean validateLatlong() {
        try {
            if (session.getDeviceLOC().length() < 1) {
                if (!isLocationEnabled(getActivity())) {
                    openSettings();
                }
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * In bank mode this always returns true without touching the UPI field; only in UPI mode is an
     * empty handle rejected.
     */
    public final boolean validateUpi() {
        try {
            if (type.equals("1")) {
                if (inputUpi.getText().toString().trim().length() < 1) {
                    errorinputupi.setText(getString(R.string.error_upi));
                    errorinputupi.setVisibility(View.VISIBLE);
                    requestFocus(inputUpi);
                    return false;
                } else {
                    errorinputupi.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same length rule as the customer number: empty and 1 to 9 trimmed characters give separate
     * messages, and 10 or more characters pass.
     */
    private boolean validateMobileNumber() {
        try {
            if (inputMobile.getText().toString().trim().length() < 1) {
                errorinputmobile.setText(getString(R.string.err_msg_numberp));
                errorinputmobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                errorinputmobile.setText(getString(R.string.err_v_msg_numberp));
                errorinputmobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else {
                errorinputmobile.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Only when the view actually takes focus does the keyboard mode switch to always visible, so
     * the keyboard opens on the field that failed.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.verify:
                    try {
                        if (type.equals("0")) {
                            // The && chain stops at the first failing check, so only one error
                            // message is shown and focused at a time; the location check runs
                            // last, after the fields are valid.
                            if (validateNumber() && validateifsc() && validateLatlong()) {
                                // Bank verification sends an empty UPI handle.
                                Verify(inputNumber.getText().toString().trim(),
                                        inputIfsc.getText().toString().trim(),
                                        "");
                            }
                        } else    if (type.equals("1")) {
                            if (validateUpi() && validateLatlong()) {
                                // UPI verification sends empty account number and IFSC.
                                Verify("",
                                        "",
                                        inputUpi.getText().toString().trim());
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search:
                    try {
                        if (validateNumber()) {
                            // A bank list that is already filled opens the picker without a
                            // request; otherwise loadbank fetches it for this account number and
                            // the "LOAD" reply opens the picker.
                            if (IPayConstant.IPAY_BANKIFSC != null && IPayConstant.IPAY_BANKIFSC.size() > 0) {
                                createCustomDialog(getActivity());
                            } else {
                                loadbank(inputNumber.getText().toString().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        if (type.equals("0")) {
                            // Adding a bank beneficiary checks account number, IFSC, name and
                            // mobile in that order; the location is not checked on this path.
                            if (validateNumber() && validateifsc() &&
                                    validateName() && validateMobileNumber()) {
                                // The customer number field goes in as addBenef's first argument,
                                // while addBenef takes the transferer from the session.
                                addBenef(inputUserName.getText().toString().trim(),
                                        inputName.getText().toString().trim(),
                                        inputNumber.getText().toString().trim(),
                                        inputIfsc.getText().toString().trim(),
                                        inputMobile.getText().toString().trim(),
                                        "");
                            }
                        } else    if (type.equals("1")) {
                            if (validateUpi() &&
                                    validateName() && validateMobileNumber()) {
                                // UPI beneficiaries are sent with empty account number and IFSC,
                                // and the handle in the last argument.
                                addBenef(inputUserName.getText().toString().trim(),
                                        inputName.getText().toString().trim(),
                                        "",
                                        "",
                                        inputMobile.getText().toString().trim(),
                                        inputUpi.getText().toString().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches anything the inner handlers did not, logging the tag before the exception to
            // Crashlytics.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a verification request when the network check passes: shows the progress dialog, fills
     * the map, and picks the bank or UPI endpoint from `type`; the reply reaches onStatus, where a
     * "UPI" status fills the name field.
     */
    public void Verify(String account_number, String ifscCode, String qrcode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                params.put(AppConfig.ACNO, account_number);
                params.put(AppConfig.CL_IFSC, ifscCode);
                params.put(AppConfig.UPIHANDLE, qrcode);
                // The stored device location is sent with every verification, which is why
                // validateLatlong must pass before this is called.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Bank mode uses the bank verification URL and UPI mode the UPI one; any other
                // value shows the network warning instead.
                if (type.equals("0")) {
                    VerifyRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFY_BANK_AC, params);
                } else if (type.equals("1")) {
                    VerifyRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFY_UPI_AC, params);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.network_conn))
                            .show();
                }
            } else {
                // When offline, only a warning is shown and no progress dialog is opened.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();        }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends both the bank and UPI keys on every add, with whichever side does not apply left
     * empty; unlike Verify, no location is included.
     */
    public final void addBenef(String imagePath, String name, String account_number, String clifscCode, String mobile, String qrcode) {

        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                params.put(AppConfig.BENEMOBILE, mobile);
                params.put(AppConfig.ACNAME, name);
                params.put(AppConfig.ACNO, account_number);
                params.put(AppConfig.CL_IFSC, clifscCode);
                params.put(AppConfig.UPIHANDLE, qrcode);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply is delivered to onStatus; a "SUCCESS" status clears the form and then
                // offers the beneficiary list refresh.
                AddBeneRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDBEN_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Refreshes the beneficiary list after a successful add, without a progress dialog; its reply
     * also returns to onStatus.
     */
    private void getBeneficiaries() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                BeneficiariesListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBEN_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Fetches bank and IFSC data for the account number; the picker reads
     * IPayConstant.IPAY_BANKIFSC, so that list must be filled by the time the "LOAD" status
     * arrives.
     */
    public final void loadbank(String accountNumber) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_ACCOUNT, accountNumber);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayBankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_BANK_DETAILS_URL, params);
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
     * Hides the progress dialog first for every status, since each request shows it before
     * sending.
     */
    @Override
    public void onStatus(String status, String messsage) {
        try {
            hideDialog();
            // On success the name, account number, IFSC and mobile fields are cleared at once,
            // while the UPI and customer fields keep their text; pressing OK dismisses the alert
            // and requests the beneficiary list.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.success))
                        .setContentText(messsage)
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                CreateBenefFragment.this.getBeneficiaries();
                            }
                        })
                        .show();
                inputName.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                inputMobile.setText("");
            }
            else if (status.equals("UPI")){
                // The message is parsed as a JSON object unless it is "null", empty or "[]";
                // missing "status", "remark" or "acname" keys become empty strings, and the
                // account name found is copied into the name field.
                if (!messsage.equals("null") && !messsage.equals("") && !messsage.equals("[]")) {
                    JSONObject resp = new JSONObject(messsage);

                    String Title = "";
                    if (resp.has("status")) {
                        Title = resp.getString("status");
                    }

                    String msg = "";
                    if (resp.has("remark")) {
                        msg = resp.getString("remark");
                    }
                    String accountname = "";
                    if (resp.has("acname")) {
                        accountname = resp.getString("acname");
                    }

                    inputName.setText(accountname);
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(Title)
                            .setContentText(msg)
                            .show();
                }
            }else if (status.equals("BENE")) {
                // Opens the tabs activity and finishes the host activity, leaving this form.
                startActivity(new Intent(getActivity(), MoneyIconTextTabsActivity.class));
                getActivity().finish();
            } else if (status.equals("LOAD")) {
                // Rechecks the account number before opening the picker, so an emptied field shows
                // its error instead of the dialog.
                if (validateNumber()) {
                    createCustomDialog(getActivity());
                }
            } else if (status.equals("FAILED")) {
                // "FAILED", "ERROR" and any unknown status all show the same warning with the
                // server message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(messsage)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(messsage)
                        .show();

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(messsage)
                        .show();
            }
            // After every status, including the branch that finishes the activity, the shared
            // transactions listener is notified with null arguments if one is set.
            if (AppConfig.TRANSACTIONS_LISTENER_CLARE != null) {
                AppConfig.TRANSACTIONS_LISTENER_CLARE.onTransactions(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // The isShowing guard stops a second show call when a new request starts while one is
        // already pending.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The isShowing guard makes this harmless for replies that arrive without a dialog open,
        // such as the beneficiary list refresh.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Opens the system location source settings; a failure to start it is logged rather than
     * thrown.
     */
    public final void openSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the GPS provider is checked, so a device with network location on but GPS off counts as
     * disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Builds a new list each call with bank names in the same order as IPayConstant.IPAY_BANKIFSC,
     * so in the unfiltered list index i matches entry i; a null or empty source gives an empty
     * list.
     */
    public final void getBankArray (){
        ifsclist = new ArrayList<>();
        if (IPayConstant.IPAY_BANKIFSC != null && IPayConstant.IPAY_BANKIFSC.size() > 0) {
            for (int i = 0; i < IPayConstant.IPAY_BANKIFSC.size(); i++) {
                ifsclist.add(i, IPayConstant.IPAY_BANKIFSC.get(i).getBank_name());
            }
        }
    }
    /**
     * Builds the IFSC picker: a search field filters the bank names, a tap copies the matching
     * branch IFSC into the form, and the dialog is shown immediately.
     */
    public void createCustomDialog(Context mContext) {
        try {

          final  View view = View.inflate(mContext,R.layout.abc_dialog,null);
            getBankArray();
            ifsc_select= (TextView)view.findViewById(R.id.ifsc_select);
            lv = (ListView)  view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>
                    (mContext, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = (EditText)  view.findViewById(R.id.search_field);
            // Each text change rebuilds the full list before filtering, so deleting characters
            // widens the results again.
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // Filter the bank list by the typed text
                    if (cs.length() == 0) {
                        // Empty search text restores every bank name in a new adapter.
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>
                                (getActivity(), android.R.layout.simple_list_item_1,ifsclist));
                    } else {
                        // Keeps names containing the typed text, ignoring case; for example typing
                        // "nat" keeps "National Bank" and drops names without "nat".
                        getBankArray();
                        ArrayList<String> arr_sort = new ArrayList<>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String bankName = ifsclist.get(i);
                            if (bankName.toLowerCase().contains(cs.toString().toLowerCase())) {
                                arr_sort.add(bankName);
                            }
                        }
                        // The field now points to the filtered list, so the item click handler
                        // indexes the list that is currently shown.
                        ifsclist.clear();
                        ifsclist=arr_sort;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,ifsclist));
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

            lv.setAdapter(stringArrayAdapter);

            // Finds the first entry in IPayConstant.IPAY_BANKIFSC whose bank name equals the
            // tapped name and copies its branch IFSC into both the form field and the dialog
            // label; with duplicate names the first match wins.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (IPayConstant.IPAY_BANKIFSC != null && IPayConstant.IPAY_BANKIFSC.size() > 0) {
                        for (int j=0;j<IPayConstant.IPAY_BANKIFSC.size();j++){
                            if(IPayConstant.IPAY_BANKIFSC.get(j).getBank_name().equals(ifsclist.get(i))){
                                inputIfsc.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBranch_ifsc());
                                ifsc_select.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBranch_ifsc());
                                break;
                            }

                        }
                    }
                }

            });

            // Both buttons only close the dialog, since the IFSC is already written when a bank is
            // tapped.
            builder = new AlertDialog.Builder(mContext).setView(view)

                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.create().show();

        }catch (Exception e){
            // Any failure while building the dialog is logged and no dialog appears.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

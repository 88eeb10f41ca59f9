/*
 * Looks up a money-transfer customer by the number the user enters, then opens the next screen
 * based on the server's answer. The validate button runs validateNumber, saves the trimmed number
 * in the session and sends it through GetCustomersRequest, with a non-cancelable progress dialog
 * shown. onStatus dismisses that dialog and routes by status: "463" opens CreateCustomerActivity,
 * "01" opens OTCActivity and finishes the host, "00" opens AddBeneMain, and anything else shows
 * the message. The screen also shows a balance line, a scrolling app notice and an optional Eko
 * message. It registers itself in AppConfig.BALUPDATELISTENER_MONEY_EKO so outside balance updates
 * reach onUpdate.
 */
package com.elledor.ekodmr.ekofragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.eko.AddBeneMain;
import com.elledor.ekodmr.eko.CreateCustomerActivity;
import com.elledor.ekodmr.eko.OTCActivity;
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
 * Looks up an Eko customer by number and opens the matching screen
 * (create customer, OTC verification or beneficiaries).
 */
public class MoneyEkoFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {
    public static final String TAG = "MoneyEkoFragment";
    public View view;
    public Intent intent;
    public SessionManager session;

    /**
     * Created non-cancelable in onCreate, shown in getCustomer and dismissed at the start of
     * onStatus. The user cannot dismiss it while a lookup is pending.
     */
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    public Common common;
    public BalUpdateListener money_balUpdateListener;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public TextView dmr, marqueetext,ekomsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        money_balUpdateListener = this;
        // A static registration that lets other code push balance changes into onUpdate. onDestroy
        // removes it.
        AppConfig.BALUPDATELISTENER_MONEY_EKO = this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_imek, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutCustomer = (TextInputLayout) view.findViewById(R.id.input_layout_customernumber);
        inputCustomer =  (EditText) view.findViewById(R.id.customer_no);
        dmr = (TextView) view.findViewById(R.id.dmr);
        marqueetext = (TextView) view.findViewById(R.id.marqueetext);
        // The notice is stored as HTML and rendered here. Marking the view selected is what lets a
        // marquee TextView start scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        // The session flag must equal the string "true" to show the separate DMR balance;
        // otherwise the main user balance is shown. The stored string is parsed with
        // Double.valueOf, so "150" displays as "150.0".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        ekomsg = (TextView) view.findViewById(R.id.ekomsg);
        // The Eko message view is shown only when the shared message text is non-empty; otherwise
        // it is removed from the layout.
        if (Constant.EKOMSG.getDisplaymessage().length() > 0) {
            ekomsg.setVisibility(View.VISIBLE);
            ekomsg.setText(Constant.EKOMSG.getDisplaymessage());
        } else {
            ekomsg.setVisibility(View.GONE);
        }
        view.findViewById(R.id.validate).setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // The trimmed number is saved to the session before the request is
                            // sent. The field is cleared right after sending, so it is empty
                            // whatever the response turns out to be.
                            session.setEkocustomerId(inputCustomer.getText().toString().trim());
                            getCustomer(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Checks only the length of the trimmed text. Empty input gets one error, 1 to 9 characters
     * get another, and 10 or more clear the error. For example, "987654321" (9) fails and
     * "9876543210" (10) passes. Characters are not checked to be digits, and any exception counts
     * as invalid.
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * The keyboard is forced visible only if the field actually took focus, so the user can
     * correct the number straight away.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Offline, only a warning is shown and the progress dialog is never opened.
     */
    private void getCustomer(String customerId) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.CUST_ID, customerId);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetCustomersRequest.getInstance(getActivity()).serverRequest(requestListener,
                        AppConfig.GET_CUSTOMER, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onStatus(String status, String message) {
        try {
            // Dismissed first, so the dialog closes whichever branch follows.
            hideDialog();
            // "463" opens customer creation and keeps this screen on the back stack.
            if (status.equals("463")) {
                startActivity(new Intent(getActivity(), CreateCustomerActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("01")) {
                Intent intent = new Intent(getActivity(), OTCActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, message);
                startActivity(intent);
                // Only the "01" branch finishes the host activity, so back from OTCActivity does
                // not return here. The customer name travels as the message extra.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("00")) {
                startActivity(new Intent(getActivity(), AddBeneMain.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        // Cleared only if the static slot still points at this instance, so a newer fragment that
        // registered later is not removed.
        if (AppConfig.BALUPDATELISTENER_MONEY_EKO == this) {
            AppConfig.BALUPDATELISTENER_MONEY_EKO = null;
        }
        super.onDestroy();
    }
    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String bal, String message) {
        try {
            if (session != null && rechargeBean != null) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            } else {
                if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

/*
 * Lets the user enter a customer number, checks its length and sends it to the validate endpoint
 * through SPValidateCustomerRequest. The reply comes back through onStatus, which opens the
 * registration screen or the beneficiary screen, or shows a warning dialog, depending on the type
 * string. A header shows a rupee balance, taken either from the separate DMR balance or from the
 * user balance according to a session flag, and both onUpdate and the "DMR" status repaint it. The
 * fragment registers itself in a static AppConfig slot in onCreate and clears it in onDestroy. One
 * ProgressDialog is shown before each request and hidden when onStatus runs.
 */
package com.elledor.spdmr.dmrfragments;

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

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.spdmr.sprequestdmr.SPValidateCustomerRequest;
import com.elledor.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.elledor.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.elledor.spdmr.utils.SPConstant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneySPaisaFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {
    /**
     * The constant TAG.
     */
    public static final String TAG = "MoneySPaisaFragment";

    public View view;
    public EditText inputCustomer;
    public TextInputLayout inputLayoutCustomer;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Points at this fragment, so the request helper reports results to onStatus.
     */
    public RequestListener requestListener;
    public BalUpdateListener money_balUpdateListener;
    /**
     * The single progress dialog, shown by showDialog before a request and dismissed by hideDialog
     * at the start of onStatus.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public Intent intent;
    public TextView dmr,marqueetext,spmsg;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        money_balUpdateListener=this;
        // Stores this instance in a static slot so balance updates raised elsewhere reach
        // onUpdate. The slot keeps pointing here until something overwrites it or this
        // fragment is destroyed.
        AppConfig.BALUPDATELISTENER_MONEY=this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // Non-cancellable, so the user cannot dismiss the wait dialog while a validate request is
        // outstanding.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view        = inflater.inflate(R.layout.fragment_onemoney, container, false);
        coordinatorLayout        = (CoordinatorLayout)view.findViewById(R.id.coordinator);
        inputLayoutCustomer     = (TextInputLayout) view.findViewById(R.id.input_layout_customernumber);
        inputCustomer           = (EditText) view.findViewById(R.id.customer_no);
        dmr                     = (TextView) view.findViewById(R.id.dmr);
        marqueetext             = (TextView) view.findViewById(R.id.marqueetext);
        // The notice text from the session is parsed as HTML, so tags in it are rendered rather
        // than shown literally.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        // A TextView marquee scrolls only while the view is selected or focused, so selecting it
        // here starts the scrolling.
        marqueetext.setSelected(true);
        // The flag is compared as the exact string "true"; any other value shows the user balance.
        // Double.valueOf reformats the stored text, so "100" shows as "DMR ₹ 100.0" and "150.5" as
        // "DMR ₹ 150.5".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")){
            dmr.setText("DMR \u20B9 "+Double.valueOf(session.getDMRBAL()).toString());
        }else {
            dmr.setText("DMR \u20B9 "+Double.valueOf(session.getUSER_BALANCE()).toString());
        }

        spmsg = (TextView) view.findViewById(R.id.spmsg);
        // The provider message line is shown only when it is non-empty; otherwise it takes no
        // space.
        if (SPConstant.SPMSG.getDisplaymessage().length()>0){
            spmsg.setVisibility(View.VISIBLE);
            spmsg.setText(SPConstant.SPMSG.getDisplaymessage());
        }else {
            spmsg.setVisibility(View.GONE);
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
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            // The trimmed number is passed in before the field is cleared on the
                            // next line, so swapping these steps would send an empty number.
                            validate(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed input has at least 10 characters. An empty field gets one
     * error, and 1 to 9 characters get another, so "123456789" fails and "9876543210" passes. Only
     * the length is checked here. Any exception counts as invalid.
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
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    /**
     * Sends the validate request when the network check passes. Otherwise it shows a warning
     * dialog and sends nothing, so onStatus never runs and the wait dialog is never shown.
     */
    public final void validate(final String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // A fresh session value is built on each call from "d" and the current
                // milliseconds, for example "d123456" at 123456 ms.
                jsonParams.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                jsonParams.put(AppConfig.NUMBER, number);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);
                // The call returns before the server replies. The result arrives later in onStatus
                // through requestListener.
                SPValidateCustomerRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VALIDATE_URL, jsonParams);
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the request result by type string. The wait dialog is hidden first, so every branch
     * leaves it closed.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            hideDialog();
            if (type.equals("DMR")) {
                // Resets the shared DMR load flag, then shows the session's DMR balance even when
                // the separate-balance flag is off.
                AppConfig.DMRBAL_LOAD=false;
                dmr.setText("DMR \u20B9 "+Double.valueOf(session.getDMRBAL()).toString());
            } else if (type.equals("23")) {
                // Type "23" opens the customer registration screen with a slide transition.
                Intent intent=new Intent(getActivity(),SPCustomerRegisterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }else if (type.equals("0")) {
                // Type "0" opens the beneficiary tabs screen with the same transition.
                Intent intent=new Intent(getActivity(),SPAddBeneAndBeneDataTabsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if(type.equals("ERROR")){
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();

            }else
            {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.server));
                pDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * The isShowing guards let showDialog and hideDialog be called more than once without showing
     * twice or dismissing a closed dialog.
     */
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
        // The static slot is cleared only while it still points here, so a newer instance that has
        // overwritten it keeps receiving updates.
        if (AppConfig.BALUPDATELISTENER_MONEY == this) {
            AppConfig.BALUPDATELISTENER_MONEY = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String type, String message) {
        try {
            if (sessionManager != null && rechargeBean != null) {
                if (sessionManager.getPrefEnableSeparatedmrbalance().equals("true")){
                    dmr.setText("DMR \u20B9 "+Double.valueOf(sessionManager.getDMRBAL()).toString());
                }else {
                    dmr.setText("DMR \u20B9 "+Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
                }
            }else {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")){
                    dmr.setText("DMR \u20B9 "+Double.valueOf(session.getDMRBAL()).toString());
                }else {
                    dmr.setText("DMR \u20B9 "+Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}

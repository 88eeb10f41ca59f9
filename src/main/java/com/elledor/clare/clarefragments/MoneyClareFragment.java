/*
 * Serves as the entry screen for money transfer. It shows the app notice, the transfer balance, an
 * optional message and a customer-number field. Opening the view starts a bank IFSC list request.
 * Pressing validate checks the number, saves it in the session and requests that customer's
 * beneficiaries behind a blocking progress dialog. Both requests report back to the one onStatus
 * method, which hides the dialog and branches on the status string. A "BENE" reply opens the
 * beneficiary tabs screen. The balance label is redrawn on a "DMR" reply and whenever the global
 * AppConfig.BALUPDATELISTENER_MONEY_CLARE slot, set to this fragment in onCreate, receives
 * onUpdate.
 */
package com.elledor.clare.clarefragments;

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
import com.elledor.clare.clareactivity.MoneyIconTextTabsActivity;
import com.elledor.clare.clareimps.BeneficiariesListRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.spdmr.sprequestdmr.BankIFSCListRequest;
import com.elledor.spdmr.utils.SPConstant;
import com.elledor.utils.Constant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyClareFragment extends Fragment  implements View.OnClickListener, RequestListener, BalUpdateListener {
    public static final String TAG = "MoneyClareFragment";
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public Common common;
    public RequestListener requestListener;
    public BalUpdateListener money_balUpdateListener;
    public Intent intent;
    /**
     * The progress dialog is shown only while the beneficiary request is pending. It is not
     * cancelable, so only hideDialog in onStatus can remove it.
     */
    public ProgressDialog pDialog;
    public View view;
    /**
     * dmr holds the balance label. claremsg holds the optional message from Constant.CLAREMSG.
     */
    public TextView marqueetext,dmr,claremsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        money_balUpdateListener = this;
        // Registers this instance in a static slot so balance changes made elsewhere can reach
        // onUpdate.
        AppConfig.BALUPDATELISTENER_MONEY_CLARE =this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

      view =inflater.inflate(R.layout.fragment_claremoney, container, false);
        coordinatorLayout =  view.findViewById(R.id.coordinator);
        inputLayoutCustomer = view.findViewById(R.id.input_layout_customernumber);
        inputCustomer= view.findViewById(R.id.customer_no);
        marqueetext=view.findViewById(R.id.marqueetext);
        // The notice is rendered as HTML. Selecting the TextView is what lets a marquee text
        // scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        dmr= view.findViewById(R.id.dmr);
        // The preference must equal the exact string "true". Anything else, including "TRUE",
        // shows the general user balance. The stored balance goes through Double, so "150" is
        // shown as "150.0". A non-numeric value throws NumberFormatException, and this method has
        // no catch for it.
        if(session.getPrefEnableSeparatedmrbalance().equals("true")){
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        }else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        claremsg= view.findViewById(R.id.claremsg);
        // The message row is shown only when the text is non-empty. Otherwise the row is removed
        // from layout with GONE, not just made invisible.
        if(Constant.CLAREMSG.getDisplaymessage().length()>0){
            claremsg.setVisibility(View.VISIBLE);
            claremsg.setText(Constant.CLAREMSG.getDisplaymessage());
        }else{
            claremsg.setVisibility(View.GONE);
        }
        // Runs every time the view is created. Its reply also comes back through onStatus.
        getbankIFSC();
        view.findViewById(R.id.validate).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // Validate is the only id handled, and clicks on any other view fall through without
            // effect.
            switch (v.getId()) {

                // button validate
                case R.id.validate:

                    try {

                        if (validateNumber()) {
                            // The trimmed number is stored in the session before the request, so
                            // later screens can read the same customer.
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            getBeneficiaries(inputCustomer.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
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
     * Validating Number
     */
    private boolean validateNumber() {
        try {
            // The number is checked after trimming. "" gives the empty-number error and "98765" (5
            // characters) gives the short-number error. "9876543210" (10 characters) passes,
            // because anything of 9 characters or fewer is rejected. Only the length is checked,
            // not the characters.
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                // Disabling the error clears any message left by an earlier failed attempt.
                inputLayoutCustomer.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was caught, so a failing check counts as invalid.
        return false;
    }

    /**
     * Request focus and show the keyboard
     */
    private void requestFocus(View view) {

        if (view.requestFocus()) {
            // The soft-input mode changes only if the field actually took focus, so the keyboard
            // opens for the user to correct the number.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                // The body carries only the token and format, with no customer, because the bank
                // list does not depend on the number entered.
                Map<String, String> urlPost = new HashMap<String, String>();
                urlPost.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                urlPost.put(AppConfig.FORMAT, AppConfig.JSON);

                BankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBANK_IFSC_URL, urlPost);

            } else {
                // When offline, the request is skipped and only the warning is shown. No progress
                // dialog has been opened at this point.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Application Error
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    private void getBeneficiaries(String customer_no) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // The dialog is shown before the request is sent, so it blocks input until
                // onStatus dismisses it. In the offline branch no dialog is opened.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> urlPost = new HashMap<String, String>();
                urlPost.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The customer is passed in as an argument instead of being read from the session,
                // although onClick has just stored the same value there.
                urlPost.put(AppConfig.TRANSFERER, customer_no);
                urlPost.put(AppConfig.FORMAT, AppConfig.JSON);
                BeneficiariesListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBEN_URL, urlPost);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String msg) {
        try {
            // Every reply from either request passes through here. hideDialog runs first and does
            // nothing when no dialog is showing.
            hideDialog();
            if(status.equals("DMR")){
                // Resets the global BAL_LOAD flag once a balance reply has been handled. The label
                // is then redrawn using the same rule as onCreateView.
                AppConfig.BAL_LOAD = false;
                if(session.getPrefEnableSeparatedmrbalance().equals("true")){
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                }else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            }else if (status.equals("BENE")) {
                startActivity(new Intent(getActivity(),MoneyIconTextTabsActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                // Clears the field after the tabs screen is launched, so returning here shows an
                // empty input.
                inputCustomer.setText("");
            } else if (status.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else {

                // Any status not matched above, including null-free unknown values, produces the
                // generic server warning instead of the reply's own message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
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
    @Override public void onDetach()
    {
        super.onDetach();

    }

    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String msg, String title) {
        try {
            // The session passed in is used only when a recharge bean also comes with it. If
            // either is null, the balance is read from this fragment's own session.
            if(session!=null && rechargeBean!=null) {

            if(session.getPrefEnableSeparatedmrbalance().equals("true")){
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            }else {
                dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
            }

            }else{
                if(this.session.getPrefEnableSeparatedmrbalance().equals("true")){
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                }else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }
            // This has its own try, so an image-loader failure is logged separately after the
            // balance label has already been updated.
            try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Initializes the shared ImageLoader with default settings only once, because a second
            // init is skipped when isInited is true.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
}

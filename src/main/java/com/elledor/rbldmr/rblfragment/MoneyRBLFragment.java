/*
 * Collects a customer mobile number and drives two server calls from it. When the field reaches
 * ten characters, MyTextWatcher calls rblLogin, and the reply comes back through onStatus; code
 * "0" shows the validate button. Tapping validate runs validateNumber, saves the trimmed number in
 * the session and calls QueryRegistration, whose reply in onStatus opens either RBLTabsActivity or
 * RBLCreateSenderActivity. The fragment also registers itself as the global RBL balance listener
 * so that onUpdate can refresh the balance text, and it publishes its beneficiary and history
 * lists through RBLConstant statics.
 */
package com.elledor.rbldmr.rblfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elledor.rbldmr.activity.RBLCreateSenderActivity;
import com.elledor.rbldmr.activity.RBLTabsActivity;
import com.elledor.rbldmr.model.BeneficiaryDetail;
import com.elledor.rbldmr.model.GetHistory;
import com.elledor.rbldmr.rblrequestmanager.RBLLoginRequest;
import com.elledor.rbldmr.rblrequestmanager.RBLQueryRegistrationRequest;
import com.elledor.rbldmr.utils.RBLConstant;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyRBLFragment extends Fragment implements View.OnClickListener,
        RequestListener, BalUpdateListener {
    public View view;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Thirteen animated coin images, each started by coinanimation with its own drawable resource.
     */
    public ImageView coin0, coin1, coin2, coin3, coin4, coin5, coin6, coin7, coin8, coin9, coin10, coin11, coin12;
    public EditText inputCustomer;
    public TextInputLayout inputLayoutCustomer;
    public SessionManager session;
    public RequestListener requestListener;
    /**
     * Holds this same fragment, so both requests and balance updates call back into this instance.
     */
    public BalUpdateListener balUpdateListener_rbl;
    /**
     * responsemsg shows the login reply text, and validate is the button that onStatus and the
     * text watcher show or hide.
     */
    public TextView responsemsg, dmr, marqueetext, rblmsg, validate;
    public Common common;
    /**
     * Created in onCreate as non-cancelable, so while QueryRegistration waits, the user cannot
     * dismiss it; it is dismissed only by hideDialog at the start of onStatus.
     */
    public ProgressDialog pDialog;
    public Intent intent;
    /**
     * The beneficiary and history lists are created empty here and shared by reference through
     * RBLConstant, so other screens reading those statics see the same list objects.
     */
    public List<BeneficiaryDetail> beneficiarydetail;
    public List<GetHistory> gethistory;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        balUpdateListener_rbl = this;
        // The global listener slot points at this instance until onDestroy clears it, which lets
        // balance changes made elsewhere reach onUpdate.
        AppConfig.BALUPDATELISTENER_RBL = this;

        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        gethistory = new ArrayList<GetHistory>();

        beneficiarydetail = new ArrayList<BeneficiaryDetail>();

        // Each onCreate replaces the shared statics with new empty lists, so data left by an
        // earlier screen is not reachable through RBLConstant after this fragment is created.
        RBLConstant.BENEFICIARYDETAIL = beneficiarydetail;

        RBLConstant.GETHISTORY = gethistory;

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_threemoney, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        coin0 = view.findViewById(R.id.coin0);
        coin1 = view.findViewById(R.id.coin1);
        coin2 = view.findViewById(R.id.coin2);
        coin3 = view.findViewById(R.id.coin3);
        coin4 = view.findViewById(R.id.coin4);
        coin5 = view.findViewById(R.id.coin5);
        coin6 = view.findViewById(R.id.coin6);
        coin7 = view.findViewById(R.id.coin7);
        coin8 = view.findViewById(R.id.coin8);
        coin9 = view.findViewById(R.id.coin9);
        coin10 = view.findViewById(R.id.coin10);
        coin11 = view.findViewById(R.id.coin11);
        coin12 = view.findViewById(R.id.coin12);
        rblmsg = view.findViewById(R.id.rblmsg);
        responsemsg = view.findViewById(R.id.responsemsg);
        inputLayoutCustomer = view.findViewById(R.id.input_layout_customernumber);
        inputCustomer = view.findViewById(R.id.customer_no);
        validate = view.findViewById(R.id.validate);


        dmr = view.findViewById(R.id.dmr);

        marqueetext = view.findViewById(R.id.marqueetext);

        // The notice is rendered as HTML. Selecting the TextView is what lets a marquee-style text
        // scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        // The session flag is compared with the string "true". When it matches, the separate DMR
        // balance is shown; otherwise the main user balance is shown.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            // Double.valueOf normalises the stored string; for example "100" is shown as "100.0"
            // and "150.5" stays "150.5".
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }

        // Reads the display message from the shared RBLConstant.RBLDMR model.
        rblmsg.setText(RBLConstant.RBLDMR.getDisplaymessage());

        view.findViewById(R.id.validate).setOnClickListener(this);


        coinanimation();

        // Attaching the watcher after setup means only text the user types triggers the login
        // check.
        inputCustomer.addTextChangedListener(new MyTextWatcher(inputCustomer));

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the validate button is handled. The inner try records failures in validation or in
        // sending the query, and the outer try catches anything from the switch itself.
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // The number is saved to the session before the query is sent, so
                            // later screens opened from onStatus can read it from there.
                            session.setRBLCustomerNumber(inputCustomer.getText().toString().trim());
                            QueryRegistration(inputCustomer.getText().toString().trim());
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
     * Returns true only when the trimmed input has ten or more characters. An empty input shows
     * the empty-number error. One to nine characters, for example "98765" with length 5, show the
     * second error. Both error cases move focus back to the field, and any exception returns
     * false.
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
                // Disabling the error clears a message left by an earlier failed attempt.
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
     * Keeps the soft keyboard visible, but only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends the API token and the JSON format flag to the RBL login URL, and the reply comes back
     * to onStatus through requestListener. Unlike QueryRegistration, it shows no progress dialog.
     * With no network, it shows a warning and sends nothing.
     */
    public final void rblLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLLoginRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_LOGIN_URL, params);


            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (
                Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs an RBL session ID stored in the session preferences, which it sends with the API
     * token, the mobile number and the format flag. The progress dialog is shown before the
     * request, and onStatus dismisses it when the reply arrives.
     */
    private void QueryRegistration(final String Mobile) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("SessionID", session.getPrefRblSession());
                params.put("Mobile", Mobile);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLQueryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.RBL_QUERYREGISTRATION_URL, params);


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
     * Handles replies to both requests, told apart only by their code, and always hides the
     * progress dialog first. Code "0" shows the status in green and reveals validate. Codes "RM"
     * and "RM1" show it in red and hide validate. "QR0" and "QR1" clear the input, hide validate
     * and open the tabs screen or the create-sender screen. "ERROR" and any other code show the
     * status in a warning dialog. A null code throws, and the catch records it.
     */
    @Override
    public void onStatus(final String code, final String status) {
        try {
            hideDialog();
            if (code.equals("0")) {
                responsemsg.setText(status);
                responsemsg.setTextColor(Color.parseColor("#4CAF50"));
                validate.setVisibility(View.VISIBLE);
            } else if (code.equals("RM")) {
                responsemsg.setText(status);
                responsemsg.setTextColor(Color.parseColor("#F44336"));
                validate.setVisibility(View.INVISIBLE);
            } else if (code.equals("RM1")) {
                responsemsg.setText(status);
                responsemsg.setTextColor(Color.parseColor("#F44336"));
                validate.setVisibility(View.INVISIBLE);
            } else if (code.equals("QR0")) {
                // Clearing the input here fires the text watcher, and its else branch also resets
                // responsemsg.
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), RBLTabsActivity.class));
                // The custom slide transition must be set right after startActivity to apply to
                // the screen being opened.
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (code.equals("QR1")) {
                inputCustomer.setText("");
                validate.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), RBLCreateSenderActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing checks make showDialog and hideDialog safe to call repeatedly, with no double
     * show or dismiss.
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
    public void onDestroy() {
        // Clears the global slot only if it still points at this instance, so a newer fragment
        // that has already registered keeps its registration.
        if (AppConfig.BALUPDATELISTENER_RBL == this) {
            AppConfig.BALUPDATELISTENER_RBL = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Uses the session passed in only when both it and rechargeBean are non-null; otherwise it
     * falls back to this fragment's own session. The balance text follows the same
     * separate-balance rule as onCreateView, and a non-numeric balance string throws in
     * Double.valueOf and is recorded by the catch.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String type, String api_no) {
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


            // The shared image loader is given a default configuration on first use, so later
            // image loads do not fail on an uninitialised loader.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Watches one input view and branches on its id, so a single class can serve several fields.
     * Only customer_no has behaviour here.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {

                case R.id.customer_no:
                    try {
                        // A full 10-digit number triggers the RBL login and hides the keyboard
                        if (inputCustomer.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                            rblLogin();
                            View view = inputCustomer;
                            if (view != null) {
                                // Hides the keyboard using the input field's window token once the
                                // number is complete.
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } else {
                            // Any length other than ten resets the reply text and hides validate,
                            // so a stale login result cannot be used for an edited number.
                            responsemsg.setText("");
                            validate.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * For each coin image, clears its foreground image, sets the coin drawable as the background
     * and casts it to AnimationDrawable to start it. The cast works only if each coin resource is
     * a frame animation. A failure on one coin skips the rest, because all thirteen share one try.
     */
    private void coinanimation() {
        try {

            coin0.setImageDrawable(null);
            coin0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable frameAnimation2 = (AnimationDrawable) coin0.getBackground();
            frameAnimation2.start();


            coin1.setImageDrawable(null);
            coin1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable frameAnimation3 = (AnimationDrawable) coin1.getBackground();
            frameAnimation3.start();

            coin2.setImageDrawable(null);
            coin2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable frameAnimation4 = (AnimationDrawable) coin2.getBackground();
            frameAnimation4.start();

            coin3.setImageDrawable(null);
            coin3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable frameAnimation5 = (AnimationDrawable) coin3.getBackground();
            frameAnimation5.start();

            coin4.setImageDrawable(null);
            coin4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable frameAnimation6 = (AnimationDrawable) coin4.getBackground();
            frameAnimation6.start();

            coin5.setImageDrawable(null);
            coin5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable frameAnimation7 = (AnimationDrawable) coin5.getBackground();
            frameAnimation7.start();

            coin6.setImageDrawable(null);
            coin6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable frameAnimation8 = (AnimationDrawable) coin6.getBackground();
            frameAnimation8.start();

            coin7.setImageDrawable(null);
            coin7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable frameAnimation9 = (AnimationDrawable) coin7.getBackground();
            frameAnimation9.start();

            coin8.setImageDrawable(null);
            coin8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable frameAnimation10 = (AnimationDrawable) coin8.getBackground();
            frameAnimation10.start();

            coin9.setImageDrawable(null);
            coin9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable frameAnimation11 = (AnimationDrawable) coin9.getBackground();
            frameAnimation11.start();

            coin10.setImageDrawable(null);
            coin10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable frameAnimation12 = (AnimationDrawable) coin10.getBackground();
            frameAnimation12.start();

            coin11.setImageDrawable(null);
            coin11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable frameAnimation13 = (AnimationDrawable) coin11.getBackground();
            frameAnimation13.start();

            coin12.setImageDrawable(null);
            coin12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable frameAnimation14 = (AnimationDrawable) coin12.getBackground();
            frameAnimation14.start();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Used as the log message that Crashlytics attaches to each recorded exception in this class.
     */
    public static final String TAG = "MoneyRBLFragment";

}

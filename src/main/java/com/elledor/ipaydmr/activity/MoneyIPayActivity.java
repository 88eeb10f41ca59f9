/*
 * Android screen where an operator enters a remitter's mobile number and looks up that remitter on
 * one of two DMR backends, picked by the session's DMR type. onCreate binds the views, sets the
 * title, balance label and notice text, starts the coin animations and adds a text watcher that
 * shows the validate button only when exactly 10 characters are typed. A tap on validate goes
 * through validateNumber and then QueryRegistration, which shows a progress dialog and posts the
 * request with this activity as its RequestListener. The reply comes back through onStatus, which
 * hides the dialog and, by status code, opens a sender-creation, verification or tabs screen, in
 * some cases also fetching the KYC device list. The activity also puts itself in AppConfig as a
 * balance listener, so onUpdate can refresh the balance label and repeat the lookup when asked.
 */
package com.elledor.ipaydmr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.elledor.ipaydmr.ipayrequestmanager.GetDMTDeviceListRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener, request listener and balance-update listener, so network replies
 * and balance pushes land on this instance's methods.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {
    static {
        // Runs once when the class loads and turns on AppCompat's process-wide switch that lets
        // vector drawables be referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Used as the Crashlytics log message ahead of each recorded exception.
     */
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();
    public EditText inputCustomer;
    public Context CONTEXT;
    public TextView dmr;
    /**
     * validate is the tappable view the text watcher shows and hides; it stays hidden after a
     * status reply until the number is retyped.
     */
    public TextView ipaymsg,validate,marqueetext;
    public SessionManager session;
    public RequestListener requestListener;
    /**
     * Thirteen image views whose backgrounds coinanimation replaces with frame animations.
     */
    public ImageView coin0, coin1, coin2, coin3, coin4, coin5, coin6, coin7, coin8, coin9, coin10, coin11, coin12;
    public CoordinatorLayout coordinatorLayout;
    public BalUpdateListener balUpdateListener_ipay;
    public Common common;
    public Intent intent;
    public Toolbar toolbar;
    /**
     * Not cancelable by the user; it is dismissed only through hideDialog.
     */
    public ProgressDialog pDialog;
    public TextInputLayout inputLayoutCustomer;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches this to always visible when validation
        // fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        Window window = getWindow();
        new SessionManager(this).ApplyDisplayCutouts(window, window.getDecorView());

        /*Context*/
        CONTEXT = MoneyIPayActivity.this;
        requestListener = this;
        balUpdateListener_ipay = this;
        // Kept in a shared static field so other code can call onUpdate on this screen; it holds a
        // reference to the activity.
        AppConfig.BALUPDATELISTENER_IPAY = MoneyIPayActivity.this;

        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        // Resets the shared AppConfig.POSITION to 0 each time this screen is created.
        AppConfig.POSITION = 0;
        // Replaces the session made just above with one on the application context; every later
        // call here uses this instance.
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        /*Defining Toolbar*/
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // The title depends on the DMR type; if the type matches neither constant, no title is set
        // here.
        if(session.getDMRType().equals(AppConfig.IPAY_TYPE)){
            toolbar.setTitle(IPayConstant.IPAYDMR.getName());
        }
        else if(session.getDMRType().equals(AppConfig.DMR6_TYPE)){
            toolbar.setTitle(IPayConstant.DMRSIX.getName());
        }
        setSupportActionBar(toolbar);
        // The back arrow runs the same path as the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*Coin*/
        coin0 = findViewById(R.id.coin0);
        coin1 = findViewById(R.id.coin1);
        coin2 = findViewById(R.id.coin2);
        coin3 = findViewById(R.id.coin3);
        coin4 = findViewById(R.id.coin4);
        coin5 = findViewById(R.id.coin5);
        coin6 = findViewById(R.id.coin6);
        coin7 = findViewById(R.id.coin7);
        coin8 = findViewById(R.id.coin8);
        coin9 = findViewById(R.id.coin9);
        coin10 = findViewById(R.id.coin10);
        coin11 = findViewById(R.id.coin11);
        coin12 = findViewById(R.id.coin12);
        ipaymsg = findViewById(R.id.ipaymsg);

        inputLayoutCustomer = findViewById(R.id.input_layout_customernumber);
        inputCustomer = findViewById(R.id.customer_no);

        validate = findViewById(R.id.validate);
        dmr = findViewById(R.id.dmr);
        marqueetext = findViewById(R.id.marqueetext);
        // The notice is parsed as HTML, and the view must be selected for a marquee TextView to
        // scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        /*set user main balance*/
        if(session.getPrefEnableSeparatedmrbalance().equals("true")){
            dmr.setText(AppConfig.DMR +AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        }
        else {
            dmr.setText(AppConfig.MAIN +AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }

        // The helper message under the toolbar follows the same DMR-type choice as the title.
        if(session.getDMRType().equals(AppConfig.IPAY_TYPE)){
            ipaymsg.setText(IPayConstant.IPAYDMR.getDisplaymessage());
        }
        else if(session.getDMRType().equals(AppConfig.DMR6_TYPE)){
            ipaymsg.setText(IPayConstant.DMRSIX.getDisplaymessage());
        }

        // Only validate is routed to onClick; the coin animations start once per creation.
        findViewById(R.id.validate).setOnClickListener(this);
        coinanimation();


        // The watcher is bound to this field and toggles the validate button as the user types.
        inputCustomer.addTextChangedListener(new MyTextWatcher(inputCustomer));
    }

    /**************************************************************************************************
     * PROCEDURE    : <h>onClick</h>
     * ACCESS       : public
     * DESCRIPTION  : Initiating Buttons(View) on Click Listener (Override Method)
     **************************************************************************************************/
    @Override
    public void onClick(View v) {
        try {
            // Only the validate id is handled; any other view falls through the switch unhandled.
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // The trimmed number is saved in the session before the lookup is
                            // sent.
                            session.setIPayCustomerNumber(inputCustomer.getText().toString().trim());
                            QueryRegistration(inputCustomer.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    // Failures are logged to Crashlytics and the user sees no message.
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

    /**************************************************************************************************
     * PROCEDURE    : <h>validateNumber</h>
     * ACCESS       : private
     * PARAMETERS   : No Parameters.
     * RETURNS      : boolean
     * DESCRIPTION  : Validate Customer Number
     **************************************************************************************************/
    private boolean validateNumber() {
        // Starts false, so any path that sets no value, including an exception, rejects the
        // number.
        boolean isValid = false;
        try {
            // Empty or whitespace-only input gets the "missing number" error. Input of 9 trimmed
            // characters or fewer, such as "98765", gets the short-number error. Anything of 10 or
            // more passes, so 11 characters also pass; digits are not checked here.
            if (inputCustomer.getText().toString().trim().isEmpty()) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
            } else {
                isValid = true;
                // Clears an error left by an earlier failed attempt.
                inputLayoutCustomer.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

                    FirebaseCrashlytics.getInstance().log(TAG);
                     FirebaseCrashlytics.getInstance().recordException(e);
            isValid = false;
        }
        return isValid;
    }

    /**************************************************************************************************
     * PROCEDURE 	: <h>requestFocus</h>
     * ACCESS 		: private
     * PARAMETERS 	: view
     * RETURNS		: No return type
     * DESCRIPTION	: Focus on specific View
     **************************************************************************************************/
    private void requestFocus(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**************************************************************************************************
     * PROCEDURE 	: <h>QueryRegistration</h>
     * ACCESS   	: private
     * PARAMETERS   : mobile
     * RETURNS  	: No return type.
     * DESCRIPTION  : Verify Mobile Number.
     **************************************************************************************************/
    private void QueryRegistration(String mobile) {
        try {
            // When offline, a warning is shown and no dialog or request starts.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before sending; onStatus hides it as its first step.
                showDialog();

                // The post carries the API token, the mobile number, the iPay outlet id from the
                // login response and the JSON format flag.
                Map<String, String> postParam = new HashMap<>();
                postParam.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postParam.put("mobile", mobile);

                postParam.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                postParam.put(AppConfig.FORMAT, AppConfig.JSON);

                // Both backends use the same request class and parameters and differ only in URL.
                // The reply reaches onStatus through requestListener, which is this activity.
                if(session.getDMRType().equals(AppConfig.IPAY_TYPE)){
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, postParam);
                }
                else if(session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_DETAILS_URL, postParam);
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Posts only the API token and format flag, with no progress dialog. No listener is passed, so
     * nothing returns to this activity from this call. Called from onStatus for the RNF,
     * unverified TXN and IRN codes.
     */
    public void getDMT_KYCDeviceList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> postParam = new HashMap<>();
                postParam.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                postParam.put(AppConfig.FORMAT, AppConfig.JSON);
                GetDMTDeviceListRequest.getInstance(CONTEXT).serverRequest(null, AppConfig.GET_DMT_KYC_DEVICE_LIST_URL, postParam);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(MoneyIPayActivity.TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
    e.printStackTrace();
        }
    }

    /**************************************************************************************************
     * PROCEDURE    : <h>onStatus</h>
     * ACCESS       : public
     * PARAMETERS   : message, Rdisplaymessage
     * RETURNS      : No Return type.
     * DESCRIPTION  : Status messages
     **************************************************************************************************/
    @Override
    public void onStatus(String message, String Rdisplaymessage) {
        try {
            // Dismissing first makes sure the dialog closes for every status, including unknown
            // ones.
            hideDialog();
            switch (message) {
                // RNF: clears the input, hides validate, opens sender creation and then fetches
                // the device list. This activity stays on the back stack.
                case "RNF":
                    inputCustomer.setText("");
                    validate.setVisibility(View.INVISIBLE);
                    startActivity(new Intent(CONTEXT, IPayCreateSenderActivity.class));
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    getDMT_KYCDeviceList();
                    break;
                case "TXN":
                    inputCustomer.setText("");
                    validate.setVisibility(View.INVISIBLE);
                    // TXN: a stored verified flag of exactly "0" opens the verification screen and
                    // fetches the device list. Any other value opens the tabs screen without
                    // fetching it.
                    if(session.getPref_IPAY_IS_VERIFIED().equals("0")){
                        startActivity(new Intent(CONTEXT, IPayCreateSenderIsVerifiedActivity.class));
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        getDMT_KYCDeviceList();
                    }
                    else {
                        startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    break;
                // IRN: a success-styled dialog titled with the code asks for re-registration.
                // Confirming opens the activation-code screen and finishes this activity. The
                // device list is fetched at once, before the user confirms.
                case "IRN":
                    inputCustomer.setText("");
                    validate.setVisibility(View.INVISIBLE);
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(message)
                            .setContentText("Remitter not registered correctly. Please submit registration data again.")
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Intent intent = new Intent(CONTEXT, IPayCreateSenderActCodeActivity.class);
                                    ((Activity) CONTEXT).startActivity(intent);
                                    ((Activity) CONTEXT).finish();
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                }
                            })
                            .show();
                    getDMT_KYCDeviceList();
                    break;
                // Any other code shows the server's display message in a warning dialog.
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(Rdisplaymessage)
                            .show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

    FirebaseCrashlytics.getInstance().log(TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**************************************************************************************************
     * PROCEDURE    : <h>showDialog</h>
     * ACCESS       : private
     * PARAMETERS   : No parameters.
     * RETURNS      : void
     * DESCRIPTION  : method to show the progress bar dialog.
     **************************************************************************************************/
    private void showDialog() {
        // The guard keeps a second show from stacking while a request is already pending.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**************************************************************************************************
     * PROCEDURE    : <h>hideDialog</h>
     * ACCESS       : private
     * PARAMETERS   : No parameters.
     * RETURNS      : void
     * DESCRIPTION  : Method to Hide the progress bar dialog
     **************************************************************************************************/
    private void hideDialog() {
        // Dismisses only a showing dialog, so calling it when nothing is pending does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**************************************************************************************************
     * PROCEDURE    : <h>onUpdate</h>
     * ACCESS       : public
     * PARAMETERS   : session, rechargeModel, bankStatus, securePin
     * RETURNS      : No Return type.
     * DESCRIPTION  : Check for update recharge model
     * @param session
     * @param rechargeModel
     **************************************************************************************************/
    @SuppressLint("SetTextI18n")
    @Override
    public void onUpdate(SessionManager session, final RechargeBean rechargeModel, String bankStatus, String securePin) {
        try {
            // The pushed session replaces this one only when a recharge model comes with it.
            if (session != null && rechargeModel != null) {
                this.session = session;
            }
            // The balance label is rebuilt with the same DMR-versus-main rule as in onCreate.
            if (this.session != null) {
                /*set user main balance*/
                if(this.session.getPrefEnableSeparatedmrbalance().equals("true")){
                    dmr.setText(AppConfig.DMR +AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                }
                else {
                    dmr.setText(AppConfig.MAIN +AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }

            // A "REMITTER_DETAILS" status in any letter case repeats the lookup with the customer
            // number stored in the session. A null bankStatus throws here and ends up in the catch
            // below.
            if(bankStatus.equalsIgnoreCase("REMITTER_DETAILS")){
                if (this.session != null) {
                    QueryRegistration(this.session.getPrefIPayCustomer());
                }
            }

            // The shared image loader is set up with default settings only if nothing has done so
            // yet.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(CONTEXT));
            }

        } catch (Exception e) {
            e.printStackTrace();

    FirebaseCrashlytics.getInstance().log(TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * For each coin, the image is cleared so the background shows, the background is set to its
     * drawable, and the drawable is cast to AnimationDrawable and started. If a cast fails, the
     * catch stops the loop and later coins are not animated.
     */
    public final void coinanimation() {
        try {
            coin0.setImageDrawable(null);
            coin0.setBackgroundResource(R.drawable.coin0);
            ((AnimationDrawable) coin0.getBackground()).start();
            coin1.setImageDrawable(null);
            coin1.setBackgroundResource(R.drawable.coin1);
            ((AnimationDrawable) coin1.getBackground()).start();
            coin2.setImageDrawable(null);
            coin2.setBackgroundResource(R.drawable.coin2);
            ((AnimationDrawable) coin2.getBackground()).start();
            coin3.setImageDrawable(null);
            coin3.setBackgroundResource(R.drawable.coin3);
            ((AnimationDrawable) coin3.getBackground()).start();
            coin4.setImageDrawable(null);
            coin4.setBackgroundResource(R.drawable.coin4);
            ((AnimationDrawable) coin4.getBackground()).start();
            coin5.setImageDrawable(null);
            coin5.setBackgroundResource(R.drawable.coin5);
            ((AnimationDrawable) coin5.getBackground()).start();
            coin6.setImageDrawable(null);
            coin6.setBackgroundResource(R.drawable.coin6);
            ((AnimationDrawable) coin6.getBackground()).start();
            coin7.setImageDrawable(null);
            coin7.setBackgroundResource(R.drawable.coin7);
            ((AnimationDrawable) coin7.getBackground()).start();
            coin8.setImageDrawable(null);
            coin8.setBackgroundResource(R.drawable.coin8);
            ((AnimationDrawable) coin8.getBackground()).start();
            coin9.setImageDrawable(null);
            coin9.setBackgroundResource(R.drawable.coin9);
            ((AnimationDrawable) coin9.getBackground()).start();
            coin10.setImageDrawable(null);
            coin10.setBackgroundResource(R.drawable.coin10);
            ((AnimationDrawable) coin10.getBackground()).start();
            coin11.setImageDrawable(null);
            coin11.setBackgroundResource(R.drawable.coin11);
            ((AnimationDrawable) coin11.getBackground()).start();
            coin12.setImageDrawable(null);
            coin12.setBackgroundResource(R.drawable.coin12);
            ((AnimationDrawable) coin12.getBackground()).start();

        } catch (Exception e) {
            e.printStackTrace();

    FirebaseCrashlytics.getInstance().log(TAG);
    FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inner class with access to the activity's fields; it acts only when the watched view is the
     * customer-number field.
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
            switch (view.getId()) {
                case R.id.customer_no:
                    try {
                        // The raw length is checked, without trimming. Typing the 10th character
                        // shows validate and closes the keyboard; a 9th or 11th character hides
                        // validate again.
                        if (inputCustomer.getText().toString().toLowerCase(Locale.getDefault()).length()==10) {
                            validate.setVisibility(View.VISIBLE);

                            // This local shadows the watcher's view field and always refers to
                            // inputCustomer.
                            View view = inputCustomer;
                            if (view != null) {
                                // Hiding by the field's window token closes the soft keyboard
                                // while focus stays on the field.
                                InputMethodManager imm = (InputMethodManager)CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                        else {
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

        /**
         * No work after edits; every check happens in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}

/*
 * Collects a new outlet's registration details, checks them field by field, and sends them with a
 * one-time code for the server to verify, then routes the user based on the reply. onCreate reads
 * the mobile number, OTP hash and referral code from the launching intent and binds the form. If a
 * session token is already stored, it also starts CustomActivity and finishes. The register button
 * runs the validators in order and calls userRegister, and the resend button calls userotp. Both
 * hand a parameter map to a request singleton, with this activity as the RequestListener. Every
 * reply comes back through onStatus, which hides the progress dialog and then navigates, refreshes
 * the shared hash, or shows an alert; userRegister sends whatever hash value is current.
 */
package com.elledor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.MobileOtpSendRequest;
import com.elledor.requestmanager.MobileOtpVerifyRequest;
import com.elledor.utilities.ValidationUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click handler and as the RequestListener for every server call it makes, so
 * form events and server replies both land on this one instance and share its fields.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Tag written to the Crashlytics log before each recorded exception; some validators append a
     * short suffix such as " VPIN" or " VA" to it.
     */
    public static final String TAG = RegisterActivity.class.getSimpleName();
    public SessionManager session;
    /**
     * Holds this activity; the navigation code casts it back to Activity to start the next screen,
     * finish this one and set the transition animation.
     */
    public Context CONTEXT;
    public ImageView mLogo;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;

    public EditText inputName, inputNumber, inputEmail,text_field_add,text_field_taluk,text_field_district,text_field_pin,inputShop, inputpancard,inputaadhaar,inputreferral,inputotp;
    public TextView errorname, errornumber, erroremail,errorotp,errorshop,errorinputpancard,errorinputaadhaar,errortext_field_add,errortext_field_taluk,errortext_field_district,
            errortext_field_pin,errortext_referral;
    /**
     * One progress dialog reused for every request. It is made non-cancelable in onCreate, shown
     * by showDialog, and dismissed only by hideDialog, which onStatus calls when a reply arrives.
     */
    public ProgressDialog pDialog;
    public Intent intent;

    /**
     * Mobile number handed in by the launching intent. userotp and checkLogin send this value, not
     * whatever the user types into inputNumber.
     */
    public String NUMBER="";
    /**
     * OTP hash from the intent. A LOGINOTP reply replaces it, and userRegister sends it alongside
     * the typed code.
     */
    public String hash = "";
    /**
     * Referral code from the intent, prefilled into the referral field in onCreate, where the user
     * can still edit it before it is sent.
     */
    public String CODE="";

    /**
     * Set to this in onCreate and passed to every request, so replies come back to onStatus on
     * this instance.
     */
    public RequestListener requestListener;
    public static long BACK_PRESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, whichever field would otherwise
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        // A separate SessionManager bound to the activity applies cutout handling to the window;
        // the session field below is built on the application context instead.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        // A stored API token other than "00" means the user is already signed in
        if (!session.getUSER_API_TOKEN().equals("00")) {
            // finish() only schedules the close, so onCreate carries on creating the dialog and
            // binding the form below even on this path.
            Intent intent = new Intent(this, CustomActivity.class);
            startActivity(intent);
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // A missing key gives null, and the cast passes it through. A value that is not a String
        // throws ClassCastException, which is caught and recorded; fields assigned before the
        // failure keep their new values. With no extras at all, the three fields stay empty
        // strings.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                NUMBER = (String) extras.get(AppConfig.INPUT_NUMBER);
                hash = (String) extras.get(AppConfig.HASH);
                CODE = (String) extras.get(AppConfig.REFERRALCODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        inputShop = (EditText) findViewById(R.id.input_shopname);
        inputName = (EditText) findViewById(R.id.input_name);
        inputNumber = (EditText) findViewById(R.id.input_number);
        inputEmail = (EditText) findViewById(R.id.input_email);
        text_field_add = (EditText) findViewById(R.id.input_address);
        text_field_taluk = (EditText) findViewById(R.id.input_taluk);
        text_field_district = (EditText) findViewById(R.id.input_district);
        text_field_pin = (EditText) findViewById(R.id.input_pincode);
        inputreferral = (EditText) findViewById(R.id.input_referral);
        // Must come after the extras are read, or the field would show the initial empty CODE
        // instead of the passed referral code.
        inputreferral.setText(CODE);
        inputpancard = (EditText) findViewById(R.id.input_pancard);
        inputaadhaar = (EditText) findViewById(R.id.input_aadhaar);
        inputotp = (EditText) findViewById(R.id.input_otp);

        errorinputpancard = (TextView) findViewById(R.id.errorinputpancard);
        errorinputaadhaar = (TextView) findViewById(R.id.errorinputaadhaar);
        errorshop = (TextView) findViewById(R.id.error_shopname);
        errornumber = (TextView) findViewById(R.id.error_usernumber);
        erroremail = (TextView) findViewById(R.id.error_useremail);
        errorname = (TextView) findViewById(R.id.error_username);
        errortext_field_add = (TextView) findViewById(R.id.error_address);
        errortext_field_taluk = (TextView) findViewById(R.id.error_taluk);
        errortext_field_district = (TextView) findViewById(R.id.error_district);
        errortext_field_pin = (TextView) findViewById(R.id.error_pincode);
        errortext_referral = (TextView) findViewById(R.id.error_referral);
        errorotp = (TextView) findViewById(R.id.error_otp);

        // Eight fields get a watcher, but afterTextChanged only acts on the email, name and number
        // ids. Typing in shop, address, taluk, district or pin runs the watcher without effect, so
        // their errors change only on submit.
        inputShop.addTextChangedListener(new MyTextWatcher(inputShop));
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputName.addTextChangedListener(new MyTextWatcher(inputName));

        text_field_add.addTextChangedListener(new MyTextWatcher(text_field_add));
        text_field_taluk.addTextChangedListener(new MyTextWatcher(text_field_taluk));
        text_field_district.addTextChangedListener(new MyTextWatcher(text_field_district));
        text_field_pin.addTextChangedListener(new MyTextWatcher(text_field_pin));

        mLogo = findViewById(R.id.logo);

        // The back arrow, register button and resend button all route to onClick, which tells them
        // apart by view id.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_resend).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        try {

            // The && chain stops at the first failing check, so only that field's error is
            // updated. For example, an empty shop name shows its error and leaves the name, email
            // and later errors as they were until it is filled.
            if (v.getId() == R.id.btn_reg) {

                if (validateShop() && validateName() && validateEmail() && validateNumber() &&validateAddress() && validateTaluk() && validateDistrict() && validatePin() && validateOtp()) {
                    // Only the trimmed OTP is passed in; userRegister reads every other value
                    // straight from the fields when it builds the request.
                    userRegister(inputotp.getText().toString().trim());
                }

            } else if (v.getId() == R.id.btn_resend) {
                // Asks for a fresh code for the intent's NUMBER. The registration form stays as it
                // is.
                userotp();
            } else if (v.getId() == R.id.back) {
                onBackPressed();
            }

        } catch (Exception e) {
            // Any exception from the validators or request setup is logged under TAG and recorded,
            // so a failed click simply does nothing visible.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Accepts any trimmed entry of five characters or more, with no digit or upper-length check.
     * "1234" fails and shows the OTP hint text as the error; "12345" passes and hides it. As in
     * the other validators, a thrown exception counts as failure.
     */
    public final boolean validateOtp() {
        try {
            if (inputotp.getText().toString().trim().length() < 5) {
                errorotp.setText(getString(R.string.hint_otp));
                errorotp.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorotp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Gives three outcomes based on trimmed length. Zero shows the required message, 1 to 9 shows
     * the invalid-number message, and 10 or more passes. For example, "98765" gets the second
     * message, and any ten characters pass because content is never inspected.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errornumber.setText(getString(R.string.err_msg_number));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            } else if (inputNumber.getText().toString().trim().length() > 9) {
                errornumber.setVisibility(View.GONE);
            } else {
                errornumber.setText(getString(R.string.err_v_msg_number));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Empty input and input rejected by ValidationUtils.validatePanNumber show different messages.
     * Passing both hides the error.
     */
    private boolean validatePanCard() {
        if (inputpancard.getText().toString().trim().length() < 1) {
            errorinputpancard.setText(getString(R.string.err_msg_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputpancard.getText().toString().trim())) {
            errorinputpancard.setText(getString(R.string.err_msg_v_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            return false;
        } else {
            errorinputpancard.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Checks run in order: empty, then ValidationUtils.validateAadharNumber, then a minimum of 12
     * characters. An 11-character entry that the util accepts still fails here with the same
     * invalid message.
     */
    private boolean validateAadhaar() {
        if (inputaadhaar.getText().toString().trim().length() < 1) {
            errorinputaadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            return false;
        } else if (!ValidationUtils.validateAadharNumber(inputaadhaar.getText().toString().trim())) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            return false;
        }else if (inputaadhaar.getText().toString().trim().length() < 12) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            return false;
        } else {
            errorinputaadhaar.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * An empty entry and a malformed one share one message, unlike the number and PAN fields,
     * which tell missing input apart from invalid input.
     */
    private boolean validateEmail() {

        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                erroremail.setText(getString(R.string.err_v_msg_email));
                erroremail.setVisibility(View.VISIBLE);
                return false;
            } else {
                erroremail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Matches the whole string against Android's built-in Patterns.EMAIL_ADDRESS.
     * TextUtils.isEmpty also makes a null input return false rather than throw.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * This check and the ones for name, pin, address, taluk and district accept any entry that is
     * not blank after trimming, for example a single letter.
     */
    public final boolean validateShop() {
        try {
            if (inputShop.getText().toString().trim().length() < 1) {
                errorshop.setText(getString(R.string.error_outlet));
                errorshop.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorshop.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorname.setText(getString(R.string.err_msg_username));
                errorname.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorname.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is tested, so a pincode of any length or characters passes and is sent as
     * typed, trimmed.
     */
    private boolean validatePin() {
        try {
            if (text_field_pin.getText().toString().trim().length() < 1) {
                errortext_field_pin.setText(getString(R.string.err_msg_pin));
                errortext_field_pin.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_pin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Required-field check for the address; whitespace-only text counts as empty because of the
     * trim.
     */
    private boolean validateAddress() {
        try {
            if (text_field_add.getText().toString().trim().length() < 1) {
                errortext_field_add.setText(getString(R.string.err_msg_address));
                errortext_field_add.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_add.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Required-field check for the taluk, following the same show-or-hide pattern on its own error
     * view.
     */
    public final boolean validateTaluk() {
        try {
            if (text_field_taluk.getText().toString().trim().length() < 1) {
                errortext_field_taluk.setText(getString(R.string.err_msg_taluk));
                errortext_field_taluk.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_taluk.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Required-field check for the district; it logs with the same " VA" suffix as the address and
     * taluk checks.
     */
    private boolean validateDistrict() {
        try {
            if (text_field_district.getText().toString().trim().length() < 1) {
                errortext_field_district.setText(getString(R.string.err_msg_district));
                errortext_field_district.setVisibility(View.VISIBLE);
                return false;
            } else {
                errortext_field_district.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Remembers the field it was attached to, so afterTextChanged can choose the matching
     * validator by view id.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Validates only while the field has content. Clearing a field hides its error instead of
         * showing the required message, which appears only when the register button runs the full
         * chain.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                int id = view.getId();
                if (id == R.id.input_email) {
                    if (!inputEmail.getText().toString().trim().isEmpty()) {
                        validateEmail();
                    } else {
                        erroremail.setVisibility(View.GONE);
                    }
                } else if (id == R.id.input_name) {
                    if (!inputName.getText().toString().trim().isEmpty()) {
                        validateName();
                    } else {
                        errorname.setVisibility(View.GONE);
                    }
                } else if (id == R.id.input_number) {
                    if (!inputNumber.getText().toString().trim().isEmpty()) {
                        validateNumber();
                    } else {
                        errornumber.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Builds the registration map from the trimmed form values, the session's device data, the
     * caller's OTP and the current hash, then sends it through MobileOtpVerifyRequest; the reply
     * arrives in onStatus. With no network it only shows a warning and sends nothing, and the
     * progress dialog is never opened.
     */
    public final void userRegister(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.OUTLETNAME, inputShop.getText().toString().trim());
                params.put(AppConfig.MOBILE, inputNumber.getText().toString().trim());
                params.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                params.put(AppConfig.NAME, inputName.getText().toString().trim());
                params.put(AppConfig.ADDRESS, text_field_add.getText().toString().trim());
                params.put(AppConfig.TALUK, text_field_taluk.getText().toString().trim());
                params.put(AppConfig.DISTRICT, text_field_district.getText().toString().trim());
                // Unlike its neighbours, this key is a literal string rather than an AppConfig
                // constant.
                params.put("pincode", text_field_pin.getText().toString().trim());
                params.put(AppConfig.AADHAAR_NUMBER, inputaadhaar.getText().toString().trim());
                params.put(AppConfig.PANCARD_NO, inputpancard.getText().toString().trim());
                params.put(AppConfig.REFERRALCODE,inputreferral.getText().toString().trim());
                params.put(AppConfig.VER, AppConfig.VERSION_NAME);
                // The IP key carries the session's device ID, not a network address.
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.LOC, session.getDeviceLOC());
                params.put(AppConfig.OTP, otp);
                // Sends the newest hash: the intent's value unless a LOGINOTP reply has replaced
                // it since.
                params.put(AppConfig.HASH, hash);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MobileOtpVerifyRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.LOGIN_OTP_NO_AUTH_URL, params);
            } else {
                SweetAlertDialog warning = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                warning.setTitleText(getString(R.string.oops))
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
     * Requests a new code for the intent's NUMBER, sending only the number, device ID and format.
     * If the reply arrives as LOGINOTP, onStatus stores its hash for the next registration
     * attempt.
     */
    private void userotp() {

        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.MOBILE, NUMBER);
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MobileOtpSendRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GET_LOGIN_OTPNOAUTH1_URL, params);
            } else {
                // Same offline alert as userRegister, but styled as an error rather than a
                // warning.
                SweetAlertDialog warning = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                warning.setTitleText(getString(R.string.oops))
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
     * Sends NUMBER with an empty parameter map through LoginRequest to AppConfig.VERIFYTOKE_URL,
     * passing the literal "1" and true along unchanged. The reply again lands in onStatus.
     */
    private void checkLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, NUMBER, "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                SweetAlertDialog warning = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                warning.setTitleText(getString(R.string.oops))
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
     * Single entry point for every reply. val selects the branch, and message carries display text
     * or, for LOGINOTP, a JSON body. A null val throws inside the try and is only recorded, with
     * the progress dialog already dismissed.
     */
    @Override
    public void onStatus(String val, String message) {

        try {

            // Dismisses first, so every reply, including errors and the quiet LOGINOTP hash
            // refresh, clears the progress dialog.
            hideDialog();

            if (val.equals("OTP")) {
                // Only an empty token leads to LoginActivity. The "00" value that onCreate treats
                // as signed out is not empty, so it leads to checkLogin.
                if (!session.getUSER_API_TOKEN().isEmpty()) {
                    checkLogin();
                } else {
                    Intent intent = new Intent(CONTEXT, LoginActivity.class);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (val.equals("SUCCESS")) {
                // The comparison is exact and case-sensitive; any other KYC status, including
                // "approved" in lower case, opens KycActivity instead.
                if (session.getKycStatus().equals("APPROVED")) {
                    Intent intent = new Intent(this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else {
                    Intent intent = new Intent(CONTEXT, KycActivity.class);
                    intent.putExtra(AppConfig.SELECTTYPE, "JAI");
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            } else if (val.equals("LOGINOTP")) {


                // getString throws JSONException if the message is not a JSON object or lacks
                // statuscode or status, or lacks hash on the LOGINOTP path. status is read before
                // the branch, so a missing status fails even when only the hash is needed. The
                // outer catch records the error and no alert appears.
                JSONObject jsonObject = new JSONObject(message);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Any statuscode other than LOGINOTP or FAILED is ignored without feedback.
                if (statuscode.equals("LOGINOTP")) {
                    // Updates the shared hash only; no dialog or navigation follows.
                    hash = jsonObject.getString("hash");
                } else if (statuscode.equals("FAILED")) {
                    // The server's status text becomes the message under a title of the raw
                    // statuscode.
                    new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                            .setTitle(statuscode)
                            .setMessage(status)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                            .setAnimation(Animation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                }
            } else if (val.equals("FAILED")) {
                // Shows the reply's message under the raw val as title. Both button callbacks are
                // empty, so the dialog triggers no follow-up action.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                        .setTitle(val)
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_failed), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {


                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else if (val.equals("ERROR")) {
                // Warning-styled alert for ERROR. Its content matches the final else branch.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {


                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).build();


            } else {
                // Any unrecognised val ends up here with the same warning as ERROR, showing the
                // reply's message under the generic oops title.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a request started while the dialog is already up does not call show again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so a reply that arrives when no dialog is showing, such as one after an offline
     * path, does nothing here.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Closes the screen without the default back handling and without a transition animation; the
     * layout's back arrow also reaches here through onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Collects KYC details on a form prefilled from the session, checks them field by field, and sends
 * them with the stored device location to the server, opening KycOtpIPayActivity when the reply's
 * statuscode is TXN. onCreate fills the fields, attaches a MyTextWatcher to each for live
 * checking, binds LocationUpdatesService and walks the location permission and settings checks.
 * Tapping the submit button runs the validators in order, asks the bound service for location
 * updates and calls update, which posts through KycUpdateIPayRequest with this activity as
 * RequestListener, so the reply arrives in onStatus. mServiceConnection sets mService and mBound;
 * onStop unbinds and onRestart binds again. The permission path runs checkPermissions,
 * requestPermissions, onRequestPermissionsResult, showSettingDialog and onActivityResult.
 */
package com.elledor.ipaykyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.service.LocationUpdatesService;
import com.elledor.utilities.ValidationUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements both the click listener and RequestListener, so one instance handles the submit tap
 * and receives the server reply that update requests.
 */
public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables such as the toolbar back icon from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = "KYCIPayActivity";
    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult to
     * pick out the result of the fine-location request.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Passed to startResolutionForResult in showSettingDialog and matched in onActivityResult to
     * recognise the answer from the location-settings dialog.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    public static long BACK_PRESS;
    public CoordinatorLayout coordinatorLayout;
    public TextView errorinputNumber, errorinputpancard, errorinputaadhaar, errorinputEmail, errorinputAcount, errorinputIfsc;
    public EditText inputNumber, inputpancard, inputaadhaar, inputEmail, inputAcount, inputIFSC;
    public SessionManager session;
    /**
     * Holds the activity itself; onStatus casts it back to Activity to start the next screen and
     * set its transition.
     */
    public Context CONTEXT;
    public Common common;
    /**
     * Not cancellable, so the user cannot dismiss it while a request runs; showDialog opens it
     * before sending and onStatus closes it first on any reply.
     */
    public ProgressDialog pDialog;


    public BalUpdateListener balUpdateListener;
    public Toolbar toolbar;
    public Intent intent;
    public Snackbar snackbar;
    /**
     * Set to this in onCreate and handed to the request object so replies come back through
     * onStatus.
     */
    public RequestListener requestListener;

    // A reference to the service used to get location updates.
    public LocationUpdatesService mService = null;
    // Tracks the bound state of the service.
    public boolean mBound = false;

    /**
     * Both settings fields are rebuilt on every showSettingDialog call instead of once in
     * onCreate.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;

    public double lat;
    public double lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus switches the mode to
        // always visible once a field fails a check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_kycipay);
        // This SessionManager is built on the activity context and used only to apply display
        // cutouts; the session field below uses the application context for stored user data.
        final SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;

        balUpdateListener = AppConfig.BALUPDATELISTENER;

        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is titled and installed before the navigation icon and listener are set on
        // it.
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.ic_back));
        // The toolbar back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        errorinputNumber = (TextView) findViewById(R.id.errorinputNumber);
        errorinputpancard = (TextView) findViewById(R.id.errorinputpancard);
        errorinputaadhaar = (TextView) findViewById(R.id.errorinputaadhaar);
        errorinputEmail = (TextView) findViewById(R.id.errorinputEmail);
        errorinputAcount = (TextView) findViewById(R.id.errorinputacnumber);
        errorinputIfsc = (TextView) findViewById(R.id.errorinputifsccode);

        inputNumber = (EditText) findViewById(R.id.input_number);
        // The number field is locked and filled with the session user name, so the user cannot
        // edit it.
        inputNumber.setCursorVisible(false);
        inputNumber.setEnabled(false);
        inputNumber.setText(session.getUSER_NAME());
        inputpancard = (EditText) findViewById(R.id.input_pancard);
        inputpancard.setText(session.getPrefPanCard());
        inputaadhaar = (EditText) findViewById(R.id.input_aadhaar);
        inputaadhaar.setText(session.getPrefAadhaarNumber());
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputEmail.setText(session.getUSER_EMAIL());
        inputAcount = (EditText) findViewById(R.id.input_acnumber);
        // Account number and IFSC come from the stored login response, not from the same
        // preference getters used for PAN card, aadhaar and email.
        inputAcount.setText(session.LOGIN_RESPONSE().getBankAccountNumber());
        inputIFSC = (EditText) findViewById(R.id.input_ifsc);
        inputIFSC.setText(session.LOGIN_RESPONSE().getIFSCODE());
        // The watchers are attached only after every field has been prefilled, so the setText
        // calls above do not run validation and no error shows when the screen opens.
        inputNumber.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputNumber));
        inputpancard.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputpancard));
        inputaadhaar.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputaadhaar));
        inputEmail.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputEmail));
        inputAcount.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputAcount));
        inputIFSC.addTextChangedListener(new KYCIPayActivity.MyTextWatcher(inputIFSC));

        // The submit button goes to this class's onClick, which switches on the view id.
        findViewById(R.id.btn_reg).setOnClickListener(this);

        // Bind to the location updates service.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);

        // Without fine-location permission, an explanation dialog comes first; its positive button
        // checks again because the permission may have been granted meanwhile, and only asks when
        // it is still missing. Cancel does nothing, leaving location off.
        if (!checkPermissions()) {
            // The dialog is not cancellable, so the user must pick one of its two buttons to close
            // it.
            new FancyAlertDialogs.Builder(CONTEXT)
                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                    .setTitle(getString(R.string.location_permission))
                    .setMessage(getString(R.string.location_des))
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                    .setAnimation(Animation.POP)
                    .isCancellable(false)
                    .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            if (checkPermissions()) {
                                if (!Common.isLocationEnabled(CONTEXT)) {
                                    showSettingDialog();
                                }
                            } else {
                                requestPermissions();
                            }
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();

        } else {
            // Permission is already held, so the only remaining step is to ask for device location
            // to be switched on when it is off.
            if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
            }
        }
    }

    /**
     * The lint suppression is for switching on R.id values, which are not compile-time constants
     * in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_reg:
                    // The && chain runs PAN card, aadhaar, email, account and IFSC checks in that
                    // order and stops at the first failure, so only the first bad field shows its
                    // error and takes focus. The locked number field is not part of this chain.
                    if (validatePanCard() && validateAadhaar() && validateEmail() && validateAccount() && validateifsc()) {
                        // With device location off, the tap passes validation but sends nothing
                        // and shows no message.
                        if (Common.isLocationEnabled(CONTEXT)) {
                            // Location updates are started on the bound service just before
                            // sending; update itself reads the location stored in the session, not
                            // a value returned here.
                            mService.requestLocationUpdates();
                            update();
                        }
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
     * Only the number field's watcher calls this check. Empty text gets one message and 1 to 9
     * trimmed characters get another, so "98765" (5 characters) shows the second message and any
     * text of 10 or more characters passes.
     */
    private boolean validateMobileNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorinputNumber.setText(getString(R.string.err_msg_numberp));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorinputNumber.setText(getString(R.string.err_v_msg_numberp));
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
        }

        // Reached only when an exception was caught above, so a failure counts as invalid.
        return false;
    }

    /**
     * An empty field and a value that ValidationUtils rejects each get their own message; both
     * checks use the trimmed text.
     */
    private boolean validatePanCard() {
        if (inputpancard.getText().toString().trim().length() < 1) {
            errorinputpancard.setText(getString(R.string.err_msg_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputpancard.getText().toString().trim())) {
            errorinputpancard.setText(getString(R.string.err_msg_v_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;

        } else {
            errorinputpancard.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Three checks in order: empty, rejected by ValidationUtils, then shorter than 12 characters.
     * The third branch runs only for a value ValidationUtils accepted, and unlike the other two it
     * does not move focus.
     */
    private boolean validateAadhaar() {
        if (inputaadhaar.getText().toString().trim().length() < 1) {
            errorinputaadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else if (!ValidationUtils.validateAadharNumber(inputaadhaar.getText().toString().trim())) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;

        } else if (inputaadhaar.getText().toString().trim().length() < 12) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            return false;

        }
        // The error is hidden only after all three checks pass.
        errorinputaadhaar.setVisibility(View.GONE);

        return true;
    }

    /**
     * Only checks that the trimmed account number is not empty; the hint string doubles as the
     * error text.
     */
    public final boolean validateAccount() {
        if (inputAcount.getText().toString().trim().length() < 1) {
            errorinputAcount.setText(getString(R.string.hint_bene_ac_no));
            errorinputAcount.setVisibility(View.VISIBLE);
            requestFocus(inputAcount);
            return false;
        } else {
            errorinputAcount.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Same rule as validateAccount for the IFSC field: non-empty trimmed text passes, and the hint
     * string is the error text.
     */
    private boolean validateifsc() {
        if (inputIFSC.getText().toString().trim().length() < 1) {
            errorinputIfsc.setText(getString(R.string.hint_bene_ifsc));
            errorinputIfsc.setVisibility(View.VISIBLE);
            requestFocus(inputIFSC);
            return false;
        } else {
            errorinputIfsc.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Empty input and a malformed address share one message; for example "user@" fails the Android
     * EMAIL_ADDRESS pattern and shows it.
     */
    private boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorinputEmail.setText(getString(R.string.err_v_msg_email));
                errorinputEmail.setVisibility(View.VISIBLE);
                requestFocus(inputEmail);
                return false;
            } else {
                errorinputEmail.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as invalid, so the submit chain stops here.
            return false;
        }
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string before the pattern is applied.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard mode changes only when the view actually took focus, and it then stays always
     * visible instead of the hidden mode set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends the form to the server when the network check passes, otherwise warns the user; the
     * reply comes back asynchronously through onStatus.
     */
    private void update() {
        try {
            // When offline, a warning dialog appears and neither the progress dialog nor a request
            // is started.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog opens before the request goes out; onStatus hides it first
                // on every reply.
                showDialog();
                // Request parameters are the session API token, the trimmed form values, the
                // stored device location and the JSON format flag.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                hashMap.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                hashMap.put(AppConfig.AADHAAR_NUMBER, inputaadhaar.getText().toString().trim());
                hashMap.put(AppConfig.PANCARD_NO, inputpancard.getText().toString().trim());
                // The location comes from the session, not from the lat and lng fields of this
                // class.
                hashMap.put(AppConfig.LATLONG, session.getDeviceLOC());
                hashMap.put(AppConfig.BANKACCOUNT_NO, inputAcount.getText().toString().trim());
                hashMap.put(AppConfig.BANKIFSC, inputIFSC.getText().toString().trim());
                hashMap.put(AppConfig.FORMAT, AppConfig.JSON);

                // Posts to the IPAYKYC_V2 endpoint through the shared request instance;
                // requestListener routes the result to onStatus.
                KycUpdateIPayRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.IPAYKYC_V2, hashMap);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Exceptions here are sent to Crashlytics and logged only when AppConfig.LOG is on.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
    }


    /**
     * Handles every server reply: the status picks the branch, and for UPDATE the message holds
     * the JSON body.
     */
    @Override
    public void onStatus(String status, String message) {
        String statuss, orderId, timestamp, ipay_uuid, statuscode, environment, aadhaar, otpReferenceID, hash;
        try {
            // Hidden before branching so the progress dialog closes whatever the outcome.
            hideDialog();
            if (status.equals("UPDATE")) {
                JSONObject jsonObject = new JSONObject(message);
                // Each key falls back to an empty string when absent, so a missing field does not
                // raise a JSONException from getString.
                statuss = jsonObject.has("status") ? jsonObject.getString("status") : "";
                statuscode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                timestamp = jsonObject.has("timestamp") ? jsonObject.getString("timestamp") : "";
                ipay_uuid = jsonObject.has("ipay_uuid") ? jsonObject.getString("ipay_uuid") : "";
                orderId = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                environment = jsonObject.has("environment") ? jsonObject.getString("environment") : "";
                // Only statuscode TXN continues to the OTP screen; for example a reply with
                // statuscode TXN and data holding otpReferenceID "R1" and hash "H" opens
                // KycOtpIPayActivity with those two values. A TXN reply without data does nothing.
                if (statuscode.equals("TXN")) {
                    if (jsonObject.has("data")) {
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        // The aadhaar value from the reply is read, but the intent below takes
                        // aadhaar from the form field instead.
                        aadhaar = jsonObject_data.has("aadhaar") ? jsonObject_data.getString("aadhaar") : "";
                        otpReferenceID = jsonObject_data.has("otpReferenceID") ? jsonObject_data.getString("otpReferenceID") : "";
                        hash = jsonObject_data.has("hash") ? jsonObject_data.getString("hash") : "";
                        // The next screen gets the trimmed form values plus the otpReferenceID and
                        // hash from the reply.
                        Intent intent = new Intent(CONTEXT, KycOtpIPayActivity.class);
                        intent.putExtra("aadhaar", inputaadhaar.getText().toString().trim());
                        intent.putExtra("pancard", inputpancard.getText().toString().trim());
                        intent.putExtra("email", inputEmail.getText().toString().trim());
                        intent.putExtra("acno", inputAcount.getText().toString().trim());
                        intent.putExtra("ifsc", inputIFSC.getText().toString().trim());
                        intent.putExtra("otpReferenceID", otpReferenceID);
                        intent.putExtra("hash", hash);
                        ((Activity) CONTEXT).startActivity(intent);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                } else {
                    // Any other statuscode shows a warning with statuscode as the title and status
                    // as the text; for example statuscode ERR with status "Invalid PAN" shows
                    // title ERR.
                    new FancyAlertDialogs.Builder(CONTEXT)
                            .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                            .setTitle(statuscode)
                            .setMessage(statuss)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                            .setAnimation(Animation.POP).isCancellable(false)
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
            } else if (status.equals("SUCCESS")) {

            } else if (status.equals("FAILED")) {
                // A FAILED reply shows the raw status as the title and the message as the body,
                // with failure colours and icon; both buttons only close the dialog.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.FAILED))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.FAILED))
                        .setAnimation(Animation.POP).isCancellable(false)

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
            } else if (status.equals("ERROR")) {
                // ERROR uses the generic oops title with the message as the body.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)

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
            } else {
                // Any status not matched above gets the same warning dialog as ERROR.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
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
            // Also catches a JSONException when an UPDATE message is not valid JSON; the user then
            // sees no dialog.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * The isShowing guard stops a second show call on an already visible dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so onStatus can call it even if no dialog was opened.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        // onCreate makes the first binding and onStart does not bind, so returning from a stopped
        // state relies on this method to restore mService.
        super.onRestart();
        // onStop unbound the service, so it is bound again on the way back.
        if (!mBound) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // mBound is cleared here by hand because onServiceDisconnected is not called for an
        // explicit unbind.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * One watcher per field, keyed by the view it was built with; after each edit it re-runs that
     * field's check, so errors update as the user types.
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
                // Text that trims to empty only hides the error, so clearing a field does not show
                // a "required" message; that message appears only when submitting.
                switch (view.getId()) {
                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateMobileNumber();
                        } else {
                            errorinputNumber.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pancard:
                        if (!inputpancard.getText().toString().trim().isEmpty()) {
                            validatePanCard();
                        } else {
                            errorinputpancard.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        if (!inputaadhaar.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            errorinputaadhaar.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorinputEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_acnumber:
                        if (!inputAcount.getText().toString().trim().isEmpty()) {
                            validateAccount();
                        } else {
                            errorinputAcount.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_ifsc:
                        if (!inputIFSC.getText().toString().trim().isEmpty()) {
                            validateifsc();
                        } else {
                            errorinputIfsc.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions from live checks are recorded without the TAG log line used
                // elsewhere.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The binder cast to LocalBinder works because the service runs in the same process and
        // returns its own binder type.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost unexpectedly; clearing mService and
            // mBound lets onRestart bind again.
            mService = null;
            mBound = false;
        }
    };

    /**
     * Only fine location is checked; coarse location alone counts as not granted.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The rationale flag is true when the user denied the permission before without blocking
     * further prompts; the request is then sent only after they tap OK on an indefinite Snackbar.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user before asking again.
        if (shouldProvideRationale) {
            // The Snackbar is attached to the coordinator2 view, not the coordinatorLayout field.
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission.
            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call comes first, and every branch below runs only for this screen's request
        // code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // Only the fine-location request code is handled; other codes pass through with no action.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    // Granting permission does not switch location on, so the settings prompt
                    // follows when it is off.
                    showSettingDialog();
                }
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens the system app-details screen, where the user can grant
                                // the permission by hand after denying it.
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                KYCIPayActivity.this.startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Builds a high-accuracy request only to ask Google Play services whether current device
     * settings satisfy it. On success nothing happens; when the failure is RESOLUTION_REQUIRED the
     * system dialog opens, and its answer arrives in onActivityResult with REQUEST_CHECK_SETTINGS.
     */
    private void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: 10000 is a 10 second normal interval and 5000 a 5 second
        // fastest one.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();
        try {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is cast to ApiException to read the settings status
                            // code.
                            int statusCode = ((ApiException) e).getStatusCode();
                            // Only RESOLUTION_REQUIRED is handled; other codes end without any
                            // message.
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Opens the system dialog that lets the user turn location
                                        // on without leaving the app.
                                        rae.startResolutionForResult(KYCIPayActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the location-settings answer is handled; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only RESULT_OK, meaning the user accepted the settings change, starts updates; a
            // refusal leaves location off with no message.
            if (resultCode ==  RESULT_OK) {
                try {
                    // Any exception from starting updates on the service is printed and recorded
                    // rather than crashing the screen.
                    mService.requestLocationUpdates();
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }


}

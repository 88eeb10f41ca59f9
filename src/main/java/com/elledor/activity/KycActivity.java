/*
 * Runs the KYC profile screen. It fills a form from the cached login response and session, lets
 * the user pick up to eight document images, runs field verification for mobile, email, Aadhaar,
 * PAN, GSTIN, bank account and voter ID, and submits the whole profile. Every server call goes
 * through a request-manager singleton with this activity as the RequestListener, so all results
 * come back to onStatus. onStatus dispatches on the status string and usually calls userLogin or
 * refresh so the form is redrawn from fresh session data. refresh decides which fields stay
 * editable from the KYC status, and OTP steps pass through Verify, onStatus and the two OTP
 * dialogs.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.crop.ImageViewExtensionKt;
import com.elledor.ekokyc.RequestOtp;
import com.elledor.ekokyc.RequestOtpVerify;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.login.LoginResponse;
import com.elledor.requestmanager.KycUpdateRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.LogoutRequest;
import com.elledor.requestmanager.VerifyRequest;
import com.elledor.utilities.ValidationUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements View.OnClickListener so a single onClick serves every button that refresh registers,
 * and RequestListener so the request managers can report back through onStatus. Both roles are
 * bound to this instance. Callbacks therefore act on whatever views the most recent refresh looked
 * up and stored in the fields below.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Used as the Crashlytics log line in every catch block, so a recorded exception can be traced
     * to this screen.
     */
    public static final String TAG = "KycActivity";
    public static long BACK_PRESS;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public Context CONTEXT;

    /**
     * Snapshot of the login response taken from the session. onCreate reads it once and each
     * refresh reads it again, so the form only reflects a userLogin reply after refresh runs. Its
     * Kyc block holds, for each verifiable field, the Enabled, Verify, Isverified, Ismandatory,
     * Minlength and Maxlength values that both refresh and the validators read.
     */
    public LoginResponse LOGINRESPONSE;
    public TextInputLayout inputLayoutFirstname, inputLayoutMiddlename, inputLayoutLastname, inputLayoutMobile, inputLayoutEmail, inputLayoutdob, inputLayoutPincode, inputLayoutAddress, inputLayoutDistrict, inputLayoutCity, inputLayoutState, inputLayoutAadhaar, inputLayoutPan, inputLayoutgst, inputLayoutvoter, inputLayoutifsc, inputLayoutbank, inputLayoutOutletname;
    public EditText inputFirstname, inputMiddlename, inputLastname, inputMobile, inputEmail, inputdob, inputPincode, inputAddress, inputDistrict, inputCity, inputState, inputAadhaar, inputPan, inputgst, inputvoter, inputifsc, inputbank, inputOutletname;
    public TextView kycstatus, reason;
    public ImageView thumb;
    public ImageView adhaarfront, aadhaarback, photo, pan, gst, shop, bankpassbook, passport;
    public ImageView camera1, camera2, camera3, camera4, camera5, camera6, camera7, camera8;
    public TextView text1, text2, text3, text4, text5, text6, text7, text8;
    /**
     * Images picked in this screen, one per upload tile. Only onActivityResult sets them, so they
     * stay null until the user picks. A null bitmap is sent as an empty string by getStringImage.
     * The Aadhaar front, Aadhaar back, photo and PAN bitmaps are required by the upload chain in
     * onClick; the other four may stay null.
     */
    public Bitmap bitmap_aadhaar_front = null, bitmap_aadhaar_back = null, bitmap_pancardcopy = null, bitmap_photo = null, bitmap_shop = null, bitmap_gst = null, bitmap_bankpassbook = null, bitmap_passport = null;
    public Calendar calendar;
    /**
     * Day, zero-based month and year that the date picker opens on. refresh replaces these
     * defaults with today's date, and each picker selection stores the chosen date, so reopening
     * the picker starts from the last choice.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2022;
    public android.app.DatePickerDialog DatePickerDialog;
    /**
     * Shared listener taken from AppConfig at creation. It may be null, which is why onStatus
     * checks it before notifying it on SUCCESS.
     */
    public BalUpdateListener balUpdateListener;
    /**
     * One progress dialog shared by every request that shows it. showDialog and hideDialog guard
     * it with isShowing.
     */
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    /**
     * Launch mode taken from the SELECTTYPE extra, default "false". onCreate compares it with
     * "true" to decide on the launch OTP request. refresh and the UPDATE dialog compare it with
     * "JAI" to show the logout button and to choose where to go after a successful submit.
     */
    public String TYPE = "false";
    public Intent intent;
    public Common common;

    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Request codes passed to ImagePicker, one per upload tile. onClick starts the picker with the
     * tile's code, and onActivityResult switches on the same code to choose the ImageView and
     * bitmap field that receive the result. Each code must stay unique and paired with the same
     * tile in both places.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE = 101;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO = 102;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE = 103;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR = 104;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE = 105;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX = 106;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN = 107;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT = 108;

    /**
     * URI of the most recently picked image, whichever tile it was for. Each case in
     * onActivityResult overwrites it.
     */
    public Uri mCameraUri;

    static {
        // Lets AppCompat load vector drawables from resources. A static initializer runs this once
        // when the class loads, before onCreate inflates any layout that uses vector icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the session helpers, the progress dialog and the toolbar, draws the form from cached
     * data, then asks the server for fresh login data. The keyboard mode is set to always-hidden
     * before inflation so the form opens without the keyboard. requestFocus later switches it to
     * always-visible when a validator points at a field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        // This SessionManager is bound to the activity so it can apply cutout handling to this
        // window and its decor view. The session field below is created separately from the
        // application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        // requestListener is this activity, so every request manager called later hands its result
        // to onStatus.
        CONTEXT = KycActivity.this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        LOGINRESPONSE = session.LOGIN_RESPONSE();
        // The user cannot cancel the progress dialog. Only hideDialog, called at the top of
        // onStatus, closes it, so each request that shows it relies on a callback arriving.
        pDialog = new ProgressDialog(KycActivity.this);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar title comes from a string resource, and the navigation arrow routes to
        // onBackPressed just like the system back key.
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // refresh fills the form from the cached session before the userLogin reply arrives. At
        // this point TYPE still holds its default, because the extras are read below. The logout
        // button is therefore hidden on this first pass and is only shown by a later refresh for a
        // "JAI" launch.
        refresh();
        userLogin();
        try {
            // When the intent has extras, TYPE takes the SELECTTYPE value. With no extras it keeps
            // "false".
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                TYPE = (String) extras.get(AppConfig.SELECTTYPE);
            }

            // The launch OTP is requested only when TYPE is "true", at least one of the two
            // session feature flags reads "true", and the login response's approval flag is false.
            // The reply arrives in onStatus, where statuses 1282 and 302 open OTPDialog.
            if (TYPE.equals("true")) {
                if (session.getEnableImps_EKO().equals("true") || session.getEnableaeps().equals("true")) {
                    if (!LOGINRESPONSE.isIsekokycapproved()) {
                        RequestOTP();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during setup is printed and reported to Crashlytics with TAG, and the
            // activity stays open showing whatever was drawn so far.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Rebinds every view and repaints the form from the latest session and login response.
     * onCreate calls it, and onStatus calls it again on SUCCESS, so it reassigns view fields and
     * listeners each time. The work has three stages: prefilling fields, per-field verification
     * controls, and a KYC-status block that decides which fields and uploads stay editable. An
     * exception at any step abandons the remaining steps and is only logged.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    public final void refresh() {
        try {

            // Read again here rather than trusting the field, so a refresh after a login reply
            // sees whatever the session now holds.
            LOGINRESPONSE = session.LOGIN_RESPONSE();

            // Only a "JAI" launch shows the logout button. The listener below is attached either
            // way; onClick routes it to Logout(true).
            if (TYPE.equals("JAI")) {
                findViewById(R.id.logout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.logout).setVisibility(View.GONE);
            }
            findViewById(R.id.logout).setOnClickListener(this);

            thumb = findViewById(R.id.thumb);
            kycstatus = findViewById(R.id.kyc_status);
            reason = findViewById(R.id.kyc_reason);

            // First, last and outlet names and date of birth come from session getters. The middle
            // name and the address fields come from the login response.
            inputLayoutFirstname = findViewById(R.id.input_layout_firstname);
            inputFirstname = findViewById(R.id.input_firstname);
            inputFirstname.setText(session.getUSER_FIRST());

            inputLayoutMiddlename = findViewById(R.id.input_layout_middlename);
            inputMiddlename = findViewById(R.id.input_middlename);
            inputMiddlename.setText(LOGINRESPONSE.getMiddlename());

            inputLayoutLastname = findViewById(R.id.input_layout_lastname);
            inputLastname = findViewById(R.id.input_lastname);
            inputLastname.setText(session.getUSER_LAST());

            inputLayoutOutletname = findViewById(R.id.input_layout_outletname);
            inputOutletname = findViewById(R.id.input_outletname);
            inputOutletname.setText(session.getUSER_OUTLETNAME());

            inputLayoutdob = findViewById(R.id.input_layout_dob);
            inputdob = findViewById(R.id.input_dob);
            inputdob.setText(session.getUSER_DBO());
            // The date of birth cannot be typed. The field is disabled, and only the picker opened
            // from the calender button writes to it.
            inputdob.setFocusable(false);
            inputdob.setEnabled(false);
            // Seeds the picker with today's date. Calendar.MONTH is zero-based, which matches what
            // DatePickerDialog expects, so January is 0.
            calendar = Calendar.getInstance();
            DD1 = calendar.get(Calendar.DATE);
            MM1 = calendar.get(Calendar.MONTH);
            YYYY1 = calendar.get(Calendar.YEAR);

            inputLayoutPincode = findViewById(R.id.input_layout_pincode);
            inputPincode = findViewById(R.id.input_pincode);
            inputPincode.setText(LOGINRESPONSE.getPincode());

            inputLayoutAddress = findViewById(R.id.input_layout_address);
            inputAddress = findViewById(R.id.input_address);
            inputAddress.setText(LOGINRESPONSE.getAddress());

            inputLayoutDistrict = findViewById(R.id.input_layout_district);
            inputDistrict = findViewById(R.id.input_district);
            inputDistrict.setText(LOGINRESPONSE.getDistrict());

            inputLayoutCity = findViewById(R.id.input_layout_city);
            inputCity = findViewById(R.id.input_city);
            inputCity.setText(LOGINRESPONSE.getCity());

            inputLayoutState = findViewById(R.id.input_layout_state);
            inputState = findViewById(R.id.input_state);
            inputState.setText(LOGINRESPONSE.getState());

            // Each of the seven verifiable fields follows the same pattern. Its row is shown only
            // when the Kyc entry is Enabled, its hint comes from Title and its text from Value,
            // and the Verify and Isverified pair chooses between a verify button, a verified
            // badge, or neither.
            if (LOGINRESPONSE.getKyc().Mobileverify.Enabled) {
                findViewById(R.id.mobileverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.mobileverify).setVisibility(View.GONE);
            }
            inputLayoutMobile = findViewById(R.id.input_layout_mobile);
            inputMobile = findViewById(R.id.input_mobile);
            inputLayoutMobile.setHint(LOGINRESPONSE.getKyc().Mobileverify.Title);
            inputMobile.setText(LOGINRESPONSE.getKyc().Mobileverify.Value);
            // The mobile field is locked before the verification branch, so it is never editable
            // here, whatever the verification state. Locking takes several calls because each
            // closes a different path: disabling and unfocusing stop touch editing, a null key
            // listener stops key input, and the transparent background removes the edit underline
            // so the value reads as plain text.
            inputMobile.setSelection(inputMobile.length());
            inputMobile.setFocusable(false);
            inputMobile.setEnabled(false);
            inputMobile.setCursorVisible(false);
            inputMobile.setKeyListener(null);
            inputMobile.setBackgroundColor(Color.TRANSPARENT);
            // Verify true with Isverified false shows the verify button. Both true shows the
            // verified badge. Both false hides both. The fourth combination, Verify false with
            // Isverified true, matches no branch and leaves both views as the layout or an earlier
            // refresh set them.
            if (LOGINRESPONSE.getKyc().Mobileverify.Verify == true && LOGINRESPONSE.getKyc().Mobileverify.Isverified == false) {
                findViewById(R.id.verify_mob).setVisibility(View.VISIBLE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Mobileverify.Verify == true && LOGINRESPONSE.getKyc().Mobileverify.Isverified == true) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.VISIBLE);
                inputMobile.setSelection(inputMobile.length());
                inputMobile.setFocusable(false);
                inputMobile.setEnabled(false);
                inputMobile.setCursorVisible(false);
                inputMobile.setKeyListener(null);
                inputMobile.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Mobileverify.Verify == false && LOGINRESPONSE.getKyc().Mobileverify.Isverified == false) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            }


            if (LOGINRESPONSE.getKyc().Emailidverify.Enabled) {
                findViewById(R.id.emailverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.emailverify).setVisibility(View.GONE);
            }
            inputLayoutEmail = findViewById(R.id.input_layout_email);
            inputEmail = findViewById(R.id.input_email);
            inputLayoutEmail.setHint(LOGINRESPONSE.getKyc().Emailidverify.Title);
            inputEmail.setText(LOGINRESPONSE.getKyc().Emailidverify.Value);
            // Same three-way choice as for mobile. When verified, the email field is locked so the
            // verified address cannot be edited before a resubmit.
            if (LOGINRESPONSE.getKyc().Emailidverify.Verify == true && LOGINRESPONSE.getKyc().Emailidverify.Isverified == false) {
                findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Emailidverify.Verify == true && LOGINRESPONSE.getKyc().Emailidverify.Isverified == true) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.VISIBLE);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Emailidverify.Verify == false && LOGINRESPONSE.getKyc().Emailidverify.Isverified == false) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            }

            if (LOGINRESPONSE.getKyc().Aadhaarverify.Enabled) {
                findViewById(R.id.aadhaarverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.aadhaarverify).setVisibility(View.GONE);
            }
            inputLayoutAadhaar = findViewById(R.id.input_layout_aadhaar);
            inputAadhaar = findViewById(R.id.input_aadhaarnumber);
            inputLayoutAadhaar.setHint(LOGINRESPONSE.getKyc().Aadhaarverify.Title);
            inputAadhaar.setText(LOGINRESPONSE.getKyc().Aadhaarverify.Value);
            // Aadhaar follows the same pattern. The live text watcher still runs on a locked
            // field, but with key input removed the text no longer changes, so it stays quiet.
            if (LOGINRESPONSE.getKyc().Aadhaarverify.Verify == true && LOGINRESPONSE.getKyc().Aadhaarverify.Isverified == false) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.VISIBLE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Aadhaarverify.Verify == true && LOGINRESPONSE.getKyc().Aadhaarverify.Isverified == true) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.VISIBLE);
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Aadhaarverify.Verify == false && LOGINRESPONSE.getKyc().Aadhaarverify.Isverified == false) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            }

            if (LOGINRESPONSE.getKyc().Pancardverify.Enabled) {
                findViewById(R.id.panverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.panverify).setVisibility(View.GONE);
            }
            inputLayoutPan = findViewById(R.id.input_layout_pan);
            inputPan = findViewById(R.id.input_pan);
            inputLayoutPan.setHint(LOGINRESPONSE.getKyc().Pancardverify.Title);
            inputPan.setText(LOGINRESPONSE.getKyc().Pancardverify.Value);
            // PAN follows the same pattern; a verified PAN is locked so the value checked by the
            // server is the one submitted.
            if (LOGINRESPONSE.getKyc().Pancardverify.Verify == true && LOGINRESPONSE.getKyc().Pancardverify.Isverified == false) {
                findViewById(R.id.verify_pan).setVisibility(View.VISIBLE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Pancardverify.Verify == true && LOGINRESPONSE.getKyc().Pancardverify.Isverified == true) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.VISIBLE);
                inputPan.setSelection(inputPan.length());
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Pancardverify.Verify == false && LOGINRESPONSE.getKyc().Pancardverify.Isverified == false) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            }

            if (LOGINRESPONSE.getKyc().Gstinverify.Enabled) {
                findViewById(R.id.gstverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gstverify).setVisibility(View.GONE);
            }
            inputLayoutgst = findViewById(R.id.input_layout_gst);
            inputgst = findViewById(R.id.input_gst);
            inputLayoutgst.setHint(LOGINRESPONSE.getKyc().Gstinverify.Title);
            inputgst.setText(LOGINRESPONSE.getKyc().Gstinverify.Value);
            // GSTIN follows the same pattern as the other verifiable fields.
            if (LOGINRESPONSE.getKyc().Gstinverify.Verify == true && LOGINRESPONSE.getKyc().Gstinverify.Isverified == false) {
                findViewById(R.id.verify_gst).setVisibility(View.VISIBLE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Gstinverify.Verify == true && LOGINRESPONSE.getKyc().Gstinverify.Isverified == true) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.VISIBLE);
                inputgst.setSelection(inputgst.length());
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Gstinverify.Verify == false && LOGINRESPONSE.getKyc().Gstinverify.Isverified == false) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            }

            // The bank entry also controls the IFSC row, because verifying a bank account sends
            // the account number and IFSC together.
            if (LOGINRESPONSE.getKyc().Bankacverify.Enabled) {
                findViewById(R.id.bankverify).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_ifsc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankverify).setVisibility(View.GONE);
                findViewById(R.id.bank_ifsc).setVisibility(View.GONE);
            }
            inputLayoutbank = findViewById(R.id.input_layout_bank);
            inputbank = findViewById(R.id.input_bank);
            inputLayoutbank.setHint(LOGINRESPONSE.getKyc().Bankacverify.Title);
            // The bank text comes from Number and Ifsc rather than Value. When verified, both
            // fields are locked together below.
            inputbank.setText(LOGINRESPONSE.getKyc().Bankacverify.Number);
            inputLayoutifsc = findViewById(R.id.input_layout_ifsc);
            inputifsc = findViewById(R.id.input_ifsc);
            inputifsc.setText(LOGINRESPONSE.getKyc().Bankacverify.Ifsc);
            if (LOGINRESPONSE.getKyc().Bankacverify.Verify == true && LOGINRESPONSE.getKyc().Bankacverify.Isverified == false) {
                findViewById(R.id.verify_bank).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Bankacverify.Verify == true && LOGINRESPONSE.getKyc().Bankacverify.Isverified == true) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.VISIBLE);
                inputbank.setSelection(inputbank.length());
                inputbank.setFocusable(false);
                inputbank.setEnabled(false);
                inputbank.setCursorVisible(false);
                inputbank.setKeyListener(null);
                inputbank.setBackgroundColor(Color.TRANSPARENT);

                inputifsc.setSelection(inputifsc.length());
                inputifsc.setFocusable(false);
                inputifsc.setEnabled(false);
                inputifsc.setCursorVisible(false);
                inputifsc.setKeyListener(null);
                inputifsc.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Bankacverify.Verify == false && LOGINRESPONSE.getKyc().Bankacverify.Isverified == false) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            }

            if (LOGINRESPONSE.getKyc().Voteridverify.Enabled) {
                findViewById(R.id.voterverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.voterverify).setVisibility(View.GONE);
            }
            inputLayoutvoter = findViewById(R.id.input_layout_voter);
            inputvoter = findViewById(R.id.input_voter);
            inputLayoutvoter.setHint(LOGINRESPONSE.getKyc().Voteridverify.Title);
            inputvoter.setText(LOGINRESPONSE.getKyc().Voteridverify.Value);
            // Voter ID follows the same pattern; its verify button sends code 9 through Verify.
            if (LOGINRESPONSE.getKyc().Voteridverify.Verify == true && LOGINRESPONSE.getKyc().Voteridverify.Isverified == false) {
                findViewById(R.id.verify_voter).setVisibility(View.VISIBLE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            } else if (LOGINRESPONSE.getKyc().Voteridverify.Verify == true && LOGINRESPONSE.getKyc().Voteridverify.Isverified == true) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.VISIBLE);
                inputvoter.setSelection(inputvoter.length());
                inputvoter.setFocusable(false);
                inputvoter.setEnabled(false);
                inputvoter.setCursorVisible(false);
                inputvoter.setKeyListener(null);
                inputvoter.setBackgroundColor(Color.TRANSPARENT);
            } else if (LOGINRESPONSE.getKyc().Voteridverify.Verify == false && LOGINRESPONSE.getKyc().Voteridverify.Isverified == false) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            }


            // Verify buttons get listeners whether or not they are visible; hidden buttons cannot
            // be clicked. onClick validates the matching field and then calls Verify with that
            // field's code.
            findViewById(R.id.verify_mob).setOnClickListener(this);
            findViewById(R.id.verify_email).setOnClickListener(this);
            findViewById(R.id.verify_aadhaar).setOnClickListener(this);
            findViewById(R.id.verify_pan).setOnClickListener(this);
            findViewById(R.id.verify_gst).setOnClickListener(this);
            findViewById(R.id.verify_bank).setOnClickListener(this);
            findViewById(R.id.verify_voter).setOnClickListener(this);

            // Each upload tile has four parts: a clickable container (the …_click id), an
            // ImageView for the preview, a camera icon that becomes a PDF icon for PDF uploads,
            // and a caption. The ImageViews follow the tile ids aadhaar_front, aadhaar_back,
            // profile, pan, shop, gst, bankpassbook and passport.
            adhaarfront = findViewById(R.id.aadhaar_front_img);
            aadhaarback = findViewById(R.id.aadhaar_back_img);
            photo = findViewById(R.id.profile_img);
            pan = findViewById(R.id.pan_img);
            shop = findViewById(R.id.shop_img);
            gst = findViewById(R.id.gst_img);
            bankpassbook = findViewById(R.id.bankpassbook_img);
            passport = findViewById(R.id.passport_img);

            // camera1 to camera8 and text1 to text8 are numbered in the same tile order as the
            // request codes, so index n always belongs to request code 100 + n.
            camera1 = findViewById(R.id.camera1);
            camera2 = findViewById(R.id.camera2);
            camera3 = findViewById(R.id.camera3);
            camera4 = findViewById(R.id.camera4);
            camera5 = findViewById(R.id.camera5);
            camera6 = findViewById(R.id.camera6);
            camera7 = findViewById(R.id.camera7);
            camera8 = findViewById(R.id.camera8);

            text1 = findViewById(R.id.text1);
            text2 = findViewById(R.id.text2);
            text3 = findViewById(R.id.text3);
            text4 = findViewById(R.id.text4);
            text5 = findViewById(R.id.text5);
            text6 = findViewById(R.id.text6);
            text7 = findViewById(R.id.text7);
            text8 = findViewById(R.id.text8);

            // Every tile container opens the image picker through onClick. Status handling below
            // may make a container unclickable to keep an existing upload.
            findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
            findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
            findViewById(R.id.profile_click).setOnClickListener(this);
            findViewById(R.id.pan_click).setOnClickListener(this);
            findViewById(R.id.shop_click).setOnClickListener(this);
            findViewById(R.id.gst_click).setOnClickListener(this);
            findViewById(R.id.bankpassbook_click).setOnClickListener(this);
            findViewById(R.id.passport_click).setOnClickListener(this);

            text1 = findViewById(R.id.text1);
            // Settings flags decide which upload tiles appear. Only the first two tiles take their
            // caption from settings; the others keep the layout's text. Hiding a tile does not
            // change the image checks in onClick, which always require the first four bitmaps.
            if (session.SETTINGS_RESPONSE().isEnablekycaadhaarcopy()) {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.VISIBLE);
                text1.setText(session.SETTINGS_RESPONSE().getKycaadhaarcopyname());
            } else {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);
            }

            text2 = findViewById(R.id.text2);
            if (session.SETTINGS_RESPONSE().isEnablekyckycbusinessproof()) {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.VISIBLE);
                text2.setText(session.SETTINGS_RESPONSE().getKycbusinessproofname());
            } else {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycselfie()) {
                findViewById(R.id.profile_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.profile_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycpancardcopy()) {
                findViewById(R.id.pan_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.pan_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycphotoatshop()) {
                findViewById(R.id.shop_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.shop_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycgstcertificate()) {
                findViewById(R.id.gst_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gst_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablebankpassbook()) {
                findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankpassbook_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycpassportphoto()) {
                findViewById(R.id.passport_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.passport_click).setVisibility(View.GONE);
            }

            // The upload button is wired here, but its visibility is set by the status block
            // below.
            findViewById(R.id.btn_upload).setOnClickListener(this);
            findViewById(R.id.calender).setOnClickListener(this);
            // Aadhaar and PAN are validated live as the user types, through MyTextWatcher
            // instances tied to each field.
            inputAadhaar.addTextChangedListener(new KycActivity.MyTextWatcher(inputAadhaar));
            inputPan.addTextChangedListener(new KycActivity.MyTextWatcher(inputPan));

            // The session's KYC status string selects the screen mode. REQUIRED leaves every field
            // editable and shows the upload button. SCREENING and APPROVED lock the form and show
            // existing uploads read-only. REJECTED prefills and shows existing uploads but leaves
            // fields and tiles usable so the user can correct and resubmit. Any other status
            // changes nothing in this block.
            if (session.getKycStatus().equals("REQUIRED")) {
                thumb.setImageResource(R.drawable.ic_fingerprint_black);
                // The status word is appended to a localized prefix, so it appears exactly as
                // stored in the session, for example the prefix followed by REQUIRED.
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                reason.setText(session.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("SCREENING")) {
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor("#FF9900"));
                reason.setText(session.getKycRemark());

                // Fields are filled again before they are locked, so the read-only view shows
                // current session values even if the user had typed something before this refresh.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);
                inputMiddlename.setText(LOGINRESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);
                inputPincode.setText(LOGINRESPONSE.getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);
                inputAddress.setText(LOGINRESPONSE.getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);
                inputDistrict.setText(LOGINRESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);
                inputCity.setText(LOGINRESPONSE.getCity());
                inputCity.setSelection(inputCity.length());
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);
                inputState.setText(LOGINRESPONSE.getState());
                inputState.setSelection(inputState.length());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);

                // The verifiable text fields are locked here too, regardless of their own
                // verification state, because screening freezes the whole submission.
                inputEmail.setText(LOGINRESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
                inputAadhaar.setText(LOGINRESPONSE.getKyc().Aadhaarverify.Value);
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
                inputPan.setText(LOGINRESPONSE.getKyc().Pancardverify.Value);
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
                inputgst.setText(LOGINRESPONSE.getKyc().Gstinverify.Value);
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);

                // A stored upload is shown only when its path is non-empty. The full URL is
                // IMG_URL plus the stored path, and the extension is the text after the URL's last
                // dot. A path ending "front.pdf" gives "pdf": the tile gets a PDF icon, and
                // clicking the image opens the URL in an external viewer. A path ending
                // "front.jpg" is loaded into the ImageView by Picasso. The comparison is
                // case-sensitive, so "PDF" takes the image branch.
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // For an image upload, the tile container becomes unclickable so the
                        // picker cannot replace the shown image. The placeholder overlay (the
                        // …_hide view) is removed so the Picasso image is visible.
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(adhaarfront);
                    }
                }

                // Same PDF-or-image handling for the Aadhaar back tile, using the session's back
                // path.
                if (session.getKycAadhaarfilepathback().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(aadhaarback);
                    }
                }


                // Same handling for the profile picture tile, using the session's profile path.
                if (session.getKycProfilepicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(photo);
                    }
                }


                // Same handling for the PAN copy tile.
                if (session.getKycPancardfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(pan);
                    }
                }


                // Same handling for the shop photo tile.
                if (session.getKycShoppicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(shop);
                    }
                }


                // GST, passbook and passport paths come from the login response's Kyc block rather
                // than from session getters. They update only when LOGINRESPONSE is read again at
                // the top of refresh.
                if (LOGINRESPONSE.getKyc().getGstfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(gst);
                    }
                }


                if (LOGINRESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(bankpassbook);
                    }
                }


                if (LOGINRESPONSE.getKyc().getPassportphotofilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(passport);
                    }
                }


                // INVISIBLE rather than GONE keeps the button's space in the layout while
                // preventing a new submit during screening.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (session.getKycStatus().equals("REJECTED")) {
                // Rejected mode colours the status with AppConfig.FAILED and shows the session's
                // KYC remark alongside it.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.FAILED));
                reason.setText(session.getKycRemark());

                // Rejected mode only fills the fields, moves the cursor to the end and hides the
                // cursor. It does not disable or lock them, so the user can edit and resubmit.
                // Fields already locked by the verification section above stay locked.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                inputFirstname.setCursorVisible(false);
                inputMiddlename.setText(LOGINRESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setCursorVisible(false);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setCursorVisible(false);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setCursorVisible(false);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setCursorVisible(false);
                inputPincode.setText(LOGINRESPONSE.getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setCursorVisible(false);
                inputAddress.setText(LOGINRESPONSE.getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setCursorVisible(false);
                inputCity.setText(LOGINRESPONSE.getCity());
                inputCity.setSelection(inputCity.length());
                inputCity.setCursorVisible(false);
                inputState.setText(LOGINRESPONSE.getState());
                inputState.setSelection(inputState.length());
                inputState.setCursorVisible(false);

                inputEmail.setText(LOGINRESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setCursorVisible(false);
                inputAadhaar.setText(LOGINRESPONSE.getKyc().Aadhaarverify.Value);
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setCursorVisible(false);
                inputDistrict.setText(LOGINRESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setCursorVisible(false);
                inputPan.setText(LOGINRESPONSE.getKyc().Pancardverify.Value);
                inputPan.setSelection(inputPan.length());
                inputPan.setCursorVisible(false);
                inputgst.setText(LOGINRESPONSE.getKyc().Gstinverify.Value);
                inputgst.setSelection(inputgst.length());
                inputgst.setCursorVisible(false);


                // In rejected mode an image upload only loses its placeholder. The tile stays
                // clickable, so picking a new image replaces the server preview, and the new
                // bitmap is what the upload sends.
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(adhaarfront);
                    }
                }

                if (session.getKycAadhaarfilepathback().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(aadhaarback);
                    }
                }


                if (session.getKycProfilepicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(photo);
                    }
                }


                if (session.getKycPancardfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(pan);
                    }
                }


                if (session.getKycShoppicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(shop);
                    }
                }


                // GST, passbook and passport again come from the login response's Kyc block, as in
                // screening mode.
                if (LOGINRESPONSE.getKyc().getGstfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(gst);
                    }
                }


                if (LOGINRESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(bankpassbook);
                    }
                }


                if (LOGINRESPONSE.getKyc().getPassportphotofilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(passport);
                    }
                }


                // Rejected users can submit again, so the button is shown.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("APPROVED")) {
                // Approved mode colours the status with AppConfig.SUCCESS and then locks the form
                // exactly as screening does.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                reason.setText(session.getKycRemark());

                // Every field is filled and locked. A few skip the cursor-to-end step, which has
                // no visible effect once the field is disabled.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);
                inputMiddlename.setText(LOGINRESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);
                inputPincode.setText(LOGINRESPONSE.getPincode());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);
                inputAddress.setText(LOGINRESPONSE.getAddress());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);
                inputDistrict.setText(LOGINRESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);
                inputCity.setText(LOGINRESPONSE.getCity());
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);
                inputState.setText(LOGINRESPONSE.getState());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);

                inputEmail.setText(LOGINRESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
                inputAadhaar.setText(LOGINRESPONSE.getKyc().Aadhaarverify.Value);
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
                inputPan.setText(LOGINRESPONSE.getKyc().Pancardverify.Value);
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
                inputgst.setText(LOGINRESPONSE.getKyc().Gstinverify.Value);
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);


                // Existing uploads appear read-only as in screening: images lock their tile, and
                // PDFs open externally.
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(adhaarfront);
                    }
                }

                if (session.getKycAadhaarfilepathback().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(aadhaarback);
                    }
                }


                if (session.getKycProfilepicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(photo);
                    }
                }

                if (session.getKycPancardfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(pan);
                    }
                }


                if (session.getKycShoppicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(shop);
                    }
                }


                if (LOGINRESPONSE.getKyc().getGstfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(gst);
                    }
                }


                if (LOGINRESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(bankpassbook);
                    }
                }


                if (LOGINRESPONSE.getKyc().getPassportphotofilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGINRESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get()
                                .load(filename)
                                .into(passport);
                    }
                }


                // Approved users cannot resubmit. INVISIBLE keeps the layout spacing the same as
                // in the other modes.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any exception while drawing, such as a null Kyc entry, stops the remaining steps of
            // this refresh. It is only logged, so the screen keeps whatever was drawn before the
            // failure.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Single handler for every button registered in refresh, keyed by view id. Tiles open the
     * image picker with their request code, the upload button runs the full validation chain, and
     * each verify button validates its field and then calls Verify with that field's code. The
     * lint suppression covers switching on resource ids.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.aadhaar_front_click:
                    // Each tile passes its own request code so onActivityResult can put the picked
                    // image into the right ImageView and bitmap field.
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE);
                    break;
                case R.id.aadhaar_back_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                    break;
                case R.id.profile_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE);
                    break;
                case R.id.pan_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR);
                    break;
                case R.id.shop_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE);
                    break;
                case R.id.gst_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX);
                    break;
                case R.id.bankpassbook_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN);
                    break;
                case R.id.passport_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT);
                    break;
                case R.id.btn_upload:
                    // The checks run in this fixed order and stop at the first failure, which
                    // shows its own error or toast: verifiable fields first, then names, date,
                    // address parts, then the four required images. Each validator that fails sets
                    // its own message, so at most one error is raised per tap. Bank account and
                    // IFSC are not checked in this chain.
                    if (validateNumber()) {
                        if (validateEmail()) {
                            if (validateAadhaar()) {
                                if (validatePanCard()) {
                                    if (validateGST()) {
                                        if (validateVoterid()) {
                                            if (firstname()) {
                                                if (lastname()) {
                                                    if (outletname()) {
                                                        if (validateDateDOB()) {
                                                            if (validatePincode()) {
                                                                if (validateAddress()) {
                                                                    if (validateDistrict()) {
                                                                        if (validateCity()) {
                                                                            if (validateState()) {
                                                                                if (validateAadhaarFrontImg()) {
                                                                                    if (validateAadhaarBackImg()) {
                                                                                        if (validatePhotoImg()) {
                                                                                            if (validatePanImg()) {
                                                                                                // Arguments are positional, so this order must match
                                                                                                // userupdate's parameters: names, outlet, Aadhaar,
                                                                                                // PAN, dob, pincode, mobile, email, address, city,
                                                                                                // district, state, GST, voter, bank account, then
                                                                                                // the eight bitmaps with the PAN copy before the
                                                                                                // photo. Every text value is trimmed first.
                                                                                                userupdate(inputFirstname.getText().toString().trim(), inputMiddlename.getText().toString().trim(), inputLastname.getText().toString().trim(), inputOutletname.getText().toString().trim(), inputAadhaar.getText().toString().trim(), inputPan.getText().toString().trim(), inputdob.getText().toString().trim(), inputPincode.getText().toString().trim(), inputMobile.getText().toString().trim(), inputEmail.getText().toString().trim(), inputAddress.getText().toString().trim(), inputCity.getText().toString().trim(), inputDistrict.getText().toString().trim(), inputState.getText().toString().trim(), inputgst.getText().toString().trim(), inputvoter.getText().toString().trim(), inputbank.getText().toString().trim(), bitmap_aadhaar_front, bitmap_aadhaar_back, bitmap_pancardcopy, bitmap_photo, bitmap_shop, bitmap_gst, bitmap_bankpassbook, bitmap_passport);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case R.id.logout:
                    // The logout button always logs out on all devices.
                    Logout(true);
                    break;
                case R.id.calender:
                    // The picker opens only when the login response's status is REQUIRED or
                    // REJECTED, the two modes where the form can be edited. This reads
                    // LOGINRESPONSE, whereas refresh reads the session's status.
                    if (LOGINRESPONSE.getKycstatus().equals("REQUIRED") || LOGINRESPONSE.getKycstatus().equals("REJECTED")) {
                        setDateOne();
                    }
                    break;
                case R.id.verify_mob:
                    if (validateNumber()) {
                        // Code "0" asks the server to send an OTP for the mobile; the number typed
                        // here is only validated, because Verify ignores the value for this code.
                        // onStatus handles status "0" by opening OTP_MobDialog to collect the OTP.
                        Verify("0", inputMobile.getText().toString().trim(), "", "");
                    }
                    break;

                case R.id.verify_email:
                    // Code "2" starts email verification with the typed address. onStatus handles
                    // status "2" by opening the OTP prompt.
                    if (validateEmail()) {
                        Verify("2", inputEmail.getText().toString().trim(), "", "");
                    }
                    break;

                case R.id.verify_aadhaar:
                    if (validateAadhaar()) {
                        // Code "4" sends the Aadhaar number to start its OTP step. onStatus
                        // handles status "4" by reading the otpreference and hash.
                        Verify("4", inputAadhaar.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_pan:
                    if (validatePanCard()) {
                        // Code "6" verifies the PAN directly with no OTP step; the reply is
                        // handled with the other direct verifications in onStatus.
                        Verify("6", inputPan.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_gst:
                    if (validateGST()) {
                        // Code "7" verifies the GSTIN directly.
                        Verify("7", inputgst.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_bank:
                    // Bank verification needs both the account check and a non-empty IFSC. The
                    // IFSC travels in Verify's secondary argument.
                    if (validateBankAC()) {
                        if (validateBankIFSC()) {
                            Verify("8", inputbank.getText().toString().trim(), inputifsc.getText().toString().trim(), "");
                        }
                    }
                    break;
                case R.id.verify_voter:
                    if (validateVoterid()) {
                        // Code "9" verifies the voter ID directly.
                        Verify("9", inputvoter.getText().toString().trim(), "", "");
                    }
                    break;

            }
        } catch (Exception e) {
            // An exception in any handler, including one thrown by a validator without its own
            // try, is logged here and the tap has no further effect.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Required-text check used by the upload chain. A trimmed length under 1, meaning empty or
     * whitespace-only input, shows the error and focuses the field. A passing value clears the
     * error with setErrorEnabled(false), which also removes the layout's error space. An exception
     * counts as a failure.
     */
    public final boolean firstname() {
        try {
            if (inputFirstname.getText().toString().trim().length() < 1) {
                inputLayoutFirstname.setError(getString(R.string.err_msg_first_name));
                requestFocus(inputFirstname);
                return false;
            } else {
                inputLayoutFirstname.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same empty check as firstname, applied to the middle name field.
     */
    public final boolean middlename() {
        try {
            if (inputMiddlename.getText().toString().trim().length() < 1) {
                inputLayoutMiddlename.setError(getString(R.string.err_msg_middle_name));
                requestFocus(inputMiddlename);
                return false;
            } else {
                inputLayoutMiddlename.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same empty check, applied to the last name.
     */
    public final boolean lastname() {
        try {
            if (inputLastname.getText().toString().trim().length() < 1) {
                inputLayoutLastname.setError(getString(R.string.err_msg_last_name));
                requestFocus(inputLastname);
                return false;
            } else {
                inputLayoutLastname.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same empty check for the outlet name, with its own error string.
     */
    public final boolean outletname() {
        try {
            if (inputOutletname.getText().toString().trim().length() < 1) {
                inputLayoutOutletname.setError(getString(R.string.error_outlet));
                requestFocus(inputOutletname);
                return false;
            } else {
                inputLayoutOutletname.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks presence only: any non-blank pincode passes here, with no length or digit check.
     */
    private boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                inputLayoutPincode.setError(getString(R.string.err_msg_pincode));
                requestFocus(inputPincode);
                return false;
            } else {
                inputLayoutPincode.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Presence check for the address.
     */
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                inputLayoutAddress.setError(getString(R.string.err_msg_pincode));
                requestFocus(inputAddress);
                return false;
            } else {
                inputLayoutAddress.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Presence check for the district.
     */
    private boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                inputLayoutDistrict.setError(getString(R.string.err_msg_district));
                requestFocus(inputDistrict);
                return false;
            } else {
                inputLayoutDistrict.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Presence check for the city field.
     */
    public final boolean validateCity() {
        try {
            if (inputCity.getText().toString().trim().length() < 1) {
                inputLayoutCity.setError(getString(R.string.err_msg_taluk));
                requestFocus(inputCity);
                return false;
            } else {
                inputLayoutCity.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Presence check for the state field.
     */
    public final boolean validateState() {
        try {
            if (inputState.getText().toString().trim().length() < 1) {
                inputLayoutState.setError(getString(R.string.err_msg_state));
                requestFocus(inputState);
                return false;
            } else {
                inputLayoutState.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Skipped entirely unless Emailidverify.Ismandatory is true. When it is, the trimmed text must
     * match Android's email pattern. Unlike the other text checks, it does not move focus to the
     * field.
     */
    private boolean validateEmail() {
        try {
            if (LOGINRESPONSE.getKyc().Emailidverify.Ismandatory == true) {
                String email = inputEmail.getText().toString().trim();
                if (email.isEmpty() || !isValidEmail(email)) {
                    inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
                    return false;
                } else {
                    inputLayoutEmail.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Length limits come from the server's Kyc entry, and short and long input get different
     * messages. With Minlength 10 and Maxlength 10, "98765" fails as too short, eleven digits fail
     * as too long, and only ten characters pass. Only length is checked, not the characters. When
     * the mobile is not mandatory, every value passes.
     */
    private boolean validateNumber() {
        try {
            if (LOGINRESPONSE.getKyc().Mobileverify.Ismandatory == true) {
                if (inputMobile.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Mobileverify.Minlength) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_rbl_mobile));
                    requestFocus(inputMobile);
                    return false;
                } else if (inputMobile.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Mobileverify.Maxlength) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_rbl_valid_mobile));
                    requestFocus(inputMobile);
                    return false;
                } else {
                    inputLayoutMobile.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Length-only check against the Aadhaar entry's bounds, run both from onClick and on every
     * keystroke through MyTextWatcher. It has no try block, so an exception goes to whichever
     * caller invoked it, and both callers catch it.
     */
    private boolean validateAadhaar() {
        if (LOGINRESPONSE.getKyc().Aadhaarverify.Ismandatory == true) {
            if (inputAadhaar.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Aadhaarverify.Minlength) {
                inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_aadhaar));
                requestFocus(inputAadhaar);
                return false;
            } else if (inputAadhaar.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Aadhaarverify.Maxlength) {
                inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
                requestFocus(inputAadhaar);
                return false;
            } else {
                inputLayoutAadhaar.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Three checks in order: below Minlength, above Maxlength, then the format check from
     * ValidationUtils.validatePanNumber. The format check runs only once the length is inside the
     * bounds. Too long and badly formatted share one message.
     */
    private boolean validatePanCard() {
        if (LOGINRESPONSE.getKyc().Pancardverify.Ismandatory == true) {
            if (inputPan.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Pancardverify.Minlength) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_pan));
                requestFocus(inputPan);
                return false;
            } else if (inputPan.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Pancardverify.Maxlength) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
                requestFocus(inputPan);
                return false;
            } else if (!ValidationUtils.validatePanNumber(inputPan.getText().toString().trim())) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
                requestFocus(inputPan);
                return false;
            } else {
                inputLayoutPan.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Length bounds from the Gstinverify entry, enforced only when it is mandatory. Both failures
     * use the GST hint string as the error.
     */
    private boolean validateGST() {
        try {
            if (LOGINRESPONSE.getKyc().Gstinverify.Ismandatory == true) {
                if (inputgst.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Gstinverify.Minlength) {
                    inputLayoutgst.setError(getString(R.string.hint_kyc_gst));
                    requestFocus(inputgst);
                    return false;
                } else if (inputgst.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Gstinverify.Maxlength) {
                    inputLayoutgst.setError(getString(R.string.hint_kyc_gst));
                    requestFocus(inputgst);
                    return false;
                } else {
                    inputLayoutgst.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Length bounds from the Bankacverify entry. Called only from the bank verify button, not from
     * the upload chain.
     */
    public final boolean validateBankAC() {
        try {
            if (LOGINRESPONSE.getKyc().Bankacverify.Ismandatory == true) {
                if (inputbank.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Bankacverify.Minlength) {
                    inputLayoutbank.setError(getString(R.string.hint_kyc_bank));
                    requestFocus(inputbank);
                    return false;
                } else if (inputbank.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Bankacverify.Maxlength) {
                    inputLayoutbank.setError(getString(R.string.hint_kyc_bank));
                    requestFocus(inputbank);
                    return false;
                } else {
                    inputLayoutbank.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Requires a non-blank IFSC whatever the bank entry's Ismandatory value, so bank verification
     * always needs one.
     */
    public final boolean validateBankIFSC() {
        try {
            if (inputifsc.getText().toString().trim().length() < 1) {
                inputLayoutifsc.setError(getString(R.string.ifsc_code));
                requestFocus(inputifsc);
                return false;
            } else {
                inputLayoutifsc.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Length bounds from the Voteridverify entry, enforced only when it is mandatory. Used both in
     * the upload chain and by the voter verify button.
     */
    public final boolean validateVoterid() {
        try {

            if (LOGINRESPONSE.getKyc().Voteridverify.Ismandatory == true) {
                if (inputvoter.getText().toString().trim().length() < LOGINRESPONSE.getKyc().Voteridverify.Minlength) {
                    inputLayoutvoter.setError(getString(R.string.hint_kyc_voter));
                    requestFocus(inputvoter);
                    return false;
                } else if (inputvoter.getText().toString().trim().length() > LOGINRESPONSE.getKyc().Voteridverify.Maxlength) {
                    inputLayoutvoter.setError(getString(R.string.hint_kyc_voter));
                    requestFocus(inputvoter);
                    return false;
                } else {
                    inputLayoutvoter.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Opens a date picker seeded with DD1, MM1 and YYYY1. The selected date is written to the
     * date-of-birth field in the AppConfig.DD_MM_YYYY pattern.
     */
    private void setDateOne() {
        try {
            DatePickerDialog = new DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int date) {
                    // Builds a month/day/year string for the legacy Date parser. The picker's
                    // month is zero-based and Java adds month + 1 as integers before joining
                    // strings, so year 1990, month 4, date 7 gives "5/7/1990", which is 7 May
                    // 1990.
                    Date d = new Date(month + 1 + "/" + date + "/" + year);
                    // Locale.ENGLISH keeps digits and any month names independent of the device
                    // language, so the value sent to the server has one fixed form.
                    SimpleDateFormat format = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                    inputdob.setText(format.format(d));
                    // Stores the picked date so the next opening of the picker starts on it
                    // instead of today.
                    YYYY1 = year;
                    MM1 = month;
                    DD1 = date;
                }
            }, YYYY1, MM1, DD1);

            // Caps the picker at the current moment so a future birth date cannot be chosen.
            DatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            DatePickerDialog.show();
        } catch (Exception ex) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Two length checks on the trimmed date text: empty shows one message, and nine characters or
     * fewer shows another. For example, "01/02/2000" has ten characters and passes, while
     * "1/2/2000" has eight and fails. Content is not parsed.
     */
    public final boolean validateDateDOB() {
        if (inputdob.getText().toString().trim().length() < 1) {
            inputLayoutdob.setError(getString(R.string.err_msg_date));
            requestFocus(inputdob);
            return false;
        } else if (inputdob.getText().toString().trim().length() <= 9) {
            inputLayoutdob.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputdob);
            return false;
        } else {
            inputLayoutdob.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only bitmaps picked in this screen count. Server images shown by Picasso never set this
     * field, so resubmitting after a rejection needs the image picked again. The failure is shown
     * as a long toast because an image tile has no error slot.
     */
    public final boolean validateAadhaarFrontImg() {
        if (bitmap_aadhaar_front == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same check for the Aadhaar back tile's bitmap.
     */
    public final boolean validateAadhaarBackImg() {
        if (bitmap_aadhaar_back == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same check for the profile photo bitmap.
     */
    public final boolean validatePhotoImg() {
        if (bitmap_photo == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same check for the PAN copy bitmap; it is the last gate before userupdate runs.
     */
    public final boolean validatePanImg() {
        if (bitmap_pancardcopy == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same check for the shop photo bitmap; the upload chain in onClick does not include it.
     */
    public final boolean validateShopImg() {
        if (bitmap_shop == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Live validation keyed by the id of the view it was created for. Only the Aadhaar and PAN
     * fields have a case; any other view is ignored. Clearing a field to empty removes its error
     * instead of flagging it, and an exception from a validator is recorded without interrupting
     * typing.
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
            // Runs on every edit. With an Aadhaar Minlength of 12, the error shows from the first
            // digit until the twelfth. The validator's requestFocus call also switches the
            // keyboard mode to always-visible.
            switch (view.getId()) {
                case R.id.input_aadhaarnumber:
                    try {
                        // Empty input is treated as not yet entered, not as an error, so clearing
                        // the field removes any message left from earlier typing.
                        if (inputAadhaar.getText().toString().trim().length() == 0) {
                            inputLayoutAadhaar.setErrorEnabled(false);
                        } else {
                            validateAadhaar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.recordException(e);
                    }
                    break;

                case R.id.input_pan:
                    try {
                        if (inputPan.getText().toString().trim().length() == 0) {
                            inputLayoutPan.setErrorEnabled(false);
                        } else {
                            validatePanCard();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Moves focus to the failing field. Only if focus was actually taken does it switch the
     * keyboard mode to always-visible, which overrides the always-hidden mode from onCreate for
     * the rest of the activity's life.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Submits the full KYC profile. It checks connectivity, shows the blocking progress dialog,
     * encodes each bitmap on the calling thread, and posts the parameter map through the
     * KycUpdateRequest singleton. The result arrives in onStatus, which hides the dialog. Without
     * a network it shows a warning and sends nothing.
     */
    public final void userupdate(final String fname, final String mname, final String lname, String outletname, final String aadhaar, final String pan, final String dob, final String pincode, final String mobile, final String email, String address, String city, String district, String state, final String gst, String voter, String bankac, Bitmap aadhaarFront, Bitmap aadhaarBack, Bitmap pancopy, Bitmap photo, Bitmap shopphoto, Bitmap gstfile, Bitmap bankpass, Bitmap passport) {
        try {
            // Connectivity is checked before the dialog is shown, so the offline path never leaves
            // a progress dialog open.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                // Images that were not picked become empty strings, so every image key is always
                // present in the request, either with Base64 JPEG data or empty.
                String aadhaar_front = getStringImage(aadhaarFront);
                String aadhaar_back = getStringImage(aadhaarBack);
                String pancopy_img = getStringImage(pancopy);
                String photo_img = getStringImage(photo);
                String shop_img = getStringImage(shopphoto);
                String gst_img = getStringImage(gstfile);
                String bank_img = getStringImage(bankpass);
                String passport_img = getStringImage(passport);

                Map<String, String> dataParams = new HashMap<>();
                // The API token is read from the session on each call, so a token changed by a
                // logout applies to the next request.
                dataParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                dataParams.put(AppConfig.FNAME, fname);
                dataParams.put(AppConfig.MNAME, mname);
                dataParams.put(AppConfig.LNAME, lname);
                dataParams.put(AppConfig.OUTLETNAME, outletname);
                dataParams.put(AppConfig.MOBILE, mobile);
                dataParams.put(AppConfig.EMAIL, email);
                dataParams.put(AppConfig.DOB, dob);
                dataParams.put(AppConfig.PINCODE, pincode);
                dataParams.put(AppConfig.ADDRESS, address);
                dataParams.put(AppConfig.CITY, city);
                dataParams.put(AppConfig.DISTRICT, district);
                dataParams.put(AppConfig.STATE, state);
                dataParams.put(AppConfig.PARAM_AADHAAR_NUMBER, aadhaar);
                dataParams.put(AppConfig.PARAM_PANCARD_NO, pan);
                dataParams.put(AppConfig.PARAM_GSTIN_NO, gst);
                dataParams.put(AppConfig.VOTERID_NUMBER, voter);
                // Image keys carry the Base64 strings built above, in the same tile order as the
                // bitmaps passed in.
                dataParams.put(AppConfig.PARAM_AADHAAR_FRONT, aadhaar_front);
                dataParams.put(AppConfig.PARAM_AADHAAR_BACK, aadhaar_back);
                dataParams.put(AppConfig.PARAM_PANCOPY, pancopy_img);
                dataParams.put(AppConfig.PARAM_PROFILE, photo_img);
                dataParams.put(AppConfig.PARAM_SHOP, shop_img);
                dataParams.put(AppConfig.PARAM_GSTFILE, gst_img);
                dataParams.put(AppConfig.PARAM_BANKPASSBOOK, bank_img);
                dataParams.put(AppConfig.PARAM_PASSPORT, passport_img);
                dataParams.put(AppConfig.FORMAT, AppConfig.JSON);


                // The result reaches onStatus through requestListener. A successful update is
                // expected as status "UPDATE".
                KycUpdateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USER_UPDATEKYC_URL, dataParams);
            } else {
                // No-network path. The progress dialog was never shown here, so there is nothing
                // to hide.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Fetches the user's login data again, using the stored user name and an empty parameter map.
     * It shows no progress dialog. The reply is handled in onStatus, where SUCCESS triggers
     * refresh. It is called at start-up, after a KYC update reply, and after each verification
     * reply that carries a message.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> stringMap = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, stringMap);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Asks the server for an OTP with only the API token and format. It shows no progress dialog.
     * The reply comes to onStatus, where statuses 1282 and 302 open OTPDialog.
     */
    public final void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> dataParams = new HashMap<>();
                dataParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                dataParams.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtp.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REQUEST_OTP, dataParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Sends the OTP typed in OTPDialog to the VERIFYUSER endpoint, with the progress dialog shown
     * until onStatus answers.
     */
    public final void OTPVerify(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> dataParams = new HashMap<>();
                dataParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                dataParams.put(AppConfig.OTP, otp);
                dataParams.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtpVerify.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYUSER, dataParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Single entry point for every field verification, selected by the field code string. Codes 0,
     * 2 and 4 start an OTP for mobile, email and Aadhaar; 1, 3 and 5 submit that OTP; 6 to 9
     * verify PAN, GSTIN, bank account and voter ID directly. The code is also passed to
     * VerifyRequest with the request.
     */
    public final void Verify(String field, String value, String secondary, String hash) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> dataParams = new HashMap<>();
                dataParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                dataParams.put(AppConfig.FORMAT, AppConfig.JSON);

                // The mobile send step carries only the token and format; the value argument is
                // not sent for code 0.
                if (field.equals("0")) {
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_MOBILENUMBER_SENDOTP, dataParams, field);
                } else if (field.equals("1")) {
                    // Code 1 submits the mobile OTP together with the otpreference and hash from
                    // the send step, which OTP_MobDialog carries over from onStatus.
                    dataParams.put(AppConfig.OTP, value);
                    dataParams.put(AppConfig.OTPREFERENCE, secondary);
                    dataParams.put(AppConfig.HASH, hash);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_MOBILENUMBER_VERIFYOTP, dataParams, field);
                } else if (field.equals("2")) {
                    // The email send step carries the typed address.
                    dataParams.put(AppConfig.EMAIL, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_EMAIL_SENDOTP, dataParams, field);
                } else if (field.equals("3")) {
                    // The email OTP is submitted without a reference or hash, which is why the
                    // email send reply needs no data object.
                    dataParams.put(AppConfig.OTP, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_EMAIL_VERIFYOTP, dataParams, field);
                } else if (field.equals("4")) {
                    // The Aadhaar send step carries the Aadhaar number.
                    dataParams.put(AppConfig.AADHAAR_NUMBER, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_AADHAAR_SENDOTP, dataParams, field);
                } else if (field.equals("5")) {
                    // Code 5 mirrors code 1 for Aadhaar: OTP plus the otpreference and hash from
                    // the Aadhaar send reply.
                    dataParams.put(AppConfig.OTP, value);
                    dataParams.put(AppConfig.OTPREFERENCE, secondary);
                    dataParams.put(AppConfig.HASH, hash);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_AADHAAR_VERIFYOTP, dataParams, field);
                } else if (field.equals("6")) {
                    // Direct PAN verification; no OTP prompt follows.
                    dataParams.put(AppConfig.PANCARD_NO, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_PAN, dataParams, field);
                } else if (field.equals("7")) {
                    dataParams.put(AppConfig.GSTIN, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_GST, dataParams, field);
                } else if (field.equals("8")) {
                    // The bank account uses both slots: the account number as value and the IFSC
                    // as secondary.
                    dataParams.put(AppConfig.ACNUMBER, value);
                    dataParams.put(AppConfig.IFSC_CODE, secondary);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_BANKAC, dataParams, field);
                } else if (field.equals("9")) {
                    // Direct voter ID verification.
                    dataParams.put(AppConfig.VOTERID_NUMBER, value);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_VOTERID, dataParams, field);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Logs the user out through LogoutRequest. onStatus handles the "LOGOUT" reply by resetting
     * the token and opening LoginActivity.
     */
    public void Logout(final boolean alldevice) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> dataParams = new HashMap<>();
                dataParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                dataParams.put(AppConfig.FORMAT, AppConfig.JSON);
                // The flag selects the all-devices endpoint or the single-session one. The logout
                // button always passes true.
                if (alldevice) {
                    LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, dataParams);
                } else {
                    LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, dataParams);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Central callback for every request this activity starts, dispatched on the status string.
     * Branches cover the KYC submit (UPDATE), logout, fresh login data (SUCCESS), the launch OTP,
     * field-verification replies keyed by the Verify codes, and failures. Anything unmatched shows
     * a warning with the raw message.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            // Hidden first, so every reply closes the progress dialog, including replies to
            // requests that never showed it.
            hideDialog();

            if (status.equals("UPDATE")) {
                // Starts a login refresh before the dialog is built, so the session can update
                // while the dialog is open. The buttons read the session's KYC status only when
                // pressed.
                userLogin();
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // For a "JAI" launch both buttons navigate. APPROVED goes to
                                // CustomActivity; any other status restarts this screen with the
                                // "JAI" extra so it is drawn from scratch. For other launch types
                                // the dialog just closes and the form stays.
                                if (TYPE.equals("JAI")) {
                                    if (session.getKycStatus().equals("APPROVED")) {
                                        startActivity(new Intent(CONTEXT, CustomActivity.class));
                                        ((Activity) CONTEXT).finish();
                                    } else {
                                        Intent intent = new Intent(CONTEXT, KycActivity.class);
                                        intent.putExtra(AppConfig.SELECTTYPE, "JAI");
                                        ((Activity) CONTEXT).startActivity(intent);
                                        ((Activity) CONTEXT).finish();
                                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The negative button repeats the positive button's navigation, so
                                // for a "JAI" launch either choice leaves this screen.
                                if (TYPE.equals("JAI")) {
                                    if (session.getKycStatus().equals("APPROVED")) {
                                        startActivity(new Intent(CONTEXT, CustomActivity.class));
                                        ((Activity) CONTEXT).finish();
                                    } else {
                                        Intent intent = new Intent(CONTEXT, KycActivity.class);
                                        intent.putExtra(AppConfig.SELECTTYPE, "JAI");
                                        ((Activity) CONTEXT).startActivity(intent);
                                        ((Activity) CONTEXT).finish();
                                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                }
                            }
                        })
                        .build();
            } else if (status.equals("LOGOUT")) {
                // Replaces the stored token with AppConfig.USER_TOKEN, then opens LoginActivity
                // and finishes this screen with the slide transition.
                session.setApiToken(AppConfig.USER_TOKEN);
                startActivity(new Intent(CONTEXT, LoginActivity.class));
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // Prefixing an empty string turns a null message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("SUCCESS")) {
                // Notifies the shared balance listener, when AppConfig provided one, and then
                // repaints the form from the updated session.
                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session, null, "1", "2");
                }
                refresh();
            } else if (status.equals("1317")) {
                // status 1317 needs no action here
            } else if (status.equals("1282")) {
                // Statuses 1282 and 302 both open OTPDialog with the message as its summary; the
                // OTP entered there goes to OTPVerify.
                OTPDialog(message);
            } else if (status.equals("876")) {
                // Status 876 shows only a short toast centred on the screen.
                Toast toast = Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (status.equals("302")) {
                OTPDialog(message);
            } else if (status.equals("0")) {
                // Reply to the mobile send-OTP step. The literals "null", "" and "[]" count as no
                // reply. Otherwise the message must be a JSON object with statuscode and status.
                // On SUCCESS its data member, read as a string and parsed again, must hold
                // otpreference and hash, which OTP_MobDialog passes on to the verify step. A
                // SUCCESS with no data opens no dialog.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String status2 = jsonObject.getString("status");
                    // Only the exact text SUCCESS opens the OTP prompt. Any other statuscode
                    // becomes the title of a warning dialog, with the server's status text as its
                    // message.
                    if (statuscode.equals("SUCCESS")) {
                        if (jsonObject.has("data")) {
                            jsonObject = new JSONObject(jsonObject.getString("data"));
                            String otpreference = jsonObject.getString("otpreference");
                            String hash = jsonObject.getString("hash");
                            OTP_MobDialog(status, status2, otpreference, hash);
                        }
                    } else {
                        // Both buttons of this warning have empty handlers, so either one only
                        // closes the dialog.
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                                .setTitle(statuscode)
                                .setMessage(status2)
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
                }
            } else if (status.equals("2")) {
                // Email send-OTP reply. A SUCCESS needs no data because the email verify step
                // sends only the OTP, so empty reference and hash are passed to the dialog.
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String status2 = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        OTP_MobDialog(status, status2, "", "");
                    } else {
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                                .setTitle(statuscode)
                                .setMessage(status2)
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
                }
            } else if (status.equals("4")) {
                // Aadhaar send-OTP reply, handled like the mobile one: SUCCESS with data gives the
                // otpreference and hash for code 5.
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String status2 = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        if (jsonObject.has("data")) {
                            jsonObject = new JSONObject(jsonObject.getString("data"));
                            String otpreference = jsonObject.getString("otpreference");
                            String hash = jsonObject.getString("hash");
                            OTP_MobDialog(status, status2, otpreference, hash);
                        }
                    } else {
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                                .setTitle(statuscode)
                                .setMessage(status2)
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
                }
            } else if (status.equals("1") || status.equals("3") || status.equals("5") || status.equals("6") || status.equals("7") || status.equals("8") || status.equals("9")) {
                // Codes 1, 3 and 5 are OTP submissions and 6 to 9 are direct verifications. Each
                // gets a success or warning dialog titled with the statuscode.
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String status2 = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                                .setTitle(statuscode)
                                .setMessage(status2)
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                .setPositiveBtnText(getResources().getString(R.string.ok))
                                .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                .setAnimation(Animation.POP)
                                .isCancellable(false)
                                .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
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
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                                .setTitle(statuscode)
                                .setMessage(status2)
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
                    // The login refresh runs after either outcome, so the next refresh redraws the
                    // verified badges and field locks from the server's state. It is skipped when
                    // the message is "null" or empty.
                    userLogin();
                }
            } else if (status.equals("FAILED")) {
                // FAILED, ERROR and any unknown status all show the same warning with the raw
                // message and a generic title.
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
            } else if (status.equals("ERROR")) {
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
            } else {
                // Fallback for unknown statuses: the raw message is shown, so a new server status
                // is at least visible to the user.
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
            // JSON parse errors and absent keys from the branches above end up here. They are
            // logged and no dialog is shown, but the progress dialog was already hidden.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Avoids showing a dialog that is already visible, since several requests share the same
     * instance.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Avoids dismissing a dialog that is not showing, which happens for replies to requests that
     * never showed it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Also used by the toolbar's navigation icon. finish ends the activity after the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Launches the ImagePicker library with cropping, compress(1024) and a 1080 by 1080 result
     * cap, returning through onActivityResult with the given request code.
     */
    public void pickCameraImage(int id) {
        try {
            // The settings flag decides the source: when gallery use is allowed, the builder does
            // not restrict the source; otherwise cameraOnly limits it to the camera.
            if (session.SETTINGS_RESPONSE().isKycfilesshowgallery()) {
                ImagePicker.with(this)
                        .crop()
                        .compress(1024)
                        .maxResultSize(1080, 1080)
                        .saveDir(getExternalFilesDir(null))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .saveDir(getExternalFilesDir("ImagePicker"))
                        .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                        .saveDir(new File(getCacheDir(), "ImagePicker"))
                        .saveDir(new File(getFilesDir(), "ImagePicker"))
                        .start(id);
            } else {
                // Same picker configuration as above, restricted to the camera.
                ImagePicker.with(this)
                        .crop()
                        .cameraOnly()
                        .compress(1024)
                        .maxResultSize(1080, 1080)
                        .saveDir(getExternalFilesDir(null))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .saveDir(getExternalFilesDir("ImagePicker"))
                        .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                        .saveDir(new File(getCacheDir(), "ImagePicker"))
                        .saveDir(new File(getFilesDir(), "ImagePicker"))
                        .start(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }


    /**
     * Receives each picker result. On RESULT_OK the request code names the tile. Anything else is
     * either the library's RESULT_ERROR, shown with its error text, or treated as a cancel with a
     * short toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reads data, which must then carry the file URI.
        if (resultCode == Activity.RESULT_OK) {
            // The same URI drives the preview, the stored bitmap and mCameraUri for whichever tile
            // matches the request code.
            Uri fileUri = data.getData();
            switch (requestCode) {
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE:
                    mCameraUri = fileUri;
                    // Order matters here. setImageURI first decodes the file into the view, the
                    // bitmap is then taken from that drawable, and only afterwards does
                    // setLocalImage redraw the preview. The stored bitmap is therefore the decoded
                    // file. The cast assumes setImageURI produced a BitmapDrawable, and hiding the
                    // placeholder makes the preview visible.
                    adhaarfront.setImageURI(fileUri);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    bitmap_aadhaar_front = ((BitmapDrawable) adhaarfront.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(adhaarfront, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO:
                    // Each remaining case repeats the same preview, bitmap and redraw steps for
                    // its own tile and bitmap field.
                    mCameraUri = fileUri;
                    aadhaarback.setImageURI(fileUri);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    bitmap_aadhaar_back = ((BitmapDrawable) aadhaarback.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(aadhaarback, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE:
                    mCameraUri = fileUri;
                    photo.setImageURI(fileUri);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    bitmap_photo = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(photo, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR:
                    mCameraUri = fileUri;
                    pan.setImageURI(fileUri);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    bitmap_pancardcopy = ((BitmapDrawable) pan.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(pan, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE:
                    mCameraUri = fileUri;
                    shop.setImageURI(fileUri);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    bitmap_shop = ((BitmapDrawable) shop.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(shop, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX:
                    mCameraUri = fileUri;
                    gst.setImageURI(fileUri);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    bitmap_gst = ((BitmapDrawable) gst.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(gst, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN:
                    mCameraUri = fileUri;
                    bankpassbook.setImageURI(fileUri);
                    findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                    bitmap_bankpassbook = ((BitmapDrawable) bankpassbook.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(bankpassbook, fileUri, false);
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT:
                    mCameraUri = fileUri;
                    passport.setImageURI(fileUri);
                    findViewById(R.id.passport_hide).setVisibility(View.GONE);
                    bitmap_passport = ((BitmapDrawable) passport.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(passport, fileUri, false);
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any result code other than OK and the picker's error code is reported as a cancelled
            // pick; the tile and its bitmap keep their previous state.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a bitmap into Base64 JPEG text for the request. A null bitmap gives an empty string.
     */
    public String getStringImage(Bitmap bmp) {
        String encodedImage = "";
        if (bmp != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 80 trades some detail for a smaller upload. JPEG drops any alpha
                // channel, so transparent areas lose their transparency.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                // NO_WRAP keeps the output on one line, so the value can go into a form parameter
                // without embedded newlines.
                encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            } catch (Exception e) {
                e.printStackTrace();

                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log(TAG);
                crashlytics.recordException(e);
                return encodedImage;
            }
        }

        return encodedImage;
    }

    /**
     * Modal OTP prompt for the launch-time OTP. Back and outside touches do not close it; only
     * Cancel or an accepted submit does.
     */
    public final void OTPDialog(String STATUS) {
        try {
            final Dialog d = new Dialog(CONTEXT);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(false);
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            d.setContentView(R.layout.kycotp);

            TextView summary = d.findViewById(R.id.summary);
            summary.setText(STATUS);
            final EditText remark = d.findViewById(R.id.input_otp);

            Button cancel = d.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            Button Submit = d.findViewById(R.id.btn_submit);
            Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input of one character or less is ignored with no message. For example, "7"
                    // does nothing, while "72" closes the dialog and calls OTPVerify.
                    if (remark.getText().toString().trim().length() > 1) {
                        d.dismiss();
                        OTPVerify(remark.getText().toString().trim());
                    }
                }
            });
            d.show();
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same prompt used for field verification. type is the send-step code and picks the matching
     * submit code: 0 becomes 1 and 4 becomes 5, both with the otpreference and hash, and 2 becomes
     * 3 with the OTP alone.
     */
    public final void OTP_MobDialog(String type, String STATUS, String otpreference, String hash) {
        try {
            final Dialog d = new Dialog(CONTEXT);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(false);
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            d.setContentView(R.layout.kycotp);

            TextView summary = d.findViewById(R.id.summary);
            summary.setText(STATUS);
            final EditText remark = d.findViewById(R.id.input_otp);

            Button cancel = d.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            Button Submit = d.findViewById(R.id.btn_submit);
            Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (remark.getText().toString().trim().length() > 1) {
                        // Any other type leaves Submit doing nothing, so the dialog can then be
                        // closed only with Cancel. The same one-character minimum as OTPDialog
                        // applies before any code is chosen.
                        if (type.equals("0")) {
                            d.dismiss();
                            Verify("1", remark.getText().toString().trim(), otpreference, hash);
                        } else if (type.equals("2")) {
                            d.dismiss();
                            Verify("3", remark.getText().toString().trim(), "", "");
                        } else if (type.equals("4")) {
                            d.dismiss();
                            Verify("5", remark.getText().toString().trim(), otpreference, hash);
                        }
                    }
                }
            });
            d.show();
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

}

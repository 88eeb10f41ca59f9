/*
 * Runs a form screen that creates a user of a chosen role with a package, after validating the
 * entered details. onCreate builds the allowed roles from session flags, stores them in
 * Constant.ROLE and fills the role spinner. Picking a role either takes a preset package id from
 * the session or shows the package spinner and fetches packages. onStatus fills that spinner when
 * the fetch reports "PK", and handles the create result. The shared fields role, id and
 * select_value carry the choices from the spinner listeners to the submit handler, which validates
 * them and then sends them with the form text through addUser.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.model.PackageBean;
import com.elledor.model.RoleTypeBean;
import com.elledor.requestmanager.CreateUserRequest;
import com.elledor.requestmanager.PackagesRequest;
import com.elledor.utilities.ValidationUtils;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on every instance of this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG = "CreateUserActivity";
    public Context CONTEXT;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Toolbar toolbar;
    /**
     * Replaced by the role listener as soon as a role name is picked, and set to "" for the
     * placeholder; submit only checks it against null.
     */
    public String role = "Vendor";
    public ArrayList<String> rolelist;
    public ArrayList<String> packagelist;
    public EditText inputpincode, inputMobile, inputFirst, text_field_district, inputEmail, inputAddress, inputpancard, inputaadhaar, inputGST;
    public TextView errorinputpincode, errorinputGST, errorinputMobile, errorinputFirst, errorinputEmail, errortext_field_district, errorinputAddress, errorinputpancard, errorinputaadhaar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Fixed placeholder text, placed first in the role spinner by loadUserType; validateUserType
     * compares select_value against it.
     */
    public String select_usertype = "Select User Type";
    /**
     * Holds the role spinner's current text and starts equal to the placeholder, so submitting
     * before any pick fails validateUserType.
     */
    public String select_value = "Select User Type";
    /**
     * Package id sent with the new user; filled either from a session preset or from the package
     * spinner, and cleared whenever a role is matched.
     */
    public String id = "";
    public String select_packagehint = "Select Package";
    public String select_packages = "Select Package";
    public Button btn_add;
    public LinearLayout hide_view, hide_view_role;
    public Spinner packages;
    public Spinner roletype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; requestFocus later switches it to always visible when a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        SessionManager sessionManager = new SessionManager(CreateUserActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = CreateUserActivity.this;
        requestListener = this;
        // Non-cancelable, so the user cannot dismiss the wait dialog while a packages or create
        // request is in flight; onStatus hides it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        // Separate from the local sessionManager above, which is only used for the cutout call;
        // this one built on the application context serves every later preference read.
        session = new SessionManager(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        inputMobile = findViewById(R.id.input_number);
        errorinputMobile = findViewById(R.id.errorinputMobile);
        inputFirst = findViewById(R.id.input_first);
        errorinputFirst = findViewById(R.id.errorinputFirst);
        inputEmail = findViewById(R.id.input_email);
        errorinputEmail = findViewById(R.id.errorinputEmail);
        inputGST = findViewById(R.id.input_gst);
        errorinputGST = findViewById(R.id.errorinputgst);
        inputpincode = findViewById(R.id.input_pincode);
        errorinputpincode = findViewById(R.id.errorinputpincode);
        inputAddress = findViewById(R.id.input_address);
        errorinputAddress = findViewById(R.id.errorinputAddress);
        text_field_district = findViewById(R.id.input_district);
        errortext_field_district = findViewById(R.id.error_district);
        inputpancard = findViewById(R.id.input_pancard);
        errorinputpancard = findViewById(R.id.errorinputpancard);
        inputaadhaar = findViewById(R.id.input_aadhaar);
        errorinputaadhaar = findViewById(R.id.errorinputaadhaar);

        // Live validation runs for these eight fields only; the district field has no watcher, so
        // its error shows and clears only on submit.
        inputMobile.addTextChangedListener(new MyTextWatcher(inputMobile));
        inputFirst.addTextChangedListener(new MyTextWatcher(inputFirst));
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputGST.addTextChangedListener(new MyTextWatcher(inputGST));
        inputpincode.addTextChangedListener(new MyTextWatcher(inputpincode));
        inputAddress.addTextChangedListener(new MyTextWatcher(inputAddress));
        inputpancard.addTextChangedListener(new MyTextWatcher(inputpancard));
        inputaadhaar.addTextChangedListener(new MyTextWatcher(inputaadhaar));

        /********Spinner********/
        hide_view_role = findViewById(R.id.hide_view_role);
        roletype = findViewById(R.id.role);
        hide_view = findViewById(R.id.hide_view);
        packages = findViewById(R.id.packages);

        // Each permission preference must be exactly the string "true" to add its role, in the
        // fixed order SDealer, MDealer, Dealer, Vendor; for example, only Dealer and Vendor flags
        // set gives a two-entry list.
        List<RoleTypeBean> list = new ArrayList<>();
        if (session.getPrefAllowCreateSDealer().equals("true")) {
            list.add(new RoleTypeBean("SDealer", AppConfig.SDEALER));
        }
        if (session.getPrefAllowCreateMDealer().equals("true")) {
            list.add(new RoleTypeBean("MDealer", AppConfig.MDEALER));
        }
        if (session.getPrefAllowCreateDealer().equals("true")) {
            list.add(new RoleTypeBean("Dealer", AppConfig.DEALER));
        }
        if (session.getPrefAllowCreateVendor().equals("true")) {
            list.add(new RoleTypeBean("Vendor", AppConfig.VENDOR));
        }

        // Hides the role picker only when all four flags read exactly "false"; then the list is
        // empty, loadUserType builds no adapter and select_value stays the placeholder.
        if (session.getPrefAllowCreateSDealer().equals("false") && session.getPrefAllowCreateMDealer().equals("false") && session.getPrefAllowCreateDealer().equals("false") && session.getPrefAllowCreateVendor().equals("false")) {
            hide_view_role.setVisibility(View.GONE);
            roletype.setVisibility(View.GONE);
        }

        // The list is published through Constant.ROLE, which loadUserType and the role listener
        // read rather than the local variable.
        Constant.ROLE = list;
        loadUserType();

/***************userType********************/
        roletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // Reads the spinner's own selection, not the position argument, so the text
                    // shown is what gets matched against role names.
                    select_value = roletype.getSelectedItem().toString();

                    // Choosing the placeholder entry clears role, but leaves id unchanged.
                    if (select_value == null || select_value.equals(select_usertype)) {
                        role = "";
                    } else {
                        if (Constant.ROLE != null && Constant.ROLE.size() > 0) {

                            // The loop does not break, so if two roles share a display name the
                            // last match wins. If nothing matches, role and id keep their earlier
                            // values. A matched role drops the previous role's package id.
                            for (int i = 0; i < Constant.ROLE.size(); i++) {
                                if (Constant.ROLE.get(i).getRolename().equals(select_value)) {
                                    role = Constant.ROLE.get(i).getRole();
                                    id = "";
                                    // A preset downline package skips the package picker
                                    if (role.equals("MDealer")) {
                                        // A stored value of the literal string "null" counts as no
                                        // preset, the same as an empty string, and opens the
                                        // package picker with a fresh fetch.
                                        if (session.getPrefDownlineMasterdistpackage().equals("null") || session.getPrefDownlineMasterdistpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            // With a preset, the id comes straight from the
                                            // session and the package spinner stays hidden, so
                                            // validatePackage passes without a pick.
                                            id = session.getPrefDownlineMasterdistpackage();
                                        }

                                    } else if (role.equals("Dealer")) {
                                        if (session.getPrefDownlineDistributorpackage().equals("null") || session.getPrefDownlineDistributorpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            id = session.getPrefDownlineDistributorpackage();
                                        }

                                    } else if (role.equals("Vendor")) {
                                        if (session.getPrefDownlineRetailerpackage().equals("null") || session.getPrefDownlineRetailerpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            id = session.getPrefDownlineRetailerpackage();
                                        }

                                    } else {
                                        // Any matched role other than the three checked above,
                                        // such as SDealer here, always needs a package chosen from
                                        // the fetched list.
                                        hide_view.setVisibility(View.VISIBLE);
                                        addPackages();
                                    }

                                }
                            }
                        } else {
                            // With no roles published there is nothing to match, so role is
                            // cleared even though a non-placeholder text was selected.
                            role = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

/***************package********************/
        packages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // Runs on every package pick, including the placeholder at position 0.
                    select_packages = packages.getSelectedItem().toString();

                    // The placeholder text is non-empty, so it reaches the loop, matches no name
                    // and leaves id as it was; for example, after a package is picked, reselecting
                    // the placeholder keeps that package's id.
                    if (select_packages != null && select_packages.length() > 0) {
                        if (Constant.PACKAGE != null && Constant.PACKAGE.size() > 0) {

                            // No break, so with duplicate package names the last one's id is kept.
                            for (int i = 0; i < Constant.PACKAGE.size(); i++) {
                                if (Constant.PACKAGE.get(i).getName().equals(select_packages)) {
                                    id = Constant.PACKAGE.get(i).getId();
                                }
                            }
                        } else {
                            // An empty package list clears id, which makes validatePackage fail on
                            // submit.
                            id = "";
                        }
                    } else {
                        id = "";

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The activity itself handles the click, through onClick below.
        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    /***************VALIDATION********************/
    public final boolean validateUserType() {

        try {
            // Passes for any selected text other than the placeholder, even when role was cleared
            // because no role name matched.
            if (select_value.equals(select_usertype)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_user_type))
                        .show();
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

    public final boolean validatePackage() {

        try {
            // Rejects an empty id and the literal "null", matching how the session presets are
            // treated in the role listener.
            if (id.length() == 0 || id.equals("") || id.equals("null")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_package))
                        .show();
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

    public final boolean validateGST() {
        try {
            // Only the live watcher calls this; an empty or blank GST field shows the hint text as
            // its error.
            if (inputGST.getText().toString().trim().length() < 1) {
                errorinputGST.setText(getString(R.string.hint_gstin));
                errorinputGST.setVisibility(View.VISIBLE);
                requestFocus(inputGST);
                return false;
            } else {
                errorinputGST.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validatePincode() {
        try {
            if (inputpincode.getText().toString().trim().length() < 1) {
                errorinputpincode.setText(getString(R.string.hint_pincode));
                errorinputpincode.setVisibility(View.VISIBLE);
                requestFocus(inputpincode);
                return false;
            } else {
                errorinputpincode.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateMobileNumber() {

        try {
            // Trims before measuring, so a field of spaces counts as empty and gets the
            // empty-field message rather than the length message.
            if (inputMobile.getText().toString().trim().length() < 1) {
                errorinputMobile.setText(getString(R.string.err_msg_numberp));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {

                errorinputMobile.setText(getString(R.string.err_v_msg_numberp));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else {
                errorinputMobile.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();
            // The empty test is checked first, so both empty and badly formed addresses share one
            // message; the pattern test itself lives in isValidEmail.
            if (email.isEmpty() || !isValidEmail(email)) {
                errorinputEmail.setText(getString(R.string.err_v_msg_email));
                errorinputEmail.setVisibility(View.VISIBLE);
                requestFocus(inputEmail);
                return false;
            } else {
                errorinputEmail.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        // Uses Android's built-in address pattern and needs a whole-string match; an empty string
        // fails at the first test.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public final boolean validateFirstName() {
        try {
            if (inputFirst.getText().toString().trim().length() < 1) {
                errorinputFirst.setText(getString(R.string.err_msg_username));
                errorinputFirst.setVisibility(View.VISIBLE);
                requestFocus(inputFirst);
                return false;
            } else {
                errorinputFirst.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorinputAddress.setText(getString(R.string.err_msg_address));
                errorinputAddress.setVisibility(View.VISIBLE);
                requestFocus(inputAddress);
                return false;
            } else {
                errorinputAddress.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validatePanCard() {

        // Unlike most validators here, this one has no try block, so an exception from
        // ValidationUtils reaches the caller.
        if (inputpancard.getText().toString().trim().length() < 1) {
            errorinputpancard.setText(getString(R.string.err_msg_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        } else {
            // Format rules for the number are left to ValidationUtils; this method only picks
            // which message to show.
            if (!ValidationUtils.validatePanNumber(inputpancard.getText().toString().trim())) {
                errorinputpancard.setText(getString(R.string.err_msg_v_pan));
                errorinputpancard.setVisibility(View.VISIBLE);
                requestFocus(inputpancard);
                return false;
            } else {
                errorinputpancard.setVisibility(View.GONE);
            }
        }

        return true;
    }

    public final boolean validateAadhaar() {
        if (inputaadhaar.getText().toString().trim().length() < 1) {
            errorinputaadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else {
            if (!ValidationUtils.validateAadharNumber(inputaadhaar.getText().toString().trim())) {
                errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
                errorinputaadhaar.setVisibility(View.VISIBLE);
                requestFocus(inputaadhaar);
                return false;
            } else {
                // Even a value that ValidationUtils accepts fails here if its trimmed length is
                // under 12; for example, an 11-character value gets the same invalid message.
                if (inputaadhaar.getText().toString().trim().length() < 12) {
                    errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
                    errorinputaadhaar.setVisibility(View.VISIBLE);
                    requestFocus(inputaadhaar);
                    return false;
                }
                errorinputaadhaar.setVisibility(View.GONE);
            }
        }

        return true;
    }

    public final boolean validateDistrict() {
        try {
            // Unlike the other field checks, a failure here does not move focus or show the
            // keyboard.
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

    private void requestFocus(View view) {
        // The keyboard is switched to always visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_add) {
                try {
                    // The && chain stops at the first failing check, so only one error is shown
                    // per tap; for example, an empty mobile and an empty email show only the
                    // mobile error. The checks run in on-screen order from role through Aadhaar,
                    // and the GST field is not among them.
                    if (role != null && validateUserType() &&
                            id != null && validatePackage() &&
                            validateMobileNumber() && validateFirstName() && validateEmail() &&
                            validateDistrict() && validatePincode() && validateAddress() &&
                            validatePanCard() && validateAadhaar()) {
                        // Every text value is trimmed again here, so leading or trailing spaces
                        // that passed validation are never sent.
                        addUser(role, id, "", inputFirst.getText().toString().trim(), inputMobile.getText().toString().trim(),
                                inputAddress.getText().toString().trim(), inputEmail.getText().toString().trim(),
                                text_field_district.getText().toString().trim(), inputpincode.getText().toString().trim(), inputpancard.getText().toString().trim(),
                                inputaadhaar.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void addPackages() {
        try {
            // Offline, the user gets a warning and no request is made, so the package spinner
            // keeps whatever adapter it had.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply arrives through this activity's onStatus, which hides the wait dialog
                // and, on "PK", rebuilds the package spinner.
                PackagesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PACKAGES_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Sends one create request built from the arguments plus the stored API token; the outcome
     * comes back through onStatus as "SUCCESS", "FAILED", "ERROR" or another code.
     */
    public final void addUser(String role, String id, String mvendor, String name, String mobile, String addressadd, String email, String district, String pin, String pan, String aadhaarnumber) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ROLE, role);
                // Either a session preset or the id picked from the package spinner, as left by
                // the listeners.
                params.put(AppConfig.PACKAGEID, id);
                params.put(AppConfig.MOBILE, mobile);
                params.put(AppConfig.NAME, name);
                params.put(AppConfig.EMAIL, email);
                params.put(AppConfig.ADDRESSADD, addressadd);
                params.put(AppConfig.PIN, pin);
                params.put(AppConfig.DISTRICT, district);
                params.put(AppConfig.PANCARD_NO, pan);
                params.put(AppConfig.AADHAAR_NUMBER, aadhaarnumber);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                CreateUserRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CREATE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onStatus(String code, String message) {
        try {

            // Hidden before any branch, so every reply, including an unknown code, ends the wait
            // dialog.
            hideDialog();
            // "PK" is the code this screen treats as packages having been loaded; loadPackage then
            // rebuilds the spinner from Constant.PACKAGE.
            if (code.equals("PK")) {
                loadPackage();
            } else if (code.equals("SUCCESS")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

                // Rebuilding both spinner adapters returns their visible selection to the first
                // entry; only the six fields cleared below are emptied, and the district, PAN and
                // Aadhaar text stays.
                loadPackage();
                loadUserType();
                inputGST.setText("");
                inputpincode.setText("");
                inputFirst.setText("");
                inputMobile.setText("");
                inputAddress.setText("");
                inputEmail.setText("");
                // Hides the package picker until a role with no preset package is chosen again.
                hide_view.setVisibility(View.GONE);
            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance per watched field; the stored view's id picks which validator runs after each
     * edit.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * An edit that leaves a field blank hides its error instead of showing it, so errors for
         * emptied fields appear again only on submit; non-blank text runs the same validator used
         * on submit, which may move focus and raise the keyboard.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorinputEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        if (!inputaadhaar.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            errorinputaadhaar.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!inputAddress.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            errorinputAddress.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pancard:
                        if (!inputpancard.getText().toString().trim().isEmpty()) {
                            validatePanCard();
                        } else {
                            errorinputpancard.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!inputFirst.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            errorinputFirst.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pincode:
                        if (!inputpincode.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        } else {
                            errorinputpincode.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_gst:
                        if (!inputGST.getText().toString().trim().isEmpty()) {
                            validateGST();
                        } else {
                            errorinputGST.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!inputMobile.getText().toString().trim().isEmpty()) {
                            validateMobileNumber();
                        } else {
                            errorinputMobile.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The guard keeps a second request from calling show on a dialog already open.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call for every reply because it does nothing when the dialog is not showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public final void loadUserType() {
        try {
            // Needs a non-empty Constant.ROLE; otherwise the role spinner keeps its current
            // adapter, or none on first load.
            if (CONTEXT != null && Constant.ROLE != null && Constant.ROLE.size() > 0) {

                rolelist = new ArrayList<String>();

                // The placeholder always sits at position 0, so each role name lands at its list
                // index plus one.
                rolelist.add(0, select_usertype);
                // j runs one ahead of i; for example, three roles fill positions 1 to 3 behind the
                // placeholder.
                for (int i = 0, j = 1; i < Constant.ROLE.size(); i++, j++) {
                    rolelist.add(j, Constant.ROLE.get(i).getRolename());
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, rolelist);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                // attaching data adapter to spinner
                roletype.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadPackage() {
        try {
            // Builds nothing when Constant.PACKAGE is empty, so a "PK" reply with no packages
            // leaves the spinner as it was.
            if (CONTEXT != null && Constant.PACKAGE != null && Constant.PACKAGE.size() > 0) {

                packagelist = new ArrayList<String>();

                // The placeholder is the fixed select_packagehint text, which matches no package name.
                packagelist.add(0, select_packagehint);
                // Same offset as the role list: package i appears at spinner position i plus one,
                // after the placeholder.
                for (int i = 0, j = 1; i < Constant.PACKAGE.size(); i++, j++) {
                    packagelist.add(j, Constant.PACKAGE.get(i).getName());

                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice, packagelist);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                // attaching data adapter to spinner
                packages.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

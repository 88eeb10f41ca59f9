/*
 * Runs the screen that finishes verifying a remitter by OTP and falls back to biometric e-KYC when
 * the server asks for it, while keeping a bound location service running. The form comes from
 * IPayConstant.IPAY_REGISTRATIONFIELDS: getRegistrationField copies the enabled entries into
 * REGISTRATION, and the FieldCheck, FieldCheck_IsMandatory, FieldCheck_Length and FieldData
 * lookups read that list to show, hint, type and validate fifteen fixed input slots named "field1"
 * to "field15". The add button runs the validators as a short-circuit chain, then posts the OTP
 * with session data through IPayBeneficiaryValidationRequest, and the answer comes back through
 * onStatus. A "KYC" status shows the biometric button and starts fingerprint capture; its result
 * arrives in onActivityResult and is sent as raw JSON over OkHttp. Location permission, settings
 * resolution and service binding run alongside: loadUI binds, onStop unbinds and onRestart binds
 * again.
 */
package com.elledor.ipaydmr.activity;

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
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elledor.ipaydmr.ipayrequestmanager.IPayBeneficiaryValidationRequest;
import com.elledor.ipaydmr.model.IPayRegistrationFields;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.service.LocationUpdatesService;
import com.elledor.utils.OkhttpUtil;
import com.lordafen.scandata.Constants;
import com.lordafen.scandata.ScanFingerprintDataActivity;
import com.lordafen.scandata.SettingResponse;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click listener for both the add and biometric buttons, and as the RequestListener
 * that IPayBeneficiaryValidationRequest reports to, so server answers for the OTP check end up in
 * onStatus on this same instance.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Used as the Logcat tag in onRequestPermissionsResult and as the breadcrumb passed to
     * FirebaseCrashlytics.log before exceptions are recorded.
     */
    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();

    // Used in checking for runtime permissions.
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Request code given to startResolutionForResult in showSettingDialog; onActivityResult
     * matches it to learn whether the user turned location on in the system settings dialog.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Set to this activity in loadUI and later cast to Activity to call finish() and
     * overridePendingTransition, so it must keep pointing at an Activity, not an application
     * context.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    /**
     * The fifteen generic EditTexts map one-to-one to the REGISTRATION entries named "field1" to
     * "field15"; inputUserName shows the remitter mobile from the session and inputOtp takes the
     * code typed by the user.
     */
    public EditText inputUserName, input_field1, input_field2, input_field3, input_field4, input_field5, input_field6, input_field7, input_field8, input_field9, input_field10, input_field11, input_field12, input_field13, input_field14, input_field15, inputOtp;
    public Button btn_add;
    public RadioGroup radioGroup;
    /**
     * Each error TextView pairs with the input of the same number; the validators fill in its text
     * and show it on failure, and hide it again on success or when the watcher sees the input
     * cleared.
     */
    public TextView errorinputUserName, errorinputfield1, errorinputfield2, errorinputfield3, errorinputfield4, errorinputfield5, errorinputfield6, errorinputfield7, errorinputfield8, errorinputfield9, errorinputfield10, errorinputfield11, errorinputfield12, errorinputfield13, errorinputfield14, errorinputfield15, errorinputOtp;
    public RadioButton male, female;
    public LinearLayout otp;
    /**
     * Set to this in loadUI and passed to serverRequest, which is how the validation response is
     * routed back to onStatus.
     */
    public RequestListener requestListener;
    /**
     * Created in loadUI as non-cancelable, so the back key cannot dismiss it during a request;
     * only hideDialog closes it, from onStatus or the OkHttp callbacks.
     */
    public ProgressDialog pDialog;
    /**
     * Rebuilt on every showSettingDialog call from a fresh LocationRequest, so it always matches
     * the interval and priority set there.
     */
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;

    /**
     * Filtered copy of the enabled registration fields. All the FieldCheck and FieldData helpers
     * scan this list, and it is replaced each time loadUI runs.
     */
    public List<IPayRegistrationFields> REGISTRATION;
    /**
     * Prefix joined with a field's title for both min and max failures; a field titled "City"
     * shows "Please enter the City" whether it is too short or too long.
     */
    public String ERROR_MSG = "Please enter the ";
    /**
     * These four strings are selector keys that FieldData compares its type argument against; they
     * choose which getter is read and are not keys sent to the server.
     */
    public String TITLE = "title";
    public String DEFAULTVALUE = "defaultvalue";
    public String TYPE = "type";
    public String PARAMETERNAME = "parametername";
    /**
     * Compared with IPayRegistrationFields.getName(); a server entry whose name is outside
     * "field1".."field15" has no slot and never appears on screen or in validation.
     */
    public String TEXT_FIELD1 = "field1", TEXT_FIELD2 = "field2", TEXT_FIELD3 = "field3", TEXT_FIELD4 = "field4", TEXT_FIELD5 = "field5", TEXT_FIELD6 = "field6", TEXT_FIELD7 = "field7", TEXT_FIELD8 = "field8", TEXT_FIELD9 = "field9", TEXT_FIELD10 = "field10", TEXT_FIELD11 = "field11", TEXT_FIELD12 = "field12", TEXT_FIELD13 = "field13", TEXT_FIELD14 = "field14", TEXT_FIELD15 = "field15";
    public String selectGender = "MALE";


    static {
        // Runs once when the class is loaded, before any instance exists, so AppCompat can inflate
        // vector drawables from resources for every screen created afterward.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadUI();
    }

    /**
     * Inflates the layout and wires every view, configures the slots from REGISTRATION, binds the
     * location service and starts the permission or settings check. Everything sits in one try, so
     * an exception part way through skips the remaining setup and is only recorded.
     */
    private void loadUI() {
        try {
            setContentView(R.layout.activity_ipay_remitter);
            new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
            requestListener = this;
            CONTEXT = IPayCreateSenderIsVerifiedActivity.this;

            // The dialog is bound to this activity's context because a ProgressDialog needs an
            // activity window; the application context kept in session would not do.
            pDialog = new ProgressDialog(CONTEXT);
            pDialog.setCancelable(false);

            toolbar = findViewById(R.id.toolbar);
            session = new SessionManager(getApplicationContext());
            toolbar.setTitle("Verified Remitter");
            setSupportActionBar(toolbar);
            // The back arrow behaves exactly like the system back key, leaving the screen without
            // sending anything.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // The Snackbars in the permission flow attach to coordinator2, not to this view.
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
            // Must run before the slot setup below: with an empty list every FieldCheck returns
            // false and all fifteen slots are hidden.
            REGISTRATION = getRegistrationField();

            //USER_NAME
            inputUserName = findViewById(R.id.input_username);
            // The mobile number is prefilled from the session. RemitterValidate also reads the
            // number from the session, so editing this box only changes validation, not the number
            // sent.
            inputUserName.setText(session.getPrefIPayCustomer());
            errorinputUserName = findViewById(R.id.errorinputUserName);

            //FIELD1
            input_field1 = findViewById(R.id.input_field1);
            errorinputfield1 = findViewById(R.id.errorinputfield1);
            // Slot pattern repeated for each of the fifteen fields: the slot is shown only if an
            // enabled entry named "field1" exists; its title becomes the hint, its default value
            // is copied in, and its type selects the keyboard. A type other than "text" or
            // "numeric" keeps whatever input type the layout declares.
            if (FieldCheck(TEXT_FIELD1)) {
                findViewById(R.id.field1).setVisibility(View.VISIBLE);
                input_field1.setHint(FieldData(TEXT_FIELD1, TITLE));
                // FieldData returns "" for a missing entry, which the length check skips; the
                // four-character string "null" is also treated as no default, so it is never shown
                // as text.
                if ((FieldData(TEXT_FIELD1, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD1, DEFAULTVALUE).equals("null"))) {
                    input_field1.setText(FieldData(TEXT_FIELD1, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD1, TYPE).equals("text")) {
                    input_field1.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD1, TYPE).equals("numeric")) {
                    input_field1.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                // A hidden slot still has its validator run on submit, but it passes, because
                // FieldCheck_IsMandatory finds no entry and returns false.
                findViewById(R.id.field1).setVisibility(View.GONE);
            }

            //FIELD2
            input_field2 = findViewById(R.id.input_field2);
            errorinputfield2 = findViewById(R.id.errorinputfield2);
            // Same setup as slot 1, driven by the entry named "field2".
            if (FieldCheck(TEXT_FIELD2)) {
                findViewById(R.id.field2).setVisibility(View.VISIBLE);
                input_field2.setHint(FieldData(TEXT_FIELD2, TITLE));
                if ((FieldData(TEXT_FIELD2, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD2, DEFAULTVALUE).equals("null"))) {
                    input_field2.setText(FieldData(TEXT_FIELD2, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD2, TYPE).equals("text")) {
                    input_field2.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD2, TYPE).equals("numeric")) {
                    input_field2.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field2).setVisibility(View.GONE);
            }

            //FIELD3
            input_field3 = findViewById(R.id.input_field3);
            errorinputfield3 = findViewById(R.id.errorinputfield3);
            // Same setup for "field3"; hint, default and input type are all looked up again by
            // name, each with its own full scan of REGISTRATION.
            if (FieldCheck(TEXT_FIELD3)) {
                findViewById(R.id.field3).setVisibility(View.VISIBLE);
                input_field3.setHint(FieldData(TEXT_FIELD3, TITLE));
                if ((FieldData(TEXT_FIELD3, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD3, DEFAULTVALUE).equals("null"))) {
                    input_field3.setText(FieldData(TEXT_FIELD3, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD3, TYPE).equals("text")) {
                    input_field3.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD3, TYPE).equals("numeric")) {
                    input_field3.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field3).setVisibility(View.GONE);
            }

            //FIELD4
            input_field4 = findViewById(R.id.input_field4);
            errorinputfield4 = findViewById(R.id.errorinputfield4);
            // Same setup for "field4".
            if (FieldCheck(TEXT_FIELD4)) {
                findViewById(R.id.field4).setVisibility(View.VISIBLE);
                input_field4.setHint(FieldData(TEXT_FIELD4, TITLE));
                if ((FieldData(TEXT_FIELD4, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD4, DEFAULTVALUE).equals("null"))) {
                    input_field4.setText(FieldData(TEXT_FIELD4, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD4, TYPE).equals("text")) {
                    input_field4.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD4, TYPE).equals("numeric")) {
                    input_field4.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field4).setVisibility(View.GONE);
            }

            //FIELD5
            input_field5 = findViewById(R.id.input_field5);
            errorinputfield5 = findViewById(R.id.errorinputfield5);
            // Same setup for "field5"; a "numeric" type gives TYPE_CLASS_NUMBER, which brings up a
            // digit keyboard for this slot.
            if (FieldCheck(TEXT_FIELD5)) {
                findViewById(R.id.field5).setVisibility(View.VISIBLE);
                input_field5.setHint(FieldData(TEXT_FIELD5, TITLE));
                if ((FieldData(TEXT_FIELD5, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD5, DEFAULTVALUE).equals("null"))) {
                    input_field5.setText(FieldData(TEXT_FIELD5, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD5, TYPE).equals("text")) {
                    input_field5.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD5, TYPE).equals("numeric")) {
                    input_field5.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field5).setVisibility(View.GONE);
            }

            //FIELD6
            input_field6 = findViewById(R.id.input_field6);
            errorinputfield6 = findViewById(R.id.errorinputfield6);
            // Same setup for "field6".
            if (FieldCheck(TEXT_FIELD6)) {
                findViewById(R.id.field6).setVisibility(View.VISIBLE);
                input_field6.setHint(FieldData(TEXT_FIELD6, TITLE));
                if ((FieldData(TEXT_FIELD6, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD6, DEFAULTVALUE).equals("null"))) {
                    input_field6.setText(FieldData(TEXT_FIELD6, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD6, TYPE).equals("text")) {
                    input_field6.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD6, TYPE).equals("numeric")) {
                    input_field6.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field6).setVisibility(View.GONE);
            }

            //FIELD7
            input_field7 = findViewById(R.id.input_field7);
            errorinputfield7 = findViewById(R.id.errorinputfield7);
            // Same setup for "field7".
            if (FieldCheck(TEXT_FIELD7)) {
                findViewById(R.id.field7).setVisibility(View.VISIBLE);
                input_field7.setHint(FieldData(TEXT_FIELD7, TITLE));
                if ((FieldData(TEXT_FIELD7, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD7, DEFAULTVALUE).equals("null"))) {
                    input_field7.setText(FieldData(TEXT_FIELD7, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD7, TYPE).equals("text")) {
                    input_field7.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD7, TYPE).equals("numeric")) {
                    input_field7.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field7).setVisibility(View.GONE);
            }

            //FIELD8
            input_field8 = findViewById(R.id.input_field8);
            errorinputfield8 = findViewById(R.id.errorinputfield8);
            // Same setup for "field8".
            if (FieldCheck(TEXT_FIELD8)) {
                findViewById(R.id.field8).setVisibility(View.VISIBLE);
                input_field8.setHint(FieldData(TEXT_FIELD8, TITLE));
                if ((FieldData(TEXT_FIELD8, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD8, DEFAULTVALUE).equals("null"))) {
                    input_field8.setText(FieldData(TEXT_FIELD8, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD8, TYPE).equals("text")) {
                    input_field8.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD8, TYPE).equals("numeric")) {
                    input_field8.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field8).setVisibility(View.GONE);
            }

            //FIELD9
            input_field9 = findViewById(R.id.input_field9);
            errorinputfield9 = findViewById(R.id.errorinputfield9);
            // Same setup for "field9".
            if (FieldCheck(TEXT_FIELD9)) {
                findViewById(R.id.field9).setVisibility(View.VISIBLE);
                input_field9.setHint(FieldData(TEXT_FIELD9, TITLE));
                if ((FieldData(TEXT_FIELD9, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD9, DEFAULTVALUE).equals("null"))) {
                    input_field9.setText(FieldData(TEXT_FIELD9, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD9, TYPE).equals("text")) {
                    input_field9.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD9, TYPE).equals("numeric")) {
                    input_field9.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field9).setVisibility(View.GONE);
            }

            //FIELD10
            input_field10 = findViewById(R.id.input_field10);
            errorinputfield10 = findViewById(R.id.errorinputfield10);
            // Same setup for "field10".
            if (FieldCheck(TEXT_FIELD10)) {
                findViewById(R.id.field10).setVisibility(View.VISIBLE);
                input_field10.setHint(FieldData(TEXT_FIELD10, TITLE));
                if ((FieldData(TEXT_FIELD10, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD10, DEFAULTVALUE).equals("null"))) {
                    input_field10.setText(FieldData(TEXT_FIELD10, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD10, TYPE).equals("text")) {
                    input_field10.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD10, TYPE).equals("numeric")) {
                    input_field10.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field10).setVisibility(View.GONE);
            }

            //FIELD11
            input_field11 = findViewById(R.id.input_field11);
            errorinputfield11 = findViewById(R.id.errorinputfield11);
            // Same setup for "field11".
            if (FieldCheck(TEXT_FIELD11)) {
                findViewById(R.id.field11).setVisibility(View.VISIBLE);
                input_field11.setHint(FieldData(TEXT_FIELD11, TITLE));
                if ((FieldData(TEXT_FIELD11, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD11, DEFAULTVALUE).equals("null"))) {
                    input_field11.setText(FieldData(TEXT_FIELD11, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD11, TYPE).equals("text")) {
                    input_field11.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD11, TYPE).equals("numeric")) {
                    input_field11.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field11).setVisibility(View.GONE);
            }

            //FIELD12
            input_field12 = findViewById(R.id.input_field12);
            errorinputfield12 = findViewById(R.id.errorinputfield12);
            // Same setup for "field12".
            if (FieldCheck(TEXT_FIELD12)) {
                findViewById(R.id.field12).setVisibility(View.VISIBLE);
                input_field12.setHint(FieldData(TEXT_FIELD12, TITLE));
                if ((FieldData(TEXT_FIELD12, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD12, DEFAULTVALUE).equals("null"))) {
                    input_field12.setText(FieldData(TEXT_FIELD12, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD12, TYPE).equals("text")) {
                    input_field12.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD12, TYPE).equals("numeric")) {
                    input_field12.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field12).setVisibility(View.GONE);
            }

            //FIELD13
            input_field13 = findViewById(R.id.input_field13);
            errorinputfield13 = findViewById(R.id.errorinputfield13);
            // Same setup for "field13".
            if (FieldCheck(TEXT_FIELD13)) {
                findViewById(R.id.field13).setVisibility(View.VISIBLE);
                input_field13.setHint(FieldData(TEXT_FIELD13, TITLE));
                if ((FieldData(TEXT_FIELD13, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD13, DEFAULTVALUE).equals("null"))) {
                    input_field13.setText(FieldData(TEXT_FIELD13, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD13, TYPE).equals("text")) {
                    input_field13.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD13, TYPE).equals("numeric")) {
                    input_field13.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field13).setVisibility(View.GONE);
            }

            //FIELD14
            input_field14 = findViewById(R.id.input_field14);
            errorinputfield14 = findViewById(R.id.errorinputfield14);
            // Same setup for "field14".
            if (FieldCheck(TEXT_FIELD14)) {
                findViewById(R.id.field14).setVisibility(View.VISIBLE);
                input_field14.setHint(FieldData(TEXT_FIELD14, TITLE));
                if ((FieldData(TEXT_FIELD14, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD14, DEFAULTVALUE).equals("null"))) {
                    input_field14.setText(FieldData(TEXT_FIELD14, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD14, TYPE).equals("text")) {
                    input_field14.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD14, TYPE).equals("numeric")) {
                    input_field14.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field14).setVisibility(View.GONE);
            }

            //FIELD15
            input_field15 = findViewById(R.id.input_field15);
            errorinputfield15 = findViewById(R.id.errorinputfield15);
            // Same setup for "field15", the last slot; any further server entries have no matching
            // view.
            if (FieldCheck(TEXT_FIELD15)) {
                findViewById(R.id.field15).setVisibility(View.VISIBLE);
                input_field15.setHint(FieldData(TEXT_FIELD15, TITLE));
                if ((FieldData(TEXT_FIELD15, DEFAULTVALUE).length() > 0) && (!FieldData(TEXT_FIELD15, DEFAULTVALUE).equals("null"))) {
                    input_field15.setText(FieldData(TEXT_FIELD15, DEFAULTVALUE));
                }
                if (FieldData(TEXT_FIELD15, TYPE).equals("text")) {
                    input_field15.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (FieldData(TEXT_FIELD15, TYPE).equals("numeric")) {
                    input_field15.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                findViewById(R.id.field15).setVisibility(View.GONE);
            }

            // The OTP row is always shown and the send-OTP button hidden, so this screen only
            // takes an OTP the user types. Add is the only submit button at first, and biometric
            // stays hidden until onStatus receives "KYC".
            otp = findViewById(R.id.otp);
            otp.setVisibility(View.VISIBLE);
            inputOtp = findViewById(R.id.input_otp);
            errorinputOtp = findViewById(R.id.errorinputotp);
            findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setOnClickListener(this);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            // The click listener is attached while the button is still hidden, so onStatus only
            // has to make it visible.
            findViewById(R.id.btn_biometric).setOnClickListener(this);
            findViewById(R.id.btn_biometric).setVisibility(View.GONE);

            // Each watcher keeps the view it was created for, and afterTextChanged switches on
            // that view's id to run the matching validator. After setContentView these are new
            // EditTexts, so each gets exactly one watcher per loadUI run.
            inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
            input_field1.addTextChangedListener(new MyTextWatcher(input_field1));
            input_field2.addTextChangedListener(new MyTextWatcher(input_field2));
            input_field3.addTextChangedListener(new MyTextWatcher(input_field3));
            input_field4.addTextChangedListener(new MyTextWatcher(input_field4));
            input_field5.addTextChangedListener(new MyTextWatcher(input_field5));
            input_field6.addTextChangedListener(new MyTextWatcher(input_field6));
            input_field7.addTextChangedListener(new MyTextWatcher(input_field7));
            input_field8.addTextChangedListener(new MyTextWatcher(input_field8));
            input_field9.addTextChangedListener(new MyTextWatcher(input_field9));
            input_field10.addTextChangedListener(new MyTextWatcher(input_field10));
            input_field11.addTextChangedListener(new MyTextWatcher(input_field11));
            input_field12.addTextChangedListener(new MyTextWatcher(input_field12));
            input_field13.addTextChangedListener(new MyTextWatcher(input_field13));
            input_field14.addTextChangedListener(new MyTextWatcher(input_field14));
            input_field15.addTextChangedListener(new MyTextWatcher(input_field15));

            // BIND_AUTO_CREATE starts the service if it is not running. mService is only filled in
            // later by onServiceConnected, so it can still be null right after this call.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

            // If fine location is not granted, an explanatory dialog comes first. If it is granted
            // but location is switched off, the settings dialog opens. If both are fine, nothing
            // more happens here.
            if (!checkPermissions()) {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // Checked again because the permission may have changed while the
                                // dialog was open; requesting an already granted permission is
                                // skipped.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            // Cancel only closes the dialog; location stays unavailable and the
                            // form can still be used.
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
            }

        } catch (Exception e) {
            // Any setup failure lands here, which can leave later views unwired; it is printed and
            // sent to Crashlytics, and no message is shown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks the trimmed mobile length: empty shows err_msg_usernamep, 1 to 9 characters show
     * err_v_msg_usernamep, and 10 or more pass, with no upper limit. For example, "98765" fails
     * with the second message, while any ten-digit number passes.
     */
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            // Any exception counts as a failure, so the submit chain in onClick stops here.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Returns false and moves focus to the field on the first failing check; it is called both
     * from the submit chain in onClick and while typing from MyTextWatcher.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField1() {
        try {
            // A field is checked only when it is mandatory and at least one of its length bounds
            // is non-zero. Non-mandatory fields always pass, whatever they contain. Inside the
            // check, the trimmed length must fall within min..max inclusive. For example, with min
            // 4 and max 10, "abc" fails, "abcd" and "abcdefghij" pass, and 11 characters fail. A
            // max of 0 means no upper limit.
            // Both failures show the same "Please enter the <title>" text.
            if ((FieldCheck_IsMandatory(TEXT_FIELD1)) && ((FieldCheck_Length(TEXT_FIELD1, "min") != 0) || (FieldCheck_Length(TEXT_FIELD1, "max") != 0))) {
                // FieldCheck_Length rescans REGISTRATION on every call, so this condition and the
                // message do several lookups per check.
                if (input_field1.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD1, "min")) {
                    errorinputfield1.setText(ERROR_MSG + FieldData(TEXT_FIELD1, TITLE));
                    errorinputfield1.setVisibility(View.VISIBLE);
                    requestFocus(input_field1);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD1, "max") != 0 && input_field1.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD1, "max")) {
                    errorinputfield1.setText(ERROR_MSG + FieldData(TEXT_FIELD1, TITLE));
                    errorinputfield1.setVisibility(View.VISIBLE);
                    requestFocus(input_field1);
                    return false;
                } else {
                    errorinputfield1.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // An exception, for example from a lookup, makes the field fail, which blocks
            // submission.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule as validateField1, for "field2". For example, a mandatory entry with min 0 and max
     * 6 still enters the check because max is non-zero, and an empty value passes, since 0 is
     * neither below 0 nor above 6.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField2() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD2)) && ((FieldCheck_Length(TEXT_FIELD2, "min") != 0) || (FieldCheck_Length(TEXT_FIELD2, "max") != 0))) {
                // The length is taken after trim, so surrounding spaces never count toward min or
                // max.
                if (input_field2.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD2, "min")) {
                    errorinputfield2.setText(ERROR_MSG + FieldData(TEXT_FIELD2, TITLE));
                    errorinputfield2.setVisibility(View.VISIBLE);
                    requestFocus(input_field2);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD2, "max") != 0 && input_field2.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD2, "max")) {
                    errorinputfield2.setText(ERROR_MSG + FieldData(TEXT_FIELD2, TITLE));
                    errorinputfield2.setVisibility(View.VISIBLE);
                    requestFocus(input_field2);
                    return false;
                } else {
                    errorinputfield2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field3". With min 6 and max 0, a value of 40 characters passes, because only
     * the lower bound is applied.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField3() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD3)) && ((FieldCheck_Length(TEXT_FIELD3, "min") != 0) || (FieldCheck_Length(TEXT_FIELD3, "max") != 0))) {
                if (input_field3.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD3, "min")) {
                    errorinputfield3.setText(ERROR_MSG + FieldData(TEXT_FIELD3, TITLE));
                    errorinputfield3.setVisibility(View.VISIBLE);
                    requestFocus(input_field3);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD3, "max") != 0 && input_field3.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD3, "max")) {
                    errorinputfield3.setText(ERROR_MSG + FieldData(TEXT_FIELD3, TITLE));
                    errorinputfield3.setVisibility(View.VISIBLE);
                    requestFocus(input_field3);
                    return false;
                } else {
                    errorinputfield3.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field4". A mandatory entry with both min and max at 0 skips the check
     * entirely, so any content, including empty, passes.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField4() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD4)) && ((FieldCheck_Length(TEXT_FIELD4, "min") != 0) || (FieldCheck_Length(TEXT_FIELD4, "max") != 0))) {
                if (input_field4.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD4, "min")) {
                    errorinputfield4.setText(ERROR_MSG + FieldData(TEXT_FIELD4, TITLE));
                    errorinputfield4.setVisibility(View.VISIBLE);
                    requestFocus(input_field4);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD4, "max") != 0 && input_field4.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD4, "max")) {
                    errorinputfield4.setText(ERROR_MSG + FieldData(TEXT_FIELD4, TITLE));
                    errorinputfield4.setVisibility(View.VISIBLE);
                    requestFocus(input_field4);
                    return false;
                } else {
                    errorinputfield4.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field5". Input "  12  " trims to length 2, so with min 3 it fails even though
     * six characters were typed.
     */
    private boolean validateField5() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD5)) && ((FieldCheck_Length(TEXT_FIELD5, "min") != 0) || (FieldCheck_Length(TEXT_FIELD5, "max") != 0))) {
                if (input_field5.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD5, "min")) {
                    errorinputfield5.setText(ERROR_MSG + FieldData(TEXT_FIELD5, TITLE));
                    errorinputfield5.setVisibility(View.VISIBLE);
                    requestFocus(input_field5);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD5, "max") != 0 && input_field5.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD5, "max")) {
                    errorinputfield5.setText(ERROR_MSG + FieldData(TEXT_FIELD5, TITLE));
                    errorinputfield5.setVisibility(View.VISIBLE);
                    requestFocus(input_field5);
                    return false;
                } else {
                    errorinputfield5.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field6"; the too-short case is tested first, so a value failing both bounds
     * is impossible and the first message decides.
     */
    private boolean validateField6() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD6)) && ((FieldCheck_Length(TEXT_FIELD6, "min") != 0) || (FieldCheck_Length(TEXT_FIELD6, "max") != 0))) {
                if (input_field6.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD6, "min")) {
                    errorinputfield6.setText(ERROR_MSG + FieldData(TEXT_FIELD6, TITLE));
                    errorinputfield6.setVisibility(View.VISIBLE);
                    requestFocus(input_field6);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD6, "max") != 0 && input_field6.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD6, "max")) {
                    errorinputfield6.setText(ERROR_MSG + FieldData(TEXT_FIELD6, TITLE));
                    errorinputfield6.setVisibility(View.VISIBLE);
                    requestFocus(input_field6);
                    return false;
                } else {
                    errorinputfield6.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field7".
     */
    private boolean validateField7() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD7)) && ((FieldCheck_Length(TEXT_FIELD7, "min") != 0) || (FieldCheck_Length(TEXT_FIELD7, "max") != 0))) {
                if (input_field7.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD7, "min")) {
                    errorinputfield7.setText(ERROR_MSG + FieldData(TEXT_FIELD7, TITLE));
                    errorinputfield7.setVisibility(View.VISIBLE);
                    requestFocus(input_field7);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD7, "max") != 0 && input_field7.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD7, "max")) {
                    errorinputfield7.setText(ERROR_MSG + FieldData(TEXT_FIELD7, TITLE));
                    errorinputfield7.setVisibility(View.VISIBLE);
                    requestFocus(input_field7);
                    return false;
                } else {
                    errorinputfield7.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field8"; a mandatory entry with min 1 and max 0 works as a simple "not empty"
     * check.
     */
    private boolean validateField8() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD8)) && ((FieldCheck_Length(TEXT_FIELD8, "min") != 0) || (FieldCheck_Length(TEXT_FIELD8, "max") != 0))) {
                if (input_field8.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD8, "min")) {
                    errorinputfield8.setText(ERROR_MSG + FieldData(TEXT_FIELD8, TITLE));
                    errorinputfield8.setVisibility(View.VISIBLE);
                    requestFocus(input_field8);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD8, "max") != 0 && input_field8.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD8, "max")) {
                    errorinputfield8.setText(ERROR_MSG + FieldData(TEXT_FIELD8, TITLE));
                    errorinputfield8.setVisibility(View.VISIBLE);
                    requestFocus(input_field8);
                    return false;
                } else {
                    errorinputfield8.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field9".
     */
    private boolean validateField9() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD9)) && ((FieldCheck_Length(TEXT_FIELD9, "min") != 0) || (FieldCheck_Length(TEXT_FIELD9, "max") != 0))) {
                if (input_field9.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD9, "min")) {
                    errorinputfield9.setText(ERROR_MSG + FieldData(TEXT_FIELD9, TITLE));
                    errorinputfield9.setVisibility(View.VISIBLE);
                    requestFocus(input_field9);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD9, "max") != 0 && input_field9.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD9, "max")) {
                    errorinputfield9.setText(ERROR_MSG + FieldData(TEXT_FIELD9, TITLE));
                    errorinputfield9.setVisibility(View.VISIBLE);
                    requestFocus(input_field9);
                    return false;
                } else {
                    errorinputfield9.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field10".
     */
    private boolean validateField10() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD10)) && ((FieldCheck_Length(TEXT_FIELD10, "min") != 0) || (FieldCheck_Length(TEXT_FIELD10, "max") != 0))) {
                if (input_field10.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD10, "min")) {
                    errorinputfield10.setText(ERROR_MSG + FieldData(TEXT_FIELD10, TITLE));
                    errorinputfield10.setVisibility(View.VISIBLE);
                    requestFocus(input_field10);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD10, "max") != 0 && input_field10.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD10, "max")) {
                    errorinputfield10.setText(ERROR_MSG + FieldData(TEXT_FIELD10, TITLE));
                    errorinputfield10.setVisibility(View.VISIBLE);
                    requestFocus(input_field10);
                    return false;
                } else {
                    errorinputfield10.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field11".
     */
    private boolean validateField11() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD11)) && ((FieldCheck_Length(TEXT_FIELD11, "min") != 0) || (FieldCheck_Length(TEXT_FIELD11, "max") != 0))) {
                if (input_field11.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD11, "min")) {
                    errorinputfield11.setText(ERROR_MSG + FieldData(TEXT_FIELD11, TITLE));
                    errorinputfield11.setVisibility(View.VISIBLE);
                    requestFocus(input_field11);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD11, "max") != 0 && input_field11.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD11, "max")) {
                    errorinputfield11.setText(ERROR_MSG + FieldData(TEXT_FIELD11, TITLE));
                    errorinputfield11.setVisibility(View.VISIBLE);
                    requestFocus(input_field11);
                    return false;
                } else {
                    errorinputfield11.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field12".
     */
    private boolean validateField12() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD12)) && ((FieldCheck_Length(TEXT_FIELD12, "min") != 0) || (FieldCheck_Length(TEXT_FIELD12, "max") != 0))) {
                if (input_field12.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD12, "min")) {
                    errorinputfield12.setText(ERROR_MSG + FieldData(TEXT_FIELD12, TITLE));
                    errorinputfield12.setVisibility(View.VISIBLE);
                    requestFocus(input_field12);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD12, "max") != 0 && input_field12.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD12, "max")) {
                    errorinputfield12.setText(ERROR_MSG + FieldData(TEXT_FIELD12, TITLE));
                    errorinputfield12.setVisibility(View.VISIBLE);
                    requestFocus(input_field12);
                    return false;
                } else {
                    errorinputfield12.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field13".
     */
    private boolean validateField13() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD13)) && ((FieldCheck_Length(TEXT_FIELD13, "min") != 0) || (FieldCheck_Length(TEXT_FIELD13, "max") != 0))) {
                if (input_field13.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD13, "min")) {
                    errorinputfield13.setText(ERROR_MSG + FieldData(TEXT_FIELD13, TITLE));
                    errorinputfield13.setVisibility(View.VISIBLE);
                    requestFocus(input_field13);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD13, "max") != 0 && input_field13.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD13, "max")) {
                    errorinputfield13.setText(ERROR_MSG + FieldData(TEXT_FIELD13, TITLE));
                    errorinputfield13.setVisibility(View.VISIBLE);
                    requestFocus(input_field13);
                    return false;
                } else {
                    errorinputfield13.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field14".
     */
    private boolean validateField14() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD14)) && ((FieldCheck_Length(TEXT_FIELD14, "min") != 0) || (FieldCheck_Length(TEXT_FIELD14, "max") != 0))) {
                if (input_field14.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD14, "min")) {
                    errorinputfield14.setText(ERROR_MSG + FieldData(TEXT_FIELD14, TITLE));
                    errorinputfield14.setVisibility(View.VISIBLE);
                    requestFocus(input_field14);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD14, "max") != 0 && input_field14.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD14, "max")) {
                    errorinputfield14.setText(ERROR_MSG + FieldData(TEXT_FIELD14, TITLE));
                    errorinputfield14.setVisibility(View.VISIBLE);
                    requestFocus(input_field14);
                    return false;
                } else {
                    errorinputfield14.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule for "field15", the last field check before the OTP in the submit chain.
     */
    private boolean validateField15() {
        try {
            if ((FieldCheck_IsMandatory(TEXT_FIELD15)) && ((FieldCheck_Length(TEXT_FIELD15, "min") != 0) || (FieldCheck_Length(TEXT_FIELD15, "max") != 0))) {
                if (input_field15.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD15, "min")) {
                    errorinputfield15.setText(ERROR_MSG + FieldData(TEXT_FIELD15, TITLE));
                    errorinputfield15.setVisibility(View.VISIBLE);
                    requestFocus(input_field15);
                    return false;
                } else if (FieldCheck_Length(TEXT_FIELD15, "max") != 0 && input_field15.getText().toString().trim().length() > FieldCheck_Length(TEXT_FIELD15, "max")) {
                    errorinputfield15.setText(ERROR_MSG + FieldData(TEXT_FIELD15, TITLE));
                    errorinputfield15.setVisibility(View.VISIBLE);
                    requestFocus(input_field15);
                    return false;
                } else {
                    errorinputfield15.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only requires the trimmed OTP to be non-empty; there is no length or digit check here, so a
     * one-character code passes.
     */
    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                errorinputOtp.setText(getString(R.string.err_msg_otp));
                errorinputOtp.setVisibility(View.VISIBLE);
                requestFocus(inputOtp);
                return false;
            } else {
                errorinputOtp.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * When the view accepts focus, the window switches to always showing the keyboard. Nothing
     * switches it back, so the mode set in onCreate is overridden for the rest of the screen.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_add) {
                try {
                    // The && chain short-circuits, so only the first failing field shows its error
                    // and takes focus. Later fields are not checked until earlier ones pass, and
                    // the OTP is checked last.
                    if (validateUserName() &&
                            validateField1() &&
                            validateField2() &&
                            validateField3() &&
                            validateField4() &&
                            validateField5() &&
                            validateField6() &&
                            validateField7() &&
                            validateField8() &&
                            validateField9() &&
                            validateField10() &&
                            validateField11() &&
                            validateField12() &&
                            validateField13() &&
                            validateField14() &&
                            validateField15() &&
                            validateOtp()) {
                        // Only the OTP comes from the form; the slot values are validated here but
                        // are not part of the request map built in RemitterValidate.
                        RemitterValidate(inputOtp.getText().toString().trim());
                    }
                } catch (Exception e) {
                    // Errors here are only printed; the outer catch below is the one that reports
                    // to Crashlytics.
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.btn_biometric) {
                try {
                    Biometric();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the OTP check. The request map takes all other values from the session, and the
     * endpoint is chosen by the session's DMR type. The result arrives asynchronously in onStatus.
     */
    private void RemitterValidate(String otp) {
        try {
            // When offline, a warning is shown and the progress dialog is never opened, so there
            // is nothing to hide afterward.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> map = new HashMap<>();
                // The API token, mobile, remitter id, outlet id and reference key all come from
                // the session; a missing login response would throw here and be caught below.
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put("mobile", session.getPrefIPayCustomer());
                map.put("remitter_id", session.getPref_IPAY_ID());
                map.put("otp", otp);
                map.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                map.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                map.put(AppConfig.FORMAT, AppConfig.JSON);

                // Both DMR types use the same request class and the same map and differ only in
                // the URL.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                    IPayBeneficiaryValidationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_VALIDATE_URL, map);
                } else if (session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                    IPayBeneficiaryValidationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_VALIDATE_URL, map);
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // The TAG breadcrumb is logged before the exception is recorded, so the report shows
            // which screen failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // "TXN0" with the verified flag "0" shows the message as a warning, and both buttons
            // close this screen.
            if (status.equals("TXN0") && session.getPref_IPAY_IS_VERIFIED().equals("0")) {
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
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .build();
            } else if (status.equals("TXN0") && session.getPref_IPAY_IS_VERIFIED().equals("1")) {
                loadUI();

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.SUCCESS))
                        .setTitle(CONTEXT.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_success), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                Intent mainIntent = new Intent(CONTEXT, IPayTabsActivity.class);
                                startActivity(mainIntent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                Intent mainIntent = new Intent(CONTEXT, IPayTabsActivity.class);
                                startActivity(mainIntent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) CONTEXT).finish();
                            }
                        })
                        .build();
            }else if (status.equals("KYC")) {
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                Biometric();
            } else {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // Guarded so that a second show call while a request is running does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Guarded because onStatus and the OkHttp callbacks may call it when no dialog is showing,
        // for example after the offline branch.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Assigns REGISTRATION itself and returns it; the caller in loadUI then stores the same list
     * again. Each enabled entry is copied into a new object in source order. A null or empty
     * source gives an empty list, which hides all slots.
     */
    private List<IPayRegistrationFields> getRegistrationField() {
        REGISTRATION = new ArrayList<>();
        try {
            if (IPayConstant.IPAY_REGISTRATIONFIELDS != null && IPayConstant.IPAY_REGISTRATIONFIELDS.size() > 0) {
                for (int j = 0; j < IPayConstant.IPAY_REGISTRATIONFIELDS.size(); j++) {
                    // Disabled entries are left out here, so later lookups cannot tell a disabled
                    // field from one that does not exist.
                    if (IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).isEnabled()) {
                        IPayRegistrationFields registrationFields = new IPayRegistrationFields();
                        registrationFields.setName(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getName());
                        registrationFields.setTitle(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getTitle());
                        registrationFields.setType(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getType());
                        registrationFields.setIsmandatory(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).isIsmandatory());
                        registrationFields.setMinlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getMinlength());
                        registrationFields.setMaxlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getMaxlength());
                        registrationFields.setValueformat(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getValueformat());
                        registrationFields.setDefaultvalue(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getDefaultvalue());
                        registrationFields.setEnabled(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).isEnabled());
                        registrationFields.setParametername(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getParametername());
                        registrationFields.setValidationregex(IPayConstant.IPAY_REGISTRATIONFIELDS.get(j).getValidationregex());
                        // Copies are added instead of the source objects, so this screen works on
                        // its own instances rather than the entries in IPayConstant.
                        REGISTRATION.add(registrationFields);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return REGISTRATION;
    }

    /**
     * Scans the whole list without stopping early, so with duplicate names the last match wins.
     * Because only enabled entries are stored, this is true whenever the name is present and false
     * otherwise, including for an empty list.
     */
    private boolean FieldCheck(String CheckName) {
        boolean status = false;
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {
                for (int j = 0; j < REGISTRATION.size(); j++) {
                    if (REGISTRATION.get(j).getName().equals(CheckName)) {
                        status = REGISTRATION.get(j).isEnabled();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }

    /**
     * Uses the same last-match scan; a name that is absent gives false, which makes the matching
     * validator pass without looking at the input.
     */
    private boolean FieldCheck_IsMandatory(String CheckName) {
        boolean status = false;
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {
                for (int j = 0; j < REGISTRATION.size(); j++) {
                    if (REGISTRATION.get(j).getName().equals(CheckName)) {
                        status = REGISTRATION.get(j).isIsmandatory();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }

    /**
     * Returns the min or max length for the selector "min" or "max". Any other selector, or a name
     * not in the list, gives 0, which the validators read as no limit on that side.
     */
    private int FieldCheck_Length(String CheckName, String type) {
        int status = 0;
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {
                for (int j = 0; j < REGISTRATION.size(); j++) {
                    if (REGISTRATION.get(j).getName().equals(CheckName)) {
                        if (type.equals("min"))
                            status = REGISTRATION.get(j).getMinlength();
                        else if (type.equals("max"))
                            status = REGISTRATION.get(j).getMaxlength();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }

    /**
     * Returns the title, type, default value or parameter name chosen by the selector, with the
     * last match winning. It returns "" when the name is absent or the selector is not one of the
     * four keys.
     */
    private String FieldData(String CheckName, String type) {
        String status = "";
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {
                for (int j = 0; j < REGISTRATION.size(); j++) {
                    if (REGISTRATION.get(j).getName().equals(CheckName)) {
                        if (type.equals(TITLE))
                            status = REGISTRATION.get(j).getTitle();
                        else if (type.equals(TYPE))
                            status = REGISTRATION.get(j).getType();
                        else if (type.equals(DEFAULTVALUE))
                            status = REGISTRATION.get(j).getDefaultvalue();
                        else if (type.equals(PARAMETERNAME))
                            status = REGISTRATION.get(j).getParametername();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }

    /**
     * Inner class so it can reach the activity's inputs and validators directly; one instance is
     * created per watched EditText.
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
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // While typing a mobile number, the first nine characters show the
                        // too-short message, because validateUserName runs on every change.
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field1:
                        // Same live check for each numbered slot; each branch calls the matching
                        // validateFieldN, which can also move focus and switch the keyboard mode.
                        if (!input_field1.getText().toString().trim().isEmpty()) {
                            validateField1();
                        } else {
                            errorinputfield1.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field2:
                        if (!input_field2.getText().toString().trim().isEmpty()) {
                            validateField2();
                        } else {
                            errorinputfield2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field3:
                        if (!input_field3.getText().toString().trim().isEmpty()) {
                            validateField3();
                        } else {
                            errorinputfield3.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field4:
                        if (!input_field4.getText().toString().trim().isEmpty()) {
                            validateField4();
                        } else {
                            errorinputfield4.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field5:
                        if (!input_field5.getText().toString().trim().isEmpty()) {
                            validateField5();
                        } else {
                            errorinputfield5.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field6:
                        if (!input_field6.getText().toString().trim().isEmpty()) {
                            validateField6();
                        } else {
                            errorinputfield6.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field7:
                        if (!input_field7.getText().toString().trim().isEmpty()) {
                            validateField7();
                        } else {
                            errorinputfield7.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field8:
                        if (!input_field8.getText().toString().trim().isEmpty()) {
                            validateField8();
                        } else {
                            errorinputfield8.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field9:
                        if (!input_field9.getText().toString().trim().isEmpty()) {
                            validateField9();
                        } else {
                            errorinputfield9.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field10:
                        if (!input_field10.getText().toString().trim().isEmpty()) {
                            validateField10();
                        } else {
                            errorinputfield10.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field11:
                        if (!input_field11.getText().toString().trim().isEmpty()) {
                            validateField11();
                        } else {
                            errorinputfield11.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field12:
                        if (!input_field12.getText().toString().trim().isEmpty()) {
                            validateField12();
                        } else {
                            errorinputfield12.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field13:
                        if (!input_field13.getText().toString().trim().isEmpty()) {
                            validateField13();
                        } else {
                            errorinputfield13.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field14:
                        if (!input_field14.getText().toString().trim().isEmpty()) {
                            validateField14();
                        } else {
                            errorinputfield14.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field15:
                        if (!input_field15.getText().toString().trim().isEmpty()) {
                            validateField15();
                        } else {
                            errorinputfield15.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The status defaults to "USER CANCELLED" when no intent comes back or the extra is
            // missing; missing capture data or type become "".
            if (requestCode == Constants.CAPTURE_DATA_REQUEST) {
                String status = "USER CANCELLED";
                String captureData = "";
                String Type = "";
                if (data != null) {
                    status = (data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS) : "USER CANCELLED");
                    captureData = (data.getStringExtra(Constants.INTENTS.CAPTURE_DATA) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_DATA) : "");
                    Type = (data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE) : "");
                }

                if (status != null) {
                    // Only "SUCCESS" goes on to the server; any other capture status is shown
                    // verbatim in a long toast.
                    if (status.equals("SUCCESS")) {
                        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();

                            // The KYC body combines the capture data and type with session values
                            // such as the mobile, outlet id, Aadhaar number, reference key and
                            // stored device location; a JSONException is only printed, and
                            // whatever was already added is still sent.
                            final JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mobile", session.getPrefIPayCustomer());
                                jsonObject.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                                jsonObject.put(AppConfig.CAPTUREDATA, captureData);
                                jsonObject.put(AppConfig.CAPTURETYPE, Type);
                                jsonObject.put(AppConfig.AADHAARNUMBER, session.getRemitter_Aadhaarnumber());
                                jsonObject.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                                jsonObject.put(AppConfig.LATLONG, session.getDeviceLOC());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The request is built and enqueued off the main thread. OkHttp
                            // delivers both callbacks on its own background threads, which is why
                            // every UI step below goes through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppConfig.LOG)
                                        Log.e("map : ", jsonObject.toString());
                                    // The API token and format travel in the query string, while
                                    // the JSON object is the raw body; OkhttpUtil.RawRequest
                                    // returns the Call that is enqueued here.
                                    OkhttpUtil.getInstance().RawRequest(AppConfig.IPAY_REMITTER_KYC_URL + "?" + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN() + "&" + AppConfig.FORMAT + "=" + AppConfig.JSON, jsonObject.toString()).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideDialog();
                                                    Toast.makeText(IPayCreateSenderIsVerifiedActivity.this, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                            String stringResponse = "";
                                            if (response.body() != null)
                                                stringResponse = response.body().string();
                                            if (AppConfig.LOG)
                                                Log.e("success........", "success" + stringResponse);
                                            // Bodies that are empty, the literal "null" or "[]"
                                            // are not parsed; only the progress dialog is hidden
                                            // for them.
                                            if (!stringResponse.equals("null") && !stringResponse.isEmpty() && !stringResponse.equals("[]")) {
                                                try {
                                                    final JSONObject jsonObject = new JSONObject(stringResponse);
                                                    // Missing keys become "", so a JSON body with no
                                                    // "statuscode" falls to the warning branch with an
                                                    // empty title.
                                                    final String statuscode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                                                    final String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                                    // Only the exact code "TXN" counts as success here,
                                                    // unlike the "TXN0" used by onStatus. The screen
                                                    // reports "REMITTER_DETAILS" to the balance listener
                                                    // and finishes only if that listener is set;
                                                    // otherwise it stays open after the toast.
                                                    if (statuscode.equals("TXN")) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideDialog();
                                                                Toast.makeText(CONTEXT, "KYC_UPDATE = " + status, Toast.LENGTH_LONG).show();
                                                                if (AppConfig.BALUPDATELISTENER_IPAY != null) {
                                                                    AppConfig.BALUPDATELISTENER_IPAY.onUpdate(session, null, "REMITTER_DETAILS", "");
                                                                    ((Activity) CONTEXT).finish();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Non-success codes are shown with the status code
                                                        // as the title and the status text as the message.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideDialog();
                                                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                                                        .setTitleText(statuscode)
                                                                        .setContentText(status)
                                                                        .show();
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    // A body that is not a JSON object, for example
                                                    // plain text such as "OK", ends up here and shows
                                                    // the generic invalid-response warning.
                                                    e.printStackTrace();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideDialog();
                                                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                                                    .setTitleText(getString(R.string.oops))
                                                                    .setContentText("Invalid response from server.")
                                                                    .show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Empty, "null" and "[]" bodies end without any
                                                // message to the user.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideDialog();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // When offline, the capture is dropped and a warning is shown; the
                            // user must capture again after reconnecting.
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(getString(R.string.network_conn))
                                    .show();
                        }
                    } else {
                        Toast.makeText(this, "CAPTURE_DATA_STATUS == " + status, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG).show();
                }
            } else if(requestCode == REQUEST_CHECK_SETTINGS) {
                // Any result code other than OK or CANCELED is ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        mService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // Cancelling while location is still off shows the settings dialog again,
                        // so the user is asked repeatedly until location is switched on.
                        if (!Common.isLocationEnabled(CONTEXT))
                            showSettingDialog();
                        break;
                }
            }
        } catch (Exception e) {
            // Failures in either branch, including a JSON problem or a missing session value, are
            // only logged and recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder only works because the service runs in this app's process
            // and returns that binder type.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // mBound lets onStop know whether there is a binding to release, and lets onRestart
            // know whether a new one is needed.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this only when the service connection is lost unexpectedly, not on
            // unbindService, which is why onStop clears mBound itself.
            mService = null;
            mBound = false;
        }
    };

    // A reference to the service used to get location updates.
    public LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    public boolean mBound = false;

    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse location alone counts as not granted.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Both paths end in the same request with code 34, and the answer is delivered to
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // The rationale Snackbar stays until its OK action is tapped, and only that tap sends
            // the permission request.
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(IPayCreateSenderIsVerifiedActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // With no rationale needed, the system permission dialog is requested straight away.
            ActivityCompat.requestPermissions(IPayCreateSenderIsVerifiedActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the request was interrupted; it is only logged, and no
            // dialog or Snackbar is shown.
            if (grantResults.length <= 0) {
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!Common.isLocationEnabled(CONTEXT))
                    showSettingDialog();
            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI is built from the fixed string "com.elledor"
                                // rather than from getPackageName(), so it opens the settings page
                                // of that package.
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // NEW_TASK starts the settings screen in its own task, apart from
                                // this activity's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Asks Play services whether the current settings can support a high-accuracy request every 10
     * seconds, with 5 seconds as the fastest. On success, updates start on the bound service. If a
     * resolution is needed, the system dialog opens and its answer comes back through
     * onActivityResult with code 100.
     */
    private void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            // The listeners are registered with this activity, so the Tasks API removes them when
            // the activity stops and no callback reaches a stopped screen.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Uses the service bound in loadUI; mService is only set after
                    // onServiceConnected has run.
                    mService.requestLocationUpdates();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failures from checkLocationSettings come as ApiException, which the status
                    // code is read from.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // Only RESOLUTION_REQUIRED is handled; any other status code, such as
                        // settings that cannot be changed, ends with no dialog and no location
                        // updates.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The answer to this dialog arrives in onActivityResult under
                                // REQUEST_CHECK_SETTINGS.
                                rae.startResolutionForResult(IPayCreateSenderIsVerifiedActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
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
        if (mBound) {
            // Unbind from the service. This signals to the service that this activity is no longer
            // in the foreground, and the service can respond by promoting itself to a foreground
            // service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Parses the e-KYC charge from the session. A charge above zero, for example "5", first shows
     * "E-KYC Charge : ₹ 5" with Continue and Cancel; "0" or "0.00" starts capture directly. A
     * non-numeric charge throws, is recorded, and nothing starts.
     */
    private void Biometric() {
        try {
            if (Double.parseDouble("0.0") < Double.parseDouble(session.getKyccharge())) {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(CONTEXT.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : \u20B9 " + session.getKyccharge())
                        .setNegativeBtnText(CONTEXT.getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(CONTEXT.getResources().getString(R.string.Continue))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The device list is parsed with Gson from the session's JSON into
                                // SettingResponse. The capture activity's result is handled in
                                // onActivityResult under Constants.CAPTURE_DATA_REQUEST.
                                ScanFingerprintDataActivity.Companion.startWithResult(IPayCreateSenderIsVerifiedActivity.this, new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(), false, false, true, session.isFaceAuthAvailable(), session.pidOptionWadh());
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            // Cancelling the charge dialog does nothing more; the biometric button
                            // stays visible for another try.
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else {
                // Same launch as after confirmation, used when there is no charge to confirm.
                ScanFingerprintDataActivity.Companion.startWithResult(IPayCreateSenderIsVerifiedActivity.this, new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(), false, false, true, session.isFaceAuthAvailable(), session.pidOptionWadh());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from parsing the charge or the device list are recorded with the TAG
            // breadcrumb, and the user sees no message.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}

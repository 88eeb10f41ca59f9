/*
 * Collects and submits a remitter registration whose form is driven by server-supplied field
 * definitions. On creation it copies the enabled entries of IPayConstant.IPAY_REGISTRATIONFIELDS
 * into REGISTRATION, and every later lookup (FieldCheck, FieldCheck_IsMandatory,
 * FieldCheck_Length, FieldData) reads that list to show, label, validate and name up to fifteen
 * input boxes. The send button runs the mobile-number, field and OTP validators in order and posts
 * the form through IPayRemitterRegistrationRequest; the reply comes back through onStatus, which
 * moves to another screen, runs a details query whose reply re-enters onStatus, or starts
 * fingerprint/face capture. The capture result arrives in onActivityResult and is posted as raw
 * JSON with OkHttp, with UI work marshalled back through runOnUiThread. Alongside this the screen
 * binds LocationUpdatesService, asks for fine location permission and checks the device location
 * settings, unbinding in onStop and rebinding in onRestart.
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
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.elledor.ipaydmr.ipayrequestmanager.IPayRemitterRegistrationRequest;
import com.elledor.ipaydmr.model.IPayRegistrationFields;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.BalUpdateListener;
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

public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements
        View.OnClickListener, RequestListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables
        // referenced from resources (such as the toolbar icons) can be inflated on every instance
        // of this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Passed to Crashlytics log() as a breadcrumb before recordException, and used as the tag for
     * Log output when AppConfig.LOG is on.
     */
    public static final String TAG = "IPayCreateSenderActCodeActivity";
    /**
     * Prefix joined with a field's title to build its validation message, e.g. a title of "Name"
     * gives "Please enter the Name".
     */
    public String ERROR_MSG = "Please enter the ";
    /**
     * TITLE, DEFAULTVALUE, TYPE and PARAMETERNAME are selectors for FieldData; their text must
     * match the literals FieldData compares against, or the lookup returns an empty string.
     */
    public String TITLE = "title";
    public String DEFAULTVALUE = "defaultvalue";
    public String TYPE = "type";
    public String PARAMETERNAME = "parametername";
    /**
     * TEXT_FIELD1 to TEXT_FIELD15 are compared with getName() of each REGISTRATION entry, so input
     * box n is driven by the entry named "fieldn"; an entry with any other name never reaches the
     * form.
     */
    public String TEXT_FIELD1 = "field1";
    public String TEXT_FIELD2 = "field2";
    public String TEXT_FIELD3 = "field3";
    public String TEXT_FIELD4 = "field4";
    public String TEXT_FIELD5 = "field5";
    public String TEXT_FIELD6 = "field6";
    public String TEXT_FIELD7 = "field7";
    public String TEXT_FIELD8 = "field8";
    public String TEXT_FIELD9 = "field9";
    public String TEXT_FIELD10 = "field10";
    public String TEXT_FIELD11 = "field11";
    public String TEXT_FIELD12 = "field12";
    public String TEXT_FIELD13 = "field13";
    public String TEXT_FIELD14 = "field14";
    public String TEXT_FIELD15 = "field15";
    /**
     * Set to this activity in loadUI; the later casts of CONTEXT to Activity therefore act on this
     * same screen.
     */
    public Context CONTEXT;
    public SessionManager session;
    /**
     * Handed to the request classes so their replies are delivered to onStatus on this activity.
     */
    public RequestListener requestListener;
    /**
     * One non-cancellable progress dialog shared by every request on this screen; showDialog and
     * hideDialog guard it so repeated calls neither stack nor fail.
     */
    public ProgressDialog pDialog;
    /**
     * Row holding the OTP box, shown only while the stored verified flag is "0".
     */
    public LinearLayout otp;
    public EditText inputUserName, inputOtp, input_field1, input_field2, input_field3, input_field4,
            input_field5, input_field6, input_field7, input_field8, input_field9, input_field10,
            input_field11, input_field12, input_field13, input_field14, input_field15;
    public TextView errorinputUserName, errorinputOtp, errorinputfield1, errorinputfield2, errorinputfield3,
            errorinputfield4, errorinputfield5, errorinputfield6, errorinputfield7, errorinputfield8,
            errorinputfield9, errorinputfield10, errorinputfield11, errorinputfield12, errorinputfield13,
            errorinputfield14, errorinputfield15;
    /**
     * Filtered copy of the enabled configuration entries, rebuilt by getRegistrationField; it is
     * null until loadUI runs, and every field lookup returns its default (false, 0 or "") while it
     * is null or empty.
     */
    public List<IPayRegistrationFields> REGISTRATION;
    public String selectGender = "MALE";
    public CoordinatorLayout coordinatorLayout;

    // Provides location updates for while-in-use feature.
    public LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    public boolean mBound = false;
    public RadioGroup radioGroup;
    public RadioButton male, female;
    public Toolbar toolbar;

    // Code used in requesting runtime permissions.
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Request code passed to startResolutionForResult in showSettingDialog; onActivityResult
     * matches it to start updates or prompt again.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Provides access to the Location Settings API.
     */
    public SettingsClient mSettingsClient;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    public LocationSettingsRequest mLocationSettingsRequest;

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder to be LocationUpdatesService.LocalBinder, which holds only
            // because the service is bound from this app; it gives direct access to the service
            // object.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // mBound lets onStop know it must unbind and lets onRestart skip a second bind.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection to the service is lost, not when
            // unbindService is called, so both fields are cleared here as well as in onStop.
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches the window to always showing it once a
        // validator moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All setup runs inside loadUI's single try, so an exception is recorded and the remaining
        // steps of setup are skipped.
        loadUI();
    }

    @SuppressWarnings("deprecation")
    private void loadUI() {
        try {
            // inflate view
            setContentView(R.layout.activity_ipay_remitter);
            new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

            // CONTEXT and requestListener must be set before the dialogs and requests below use
            // them.
            CONTEXT = this;
            requestListener = this;

            // Not cancellable, so the user cannot dismiss it while a request is running; only
            // hideDialog closes it.
            pDialog = new ProgressDialog(CONTEXT);
            pDialog.setCancelable(false);

            toolbar = findViewById(R.id.toolbar);
            // Session on the application context supplies the stored customer mobile, the verified
            // flag, tokens and other values read throughout this screen.
            session = new SessionManager(getApplicationContext());
            toolbar.setTitle("Register Remitter");
            setSupportActionBar(toolbar);
            // Back arrow does the same as the system back button.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            coordinatorLayout = findViewById(R.id.coordinatorabout);

      /* Registration */
            getRegistrationField();

            // getRegistrationField must run before these blocks, because FieldCheck and FieldData
            // return false and "" on an unbuilt list, which would hide every field.
            inputUserName = findViewById(R.id.input_username);
            // Pre-filled with the stored customer mobile; RemitterRegistration sends the stored
            // value from the session as "mobile", not the text of this box.
            inputUserName.setText(session.getPrefIPayCustomer()) ;
            errorinputUserName = findViewById(R.id.errorinputUserName);
            input_field1 = findViewById(R.id.input_field1);
            errorinputfield1 = findViewById(R.id.errorinputfield1);

            // Each of the fifteen blocks follows this pattern: the row is shown when an enabled
            // entry named "fieldN" exists, its title becomes the hint, a default is filled in, and
            // its type picks the keyboard.
            if(FieldCheck(TEXT_FIELD1)) {
                findViewById(R.id.field1).setVisibility(View.VISIBLE);
                input_field1.setHint(FieldData(TEXT_FIELD1, TITLE));

                // A default is written only when it is non-empty and not the literal text "null";
                // both cases leave the box blank with just the hint.
                if (FieldData(TEXT_FIELD1, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD1, DEFAULTVALUE).equals("null"))
                    input_field1.setText(FieldData(TEXT_FIELD1, DEFAULTVALUE));

                // Only "text" and "numeric" change the input type; any other type keeps whatever
                // input type the layout gives the box.
                if(FieldData(TEXT_FIELD1, TYPE).equals("text"))
                    input_field1.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD1, TYPE).equals("numeric"))
                    input_field1.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field1).setVisibility(View.GONE);

            input_field2 = findViewById(R.id.input_field2);
            errorinputfield2 = findViewById(R.id.errorinputfield2);
            // Disabled entries are never copied into REGISTRATION, so a hidden field also has no
            // mandatory flag and its validator passes without looking at the box.
            if(FieldCheck(TEXT_FIELD2)) {
                findViewById(R.id.field2).setVisibility(View.VISIBLE);
                input_field2.setHint(FieldData(TEXT_FIELD2, TITLE));

                if (FieldData(TEXT_FIELD2, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD2, DEFAULTVALUE).equals("null"))
                    input_field2.setText(FieldData(TEXT_FIELD2, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD2, TYPE).equals("text"))
                    input_field2.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD2, TYPE).equals("numeric"))
                    input_field2.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field2).setVisibility(View.GONE);

            input_field3 = findViewById(R.id.input_field3);
            errorinputfield3 = findViewById(R.id.errorinputfield3);
            if(FieldCheck(TEXT_FIELD3)) {
                findViewById(R.id.field3).setVisibility(View.VISIBLE);
                input_field3.setHint(FieldData(TEXT_FIELD3, TITLE));

                if (FieldData(TEXT_FIELD3, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD3, DEFAULTVALUE).equals("null"))
                    input_field3.setText(FieldData(TEXT_FIELD3, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD3, TYPE).equals("text"))
                    input_field3.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD3, TYPE).equals("numeric"))
                    input_field3.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field3).setVisibility(View.GONE);

            input_field4 = findViewById(R.id.input_field4);
            errorinputfield4 = findViewById(R.id.errorinputfield4);
            // FieldData is called up to five times per field here and each call scans the whole
            // list; the cost is small because the list holds at most the enabled entries.
            if(FieldCheck(TEXT_FIELD4)) {
                findViewById(R.id.field4).setVisibility(View.VISIBLE);
                input_field4.setHint(FieldData(TEXT_FIELD4, TITLE));

                if (FieldData(TEXT_FIELD4, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD4, DEFAULTVALUE).equals("null"))
                    input_field4.setText(FieldData(TEXT_FIELD4, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD4, TYPE).equals("text"))
                    input_field4.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD4, TYPE).equals("numeric"))
                    input_field4.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field4).setVisibility(View.GONE);

            input_field5 = findViewById(R.id.input_field5);
            errorinputfield5 = findViewById(R.id.errorinputfield5);
            if(FieldCheck(TEXT_FIELD5)) {
                findViewById(R.id.field5).setVisibility(View.VISIBLE);
                input_field5.setHint(FieldData(TEXT_FIELD5, TITLE));

                if (FieldData(TEXT_FIELD5, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD5, DEFAULTVALUE).equals("null"))
                    input_field5.setText(FieldData(TEXT_FIELD5, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD5, TYPE).equals("text"))
                    input_field5.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD5, TYPE).equals("numeric"))
                    input_field5.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field5).setVisibility(View.GONE);

            input_field6 = findViewById(R.id.input_field6);
            errorinputfield6 = findViewById(R.id.errorinputfield6);
            if(FieldCheck(TEXT_FIELD6)) {
                findViewById(R.id.field6).setVisibility(View.VISIBLE);
                input_field6.setHint(FieldData(TEXT_FIELD6, TITLE));

                if (FieldData(TEXT_FIELD6, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD6, DEFAULTVALUE).equals("null"))
                    input_field6.setText(FieldData(TEXT_FIELD6, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD6, TYPE).equals("text"))
                    input_field6.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD6, TYPE).equals("numeric"))
                    input_field6.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field6).setVisibility(View.GONE);

            input_field7 = findViewById(R.id.input_field7);
            errorinputfield7 = findViewById(R.id.errorinputfield7);
            if(FieldCheck(TEXT_FIELD7)) {
                findViewById(R.id.field7).setVisibility(View.VISIBLE);
                input_field7.setHint(FieldData(TEXT_FIELD7, TITLE));

                if (FieldData(TEXT_FIELD7, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD7, DEFAULTVALUE).equals("null"))
                    input_field7.setText(FieldData(TEXT_FIELD7, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD7, TYPE).equals("text"))
                    input_field7.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD7, TYPE).equals("numeric"))
                    input_field7.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field7).setVisibility(View.GONE);

            input_field8 = findViewById(R.id.input_field8);
            errorinputfield8 = findViewById(R.id.errorinputfield8);
            if(FieldCheck(TEXT_FIELD8)) {
                findViewById(R.id.field8).setVisibility(View.VISIBLE);
                input_field8.setHint(FieldData(TEXT_FIELD8, TITLE));

                if (FieldData(TEXT_FIELD8, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD8, DEFAULTVALUE).equals("null"))
                    input_field8.setText(FieldData(TEXT_FIELD8, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD8, TYPE).equals("text"))
                    input_field8.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD8, TYPE).equals("numeric"))
                    input_field8.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field8).setVisibility(View.GONE);

            input_field9 = findViewById(R.id.input_field9);
            errorinputfield9 = findViewById(R.id.errorinputfield9);
            if(FieldCheck(TEXT_FIELD9)) {
                findViewById(R.id.field9).setVisibility(View.VISIBLE);
                input_field9.setHint(FieldData(TEXT_FIELD9, TITLE));

                if (FieldData(TEXT_FIELD9, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD9, DEFAULTVALUE).equals("null"))
                    input_field9.setText(FieldData(TEXT_FIELD9, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD9, TYPE).equals("text"))
                    input_field9.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD9, TYPE).equals("numeric"))
                    input_field9.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field9).setVisibility(View.GONE);

            input_field10 = findViewById(R.id.input_field10);
            errorinputfield10 = findViewById(R.id.errorinputfield10);
            if(FieldCheck(TEXT_FIELD10)) {
                findViewById(R.id.field10).setVisibility(View.VISIBLE);
                input_field10.setHint(FieldData(TEXT_FIELD10, TITLE));

                if (FieldData(TEXT_FIELD10, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD10, DEFAULTVALUE).equals("null"))
                    input_field10.setText(FieldData(TEXT_FIELD10, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD10, TYPE).equals("text"))
                    input_field10.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD10, TYPE).equals("numeric"))
                    input_field10.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field10).setVisibility(View.GONE);

            input_field11 = findViewById(R.id.input_field11);
            errorinputfield11 = findViewById(R.id.errorinputfield11);
            if(FieldCheck(TEXT_FIELD11)) {
                findViewById(R.id.field11).setVisibility(View.VISIBLE);
                input_field11.setHint(FieldData(TEXT_FIELD11, TITLE));

                if (FieldData(TEXT_FIELD11, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD11, DEFAULTVALUE).equals("null"))
                    input_field11.setText(FieldData(TEXT_FIELD11, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD11, TYPE).equals("text"))
                    input_field11.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD11, TYPE).equals("numeric"))
                    input_field11.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field11).setVisibility(View.GONE);

            input_field12 = findViewById(R.id.input_field12);
            errorinputfield12 = findViewById(R.id.errorinputfield12);
            if(FieldCheck(TEXT_FIELD12)) {
                findViewById(R.id.field12).setVisibility(View.VISIBLE);
                input_field12.setHint(FieldData(TEXT_FIELD12, TITLE));

                if (FieldData(TEXT_FIELD12, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD12, DEFAULTVALUE).equals("null"))
                    input_field12.setText(FieldData(TEXT_FIELD12, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD12, TYPE).equals("text"))
                    input_field12.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD12, TYPE).equals("numeric"))
                    input_field12.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field12).setVisibility(View.GONE);

            input_field13 = findViewById(R.id.input_field13);
            errorinputfield13 = findViewById(R.id.errorinputfield13);
            if(FieldCheck(TEXT_FIELD13)) {
                findViewById(R.id.field13).setVisibility(View.VISIBLE);
                input_field13.setHint(FieldData(TEXT_FIELD13, TITLE));

                if (FieldData(TEXT_FIELD13, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD13, DEFAULTVALUE).equals("null"))
                    input_field13.setText(FieldData(TEXT_FIELD13, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD13, TYPE).equals("text"))
                    input_field13.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD13, TYPE).equals("numeric"))
                    input_field13.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field13).setVisibility(View.GONE);

            input_field14 = findViewById(R.id.input_field14);
            errorinputfield14 = findViewById(R.id.errorinputfield14);
            if(FieldCheck(TEXT_FIELD14)) {
                findViewById(R.id.field14).setVisibility(View.VISIBLE);
                input_field14.setHint(FieldData(TEXT_FIELD14, TITLE));

                if (FieldData(TEXT_FIELD14, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD14, DEFAULTVALUE).equals("null"))
                    input_field14.setText(FieldData(TEXT_FIELD14, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD14, TYPE).equals("text"))
                    input_field14.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD14, TYPE).equals("numeric"))
                    input_field14.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field14).setVisibility(View.GONE);

            input_field15 = findViewById(R.id.input_field15);
            errorinputfield15 = findViewById(R.id.errorinputfield15);
            // Last of the fifteen blocks; the layout must provide field1 to field15 rows with
            // matching input and error ids, as findViewById is used on all of them whether or not
            // the field is enabled.
            if(FieldCheck(TEXT_FIELD15)) {
                findViewById(R.id.field15).setVisibility(View.VISIBLE);
                input_field15.setHint(FieldData(TEXT_FIELD15, TITLE));

                if (FieldData(TEXT_FIELD15, DEFAULTVALUE).length() > 0 && !FieldData(TEXT_FIELD15, DEFAULTVALUE).equals("null"))
                    input_field15.setText(FieldData(TEXT_FIELD15, DEFAULTVALUE));

                if(FieldData(TEXT_FIELD15, TYPE).equals("text"))
                    input_field15.setInputType(InputType.TYPE_CLASS_TEXT);
                else if(FieldData(TEXT_FIELD15, TYPE).equals("numeric"))
                    input_field15.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
                findViewById(R.id.field15).setVisibility(View.GONE);

            // The flag is compared as a string: "0" shows the OTP row, any other value, including
            // an empty one, hides it, and validateOtp then skips the OTP check.
            otp = findViewById(R.id.otp);
            if(session.getPref_IPAY_IS_VERIFIED().equals("0"))
                otp.setVisibility(View.VISIBLE);
            else
                otp.setVisibility(View.GONE);
            inputOtp = findViewById(R.id.input_otp);
            errorinputOtp = findViewById(R.id.errorinputotp);

            // btn_sendotp is the submit button for the whole form; btn_add stays hidden throughout
            // this screen and btn_biometric is shown only after onStatus receives "KYC".
            findViewById(R.id.btn_sendotp).setOnClickListener(this);
            findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.btn_biometric).setOnClickListener(this);
            findViewById(R.id.btn_biometric).setVisibility(View.GONE);

            // Watchers are attached after the defaults were written above, so filling in defaults
            // does not trigger validation or show error labels at start.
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

            // Bind to the location updates service.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);

            // Without fine location permission a non-cancellable explanation dialog appears first;
            // the system prompt is raised only after the user taps grant.
            if (!checkPermissions()) {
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
                                // Permission is checked again at click time, so no prompt is
                                // raised if it was granted meanwhile.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            // Cancel only closes the dialog; the form stays usable without
                            // location permission.
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                // With permission already held, the settings check runs only when location is
                // switched off on the device.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            }
        } catch (Exception e) {
            // Any exception during setup is printed and recorded, leaving the screen as far as it
            // got.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks the trimmed mobile text: empty shows one message, 1 to 9 characters shows another,
     * and 10 or more passes; "987654321" fails with 9, while "98765 43210" passes because inner
     * spaces count toward length.
     */
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            }
            else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            }else {
                errorinputUserName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Checks field1 against its configured lengths, using the trimmed text. The check applies only
     * when the field is mandatory and at least one of its min or max lengths is non-zero;
     * otherwise any text, including none, passes. With min 6 and max 6, "12345" fails, " 123456 "
     * trims to 6 and passes, and "1234567" fails. A max of 0 means no upper limit. Too short and
     * too long show the same message.
     * validateField2 to validateField15 follow the same rules for their own field.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateField1() {
        try {
            // With min 0 and max 10 the guard is true but the first test can never fail, so an
            // empty box passes and 11 characters fail.
            if (FieldCheck_IsMandatory(TEXT_FIELD1) && (FieldCheck_Length(TEXT_FIELD1, "min") != 0 || FieldCheck_Length(TEXT_FIELD1, "max") != 0)) {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as failure, which stops the && chain in onClick so no request
            // is sent.
            return false;
        }

        return true;
            }

        @SuppressLint("SetTextI18n")
        public final boolean validateField2() {
        try {
            // Limits come from the entry named "field2"; like field1, a missing entry or one that
            // is not mandatory leaves this validator returning true.
            if (FieldCheck_IsMandatory(TEXT_FIELD2) && (FieldCheck_Length(TEXT_FIELD2, "min") != 0 || FieldCheck_Length(TEXT_FIELD2, "max") != 0)) {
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

        @SuppressLint("SetTextI18n")
        public final boolean validateField3() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD3) && (FieldCheck_Length(TEXT_FIELD3, "min") != 0 || FieldCheck_Length(TEXT_FIELD3, "max") != 0)) {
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

        @SuppressLint("SetTextI18n")
        public final boolean validateField4() {
        try {
            // The max test is skipped when max is 0, so with min 3 and max 0 any text of 3 or more
            // trimmed characters passes.
            if (FieldCheck_IsMandatory(TEXT_FIELD4) && (FieldCheck_Length(TEXT_FIELD4, "min") != 0 || FieldCheck_Length(TEXT_FIELD4, "max") != 0)) {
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

        public final boolean validateField5() {
        try {
            // Same rules as validateField1 for field5, applied to input_field5 and
            // errorinputfield5.
            if (FieldCheck_IsMandatory(TEXT_FIELD5) && (FieldCheck_Length(TEXT_FIELD5, "min") != 0 || FieldCheck_Length(TEXT_FIELD5, "max") != 0)) {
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

        public final boolean validateField6() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD6) && (FieldCheck_Length(TEXT_FIELD6, "min") != 0 || FieldCheck_Length(TEXT_FIELD6, "max") != 0)) {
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

        public final boolean validateField7() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD7) && (FieldCheck_Length(TEXT_FIELD7, "min") != 0 || FieldCheck_Length(TEXT_FIELD7, "max") != 0)) {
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

        public final boolean validateField8() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD8) && (FieldCheck_Length(TEXT_FIELD8, "min") != 0 || FieldCheck_Length(TEXT_FIELD8, "max") != 0)) {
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

        public final boolean validateField9() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD9) && (FieldCheck_Length(TEXT_FIELD9, "min") != 0 || FieldCheck_Length(TEXT_FIELD9, "max") != 0)) {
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

        public final boolean validateField10() {
        try {
            // Field10 errors reuse the field's title from FieldData; a missing title would make
            // the message end in an empty string.
            if (FieldCheck_IsMandatory(TEXT_FIELD10) && (FieldCheck_Length(TEXT_FIELD10, "min") != 0 || FieldCheck_Length(TEXT_FIELD10, "max") != 0)) {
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

        public final boolean validateField11() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD11) && (FieldCheck_Length(TEXT_FIELD11, "min") != 0 || FieldCheck_Length(TEXT_FIELD11, "max") != 0)) {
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

        public final boolean validateField12() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD12) && (FieldCheck_Length(TEXT_FIELD12, "min") != 0 || FieldCheck_Length(TEXT_FIELD12, "max") != 0)) {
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

        public final boolean validateField13() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD13) && (FieldCheck_Length(TEXT_FIELD13, "min") != 0 || FieldCheck_Length(TEXT_FIELD13, "max") != 0)) {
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

        public final boolean validateField14() {
        try {
            if (FieldCheck_IsMandatory(TEXT_FIELD14) && (FieldCheck_Length(TEXT_FIELD14, "min") != 0 || FieldCheck_Length(TEXT_FIELD14, "max") != 0)) {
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

        public final boolean validateField15() {
        try {
            // The last field validator; onClick runs it after validateField14 and before
            // validateOtp.
            if (FieldCheck_IsMandatory(TEXT_FIELD15) && (FieldCheck_Length(TEXT_FIELD15, "min") != 0 || FieldCheck_Length(TEXT_FIELD15, "max") != 0)) {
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

    private boolean validateOtp() {
        try {
            // OTP is required only when the verified flag is "0"; then any non-empty trimmed text
            // passes, with no length or digit rule.
            if(session.getPref_IPAY_IS_VERIFIED().equals("0")) {
                if (inputOtp.getText().toString().trim().length() < 1) {
                    errorinputOtp.setText(getString(R.string.err_msg_otp));
                    errorinputOtp.setVisibility(View.VISIBLE);
                    requestFocus(inputOtp);
                    return false;
                } else {
                    errorinputOtp.setVisibility(View.GONE);
                }
            } else
                otp.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * The keyboard is forced visible only when focus is actually taken; a hidden or gone view
     * refuses focus and the keyboard mode is left unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // validating Fields
        try {
            // Two buttons share this handler, told apart by view id.
            if (v.getId() == R.id.btn_sendotp) {
                try {
                    // && short-circuits at the first failing validator, so only that field's error
                    // is shown and focused in this pass; the trimmed OTP is passed even when
                    // RemitterRegistration will not send it.
                    if (validateUserName() && validateField1() && validateField2() && validateField3() && validateField4() &&
                            validateField5() && validateField6() && validateField7() && validateField8() && validateField9() &&
                            validateField10() && validateField11() && validateField12() && validateField13() && validateField14() &&
                            validateField15() && validateOtp())
                        RemitterRegistration(inputOtp.getText().toString().trim());
                } catch (Exception e) {
                    // Failures here are only printed; the outer catch records to Crashlytics only
                    // what escapes these inner blocks.
                    e.printStackTrace();
                }
            }else if (v.getId() == R.id.btn_biometric) {
                // The biometric button lets the user start capture again after the automatic start
                // in onStatus.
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

    /*------------------------------Remitter Registration-----------------*/

    public final void RemitterRegistration(final String otp) {
        try {
            // When the network check fails a warning is shown and nothing else happens: no
            // progress dialog and no request.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            } else {
                // The progress dialog opened here is closed by hideDialog at the start of onStatus
                // when the reply arrives.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // The body is a HashMap, so a field whose parameter name equals "mobile", "otp" or
                // another fixed key replaces that value, and two fields sharing a parameter name
                // keep only the later one.
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put("mobile", session.getPrefIPayCustomer());
                // OTP is included only while unverified, matching validateOtp, which requires it
                // only in that state.
                if (session.getPref_IPAY_IS_VERIFIED().equals("0"))
                    map.put("otp", otp);
                map.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                // Each enabled field is sent under its configured parameter name with trimmed
                // text; a field with parameter name X and text " 12 " is sent as X=12.
                if (FieldCheck(TEXT_FIELD1))
                    map.put(FieldData(TEXT_FIELD1, PARAMETERNAME), input_field1.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD2))
                    map.put(FieldData(TEXT_FIELD2, PARAMETERNAME), input_field2.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD3))
                    map.put(FieldData(TEXT_FIELD3, PARAMETERNAME), input_field3.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD4))
                    map.put(FieldData(TEXT_FIELD4, PARAMETERNAME), input_field4.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD5))
                    map.put(FieldData(TEXT_FIELD5, PARAMETERNAME), input_field5.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD6))
                    map.put(FieldData(TEXT_FIELD6, PARAMETERNAME), input_field6.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD7))
                    map.put(FieldData(TEXT_FIELD7, PARAMETERNAME), input_field7.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD8))
                    map.put(FieldData(TEXT_FIELD8, PARAMETERNAME), input_field8.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD9))
                    map.put(FieldData(TEXT_FIELD9, PARAMETERNAME), input_field9.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD10))
                    map.put(FieldData(TEXT_FIELD10, PARAMETERNAME), input_field10.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD11))
                    map.put(FieldData(TEXT_FIELD11, PARAMETERNAME), input_field11.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD12))
                    map.put(FieldData(TEXT_FIELD12, PARAMETERNAME), input_field12.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD13))
                    map.put(FieldData(TEXT_FIELD13, PARAMETERNAME), input_field13.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD14))
                    map.put(FieldData(TEXT_FIELD14, PARAMETERNAME), input_field14.getText().toString().trim());
                if (FieldCheck(TEXT_FIELD15))
                    map.put(FieldData(TEXT_FIELD15, PARAMETERNAME), input_field15.getText().toString().trim());

                // Both types use IPayRemitterRegistrationRequest and differ only in URL; a DMR
                // type that is neither IPAY_TYPE nor DMR6_TYPE sends nothing.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                    IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_RESENDOTP_URL, map);
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                    IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_RESENDOTP_URL, map);
            }
        } catch (Exception e) {
            // Crashlytics receives the TAG breadcrumb before the exception, so the report shows
            // which screen failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*--------------------------Query Remitter Registration-----------------*/
    public final void QueryRegistration(final String number) {
        try {
            // Called from onStatus on "TXN11" with the stored mobile; offline it only shows the
            // warning.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            } else {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // Unlike registration, this body carries the outlet id from the login response and
                // no reference key or OTP.
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put("mobile", number);
                map.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                map.put(AppConfig.FORMAT, AppConfig.JSON);

                // Chooses the details URL by DMR type in the same way as RemitterRegistration; the
                // reply is routed through onStatus again.
                if (session.getDMRType().equals(AppConfig.IPAY_TYPE))
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, map);
                else if (session.getDMRType().equals(AppConfig.DMR6_TYPE))
                    IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_DETAILS_URL, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /* ----- Request Listener Response ------- */

    @Override
    public void onStatus(String statusCode, final String message) {
        try {
            // Every reply ends the request that opened the progress dialog, so it is hidden before
            // branching.
            hideDialog();
            // "TXN11" starts a details query, which reopens the dialog and feeds its own reply
            // back into this method.
            if (statusCode.equals("TXN11")) {
                QueryRegistration(session.getPrefIPayCustomer());
            } else if (statusCode.equals("TXN")) {
                // "TXN" chooses the next screen by verified flag and finishes this one, so back
                // does not return to the form.
                if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {
                    startActivity(new Intent(CONTEXT, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (statusCode.equals("IRN")) {
                // "IRN" uses a success-styled dialog with the code as title; OK starts a fresh
                // instance of this screen, which rebuilds the fields and clears entered text, then
                // finishes this one.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(statusCode)
                        .setContentText("Remitter not registered correctly. Please submit registration data again." )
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
            } else if (statusCode.equals("RNF")) {
                    // "RNF" opens IPayCreateSenderActivity and closes this form.
                    startActivity(new Intent(CONTEXT, IPayCreateSenderActivity.class));
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (statusCode.equals("KYC")) {
                // "KYC" swaps the submit button for the biometric one and starts capture at once;
                // the button remains for a retry.
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                Biometric();
            } else {
                    // Any other code shows the server's message in a warning dialog and leaves the
                    // form as it is.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so a second request started while one is pending, as in the "TXN11" path, does not
     * call show() twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so replies that arrive when the dialog is already closed do nothing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /*Registrtation Fields*/

    public final List<IPayRegistrationFields> getRegistrationField() {
        // A new list is built on every call, so repeated calls never leave stale or duplicate
        // entries.
        REGISTRATION = new ArrayList<>();
        try {
            // Null or empty configuration leaves REGISTRATION empty: every field row is hidden,
            // every field validator passes and only the mobile and OTP checks apply.
            if(IPayConstant.IPAY_REGISTRATIONFIELDS != null && !IPayConstant.IPAY_REGISTRATIONFIELDS.isEmpty())
                for (int i = 0; i < IPayConstant.IPAY_REGISTRATIONFIELDS.size(); i++) {
                    // Only enabled entries are copied, each into a new object field by field,
                    // keeping the configuration order; later changes to REGISTRATION objects do
                    // not touch the configuration list.
                    if(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isEnabled()) {
                        IPayRegistrationFields registrationFields = new IPayRegistrationFields();
                        registrationFields.setName(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getName());
                        registrationFields.setTitle(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getTitle());
                        registrationFields.setType(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getType());
                        registrationFields.setIsmandatory(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isIsmandatory());
                        registrationFields.setMinlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getMinlength());
                        registrationFields.setMaxlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getMaxlength());
                        registrationFields.setValueformat(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getValueformat());
                        registrationFields.setDefaultvalue(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getDefaultvalue());
                        // Always true at this point because disabled entries were skipped above.
                        registrationFields.setEnabled(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isEnabled());
                        registrationFields.setParametername(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getParametername());
                        registrationFields.setValidationregex(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getValidationregex());
                        REGISTRATION.add(registrationFields);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // If an exception stops the loop, the entries copied before it are kept and returned.
        return REGISTRATION;
    }

    /**
     * Scans the whole list without stopping, so when two entries share a name the last one
     * decides; no match returns false.
     */
    public final boolean FieldCheck(String text_field) {
        boolean TEXT_FIELD = false;
        try {
            if(REGISTRATION != null && !REGISTRATION.isEmpty())
                for(int i = 0; i < REGISTRATION.size(); i++) {
                        // An entry with a null name throws here; the catch returns whatever was
                        // found before it.
                        if(REGISTRATION.get(i).getName().equals(text_field))
                             TEXT_FIELD = REGISTRATION.get(i).isEnabled();
                    }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return TEXT_FIELD;
    }

    /**
     * Same last-match-wins lookup as FieldCheck, returning the entry's mandatory flag or false
     * when the name is absent.
     */
    public final boolean FieldCheck_IsMandatory(String text_field) {
        boolean IsMandatory = false;
        try {
            if(REGISTRATION != null && REGISTRATION.size() > 0)
                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(text_field))
                            IsMandatory = REGISTRATION.get(i).isIsmandatory();
                }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return IsMandatory;
    }

    /**
     * Returns the entry's min length for "min" and max length for "max"; any other selector or an
     * absent name gives 0, which the validators treat as no limit.
     */
    public final int FieldCheck_Length(String text_field, String value) {
        int length = 0;
        try {
            if(REGISTRATION != null && REGISTRATION.size() > 0)
                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(text_field)) {
                        // For an entry named "field4" with max length 12,
                        // FieldCheck_Length("field4", "max") returns 12 and
                        // FieldCheck_Length("field4", "min") returns its min length.
                        if(value.equals("min"))
                            length = REGISTRATION.get(i).getMinlength();
                        else if(value.equals("max"))
                            length = REGISTRATION.get(i).getMaxlength();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return length;
    }

    /**
     * Returns the title, type, default or parameter name of the last entry with that name; an
     * unknown selector or absent name gives "", and a null value from the entry is returned as it
     * is.
     */
    public final String FieldData(String text_field, String value) {
        String FieldData = "";
        try {
            if(REGISTRATION != null && REGISTRATION.size() > 0)
                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(text_field)) {
                        if(value.equals("title"))
                            FieldData = REGISTRATION.get(i).getTitle();
                        else if(value.equals("type"))
                            FieldData = REGISTRATION.get(i).getType();
                        else if(value.equals("defaultvalue"))
                            FieldData = REGISTRATION.get(i).getDefaultvalue();
                        else if(value.equals("parametername"))
                            FieldData = REGISTRATION.get(i).getParametername();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return FieldData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Handles the capture screen's result here and the location settings resolution below;
            // other request codes are ignored.
            if (requestCode == Constants.CAPTURE_DATA_REQUEST) {
                String captureStatus;
                String capturedData = "";
                String captureType = "";
                if (data != null) {
                    // A missing status counts as "USER CANCELLED", and missing data or type become
                    // empty strings.
                    captureStatus = data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS) : "USER CANCELLED";
                    capturedData = data.getStringExtra(Constants.INTENTS.CAPTURE_DATA) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_DATA) : "";
                    captureType = (data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE)) != null ? data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE) : "";
                } else {
                    // A null intent, as when the capture screen closes without setting a result,
                    // is treated as cancelled.
                    captureStatus = "USER CANCELLED";
                }
                if (captureStatus != null) {
                    // Only the exact status "SUCCESS" is uploaded; any other status is shown to
                    // the user as a toast.
                    if (captureStatus.equals("SUCCESS")) {
                        // Offline, the captured data is not kept; the user has to capture again
                        // after reconnecting.
                        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();

                            // Body holds the stored mobile, outlet id, the capture data and type,
                            // the stored Aadhaar number, reference key and the stored device
                            // location.
                            final JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mobile",session.getPrefIPayCustomer());
                                jsonObject.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                                jsonObject.put(AppConfig.CAPTUREDATA, capturedData);
                                jsonObject.put(AppConfig.CAPTURETYPE, captureType);
                                jsonObject.put(AppConfig.AADHAARNUMBER, session.getRemitter_Aadhaarnumber());
                                jsonObject.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                                // If any put throws, the catch lets the request go ahead with only
                                // the keys added before the failure.
                                jsonObject.put(AppConfig.LATLONG, session.getDeviceLOC());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The API token and format go in the query string while the JSON is
                            // the raw body; enqueue returns at once and its callbacks run on an
                            // OkHttp thread, not the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the keys are logged; the payload holds biometric and Aadhaar data.
                                    if(AppConfig.LOG)
                                        Log.e("map : ", String.valueOf(jsonObject.names()));
                                    OkhttpUtil.getInstance().
                                            RawRequest(AppConfig.IPAY_REMITTER_KYC_URL + "?" + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN() + "&" + AppConfig.FORMAT + "=" + AppConfig.JSON, jsonObject.toString())
                                            .enqueue(new Callback() {
                                                @Override
                                                public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                                                    IPayCreateSenderActCodeActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideDialog();
                                                            Toast.makeText(IPayCreateSenderActCodeActivity.this, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                    // The body can be read only once, so it is kept as a
                                                    // string for logging and parsing.
                                                    final String objectRES = (response.body() != null) ? response.body().string() : "";
                                                    if (AppConfig.LOG)
                                                        Log.e("success........", "success" + objectRES);
                                                    // A reply of "null", empty or "[]" only closes the
                                                    // dialog, with no message to the user.
                                                    if (!objectRES.equals("null") && !objectRES.isEmpty() && !objectRES.equals("[]")) {
                                                        try {
                                                            JSONObject object = new JSONObject(objectRES);

                                                            String statuscode = "";
                                                            // Missing keys become "", so a reply without
                                                            // "statuscode" goes to the failure dialog with an
                                                            // empty title.
                                                            if (object.has("statuscode"))
                                                                statuscode = object.getString("statuscode");

                                                            String status = "";
                                                            if (object.has("status"))
                                                                status = object.getString("status");

                                                            // Only "TXN" counts as success; every other code,
                                                            // including an empty one, shows the warning dialog.
                                                            if (statuscode.equals("TXN")) {
                                                                final String finalStatus = status;
                                                                IPayCreateSenderActCodeActivity.this.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideDialog();
                                                                        Toast.makeText(CONTEXT, "KYC_UPDATE = " + finalStatus, Toast.LENGTH_LONG).show();
                                                                        // The screen finishes only when a balance listener
                                                                        // is registered; without one the toast shows and the
                                                                        // form stays open.
                                                                        BalUpdateListener balUpdateListener = AppConfig.BALUPDATELISTENER_IPAY;
                                                                        if (balUpdateListener != null) {
                                                                            balUpdateListener.onUpdate(session, null, "REMITTER_DETAILS", "");
                                                                            ((Activity) CONTEXT).finish();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            else {
                                                                // Copies made final so the UI runnable can read the
                                                                // status and code parsed on the network thread.
                                                                final String finalStatus1 = status;
                                                                final String finalStatuscode = statuscode;
                                                                IPayCreateSenderActCodeActivity.this.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideDialog();
                                                                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                                                                .setTitleText(finalStatuscode)
                                                                                .setContentText(finalStatus1)
                                                                                .show();
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            // A reply that is not a JSON object closes the
                                                            // dialog and shows a generic invalid-response
                                                            // message.
                                                            e.printStackTrace();
                                                            IPayCreateSenderActCodeActivity.this.runOnUiThread(new Runnable() {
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
                                                        // All UI changes in these callbacks go through
                                                        // runOnUiThread because views and dialogs must be
                                                        // touched on the main thread.
                                                        IPayCreateSenderActCodeActivity.this.runOnUiThread(new Runnable() {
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
                            // No dialog was opened on this path, so there is nothing to hide.
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                        }
                    } else {
                        // Shows the raw status, for example "CAPTURE_DATA_STATUS == USER
                        // CANCELLED" when capture was abandoned.
                        Toast.makeText(this, "CAPTURE_DATA_STATUS == " + captureStatus, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CHECK_SETTINGS) {
                // Result of the system location settings dialog; result codes other than OK and
                // CANCELED are ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Turning location on starts updates through the bound service object held
                        // in mService.
                        mService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining brings the settings check back while location stays off, so
                        // the prompt repeats until the user turns location on.
                        if (!Common.isLocationEnabled(CONTEXT)) {
                            showSettingDialog();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Only fine location is checked; coarse location alone counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Chooses between an explanatory snackbar that asks on OK and an immediate system prompt; both
     * use REQUEST_PERMISSIONS_REQUEST_CODE so the answer reaches onRequestPermissionsResult.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // The snackbar is anchored to the coordinator2 view and stays until the user acts on
            // it.
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(IPayCreateSenderActCodeActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(IPayCreateSenderActCodeActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the answer for REQUEST_PERMISSIONS_REQUEST_CODE is acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // One permission is requested, so grantResults[0] holds the whole answer when the
            // array is not empty.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the settings check runs only if location is off on the device.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                // Permission denied: tell the user and offer a shortcut to the app settings screen.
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
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // NEW_TASK opens the system settings page in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Asks whether the device location settings meet a high-accuracy request; if so, updates
     * start, and if the user must change a setting the system dialog is shown, with its answer
     * handled in onActivityResult.
     */
    @SuppressLint("MissingPermission")
    private void showSettingDialog() {

        // A new settings client and request are built on each call, overwriting mSettingsClient
        // and mLocationSettingsRequest.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        LocationRequest mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: an update every 10 seconds, and none faster than every 5
        // seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        try {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only RESOLUTION_REQUIRED leads to a dialog; other failure codes end
                            // the check without any message.
                            int statusCode = ((ApiException) e).getStatusCode();
                            if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The user's choice returns to onActivityResult under
                                    // REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(IPayCreateSenderActCodeActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                }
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
     * onStart, onResume and onPause only call super; binding is handled in onCreate, onRestart and
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Rebinding here pairs with the unbind in onStop, since onCreate does not run again when the
     * activity comes back from the stopped state.
     */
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
        // Unbinding while stopped keeps the connection from outliving the visible screen; mBound
        // is cleared by hand because unbinding does not call onServiceDisconnected.
        if (mBound) {
            // Unbind from the location updates service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Live validation for one input box; loadUI attaches a separate instance to each box and the
     * watcher picks the validator by the view's id.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * The box this watcher was created for, used only to choose the case below.
         */
        public View view;
        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after each edit: non-empty trimmed text runs that field's validator, while an empty
         * box only hides its error, so clearing a field during typing never shows a message;
         * submit still checks it.
         */
        public void afterTextChanged(Editable editable) {
            try {
                // Ids that match no case, such as the OTP box, which has no watcher, fall through
                // and do nothing.
                switch (view.getId()) {
                    case R.id.input_username:
                        // Typing into the mobile box shows the too-short message until it reaches
                        // 10 trimmed characters.
                        if(!inputUserName.getText().toString().trim().isEmpty())
                            validateUserName();
                        else
                            errorinputUserName.setVisibility(View.GONE);
                        break;
                    // Each field case calls the same validator the submit button uses, so the
                    // message and focus move match those on submit.
                    case R.id.input_field1:
                        if(!input_field1.getText().toString().trim().isEmpty())
                            validateField1();
                        else
                            errorinputfield1.setVisibility(View.GONE);
                        break;
                    case R.id.input_field2:
                        if(!input_field2.getText().toString().trim().isEmpty())
                            validateField2();
                        else
                            errorinputfield2.setVisibility(View.GONE);
                        break;
                    case R.id.input_field3:
                        if(!input_field3.getText().toString().trim().isEmpty())
                            validateField3();
                        else
                            errorinputfield3.setVisibility(View.GONE);
                        break;
                    case R.id.input_field4:
                        if(!input_field4.getText().toString().trim().isEmpty())
                            validateField4();
                        else
                            errorinputfield4.setVisibility(View.GONE);
                        break;
                    case R.id.input_field5:
                        if(!input_field5.getText().toString().trim().isEmpty())
                            validateField5();
                        else
                            errorinputfield5.setVisibility(View.GONE);
                        break;
                    case R.id.input_field6:
                        if(!input_field6.getText().toString().trim().isEmpty())
                            validateField6();
                        else
                            errorinputfield6.setVisibility(View.GONE);
                        break;
                    case R.id.input_field7:
                        if(!input_field7.getText().toString().trim().isEmpty())
                            validateField7();
                        else
                            errorinputfield7.setVisibility(View.GONE);
                        break;
                    case R.id.input_field8:
                        if(!input_field8.getText().toString().trim().isEmpty())
                            validateField8();
                        else
                            errorinputfield8.setVisibility(View.GONE);
                        break;
                    case R.id.input_field9:
                        if(!input_field9.getText().toString().trim().isEmpty())
                            validateField9();
                        else
                            errorinputfield9.setVisibility(View.GONE);
                        break;
                    case R.id.input_field10:
                        if(!input_field10.getText().toString().trim().isEmpty())
                            validateField10();
                        else
                            errorinputfield10.setVisibility(View.GONE);
                        break;
                    case R.id.input_field11:
                        if(!input_field11.getText().toString().trim().isEmpty())
                            validateField11();
                        else
                            errorinputfield11.setVisibility(View.GONE);
                        break;
                    case R.id.input_field12:
                        if(!input_field12.getText().toString().trim().isEmpty())
                            validateField12();
                        else
                            errorinputfield12.setVisibility(View.GONE);
                        break;
                    case R.id.input_field13:
                        if(!input_field13.getText().toString().trim().isEmpty())
                            validateField13();
                        else
                            errorinputfield13.setVisibility(View.GONE);
                        break;
                    case R.id.input_field14:
                        if(!input_field14.getText().toString().trim().isEmpty())
                            validateField14();
                        else
                            errorinputfield14.setVisibility(View.GONE);
                        break;
                    case R.id.input_field15:
                        if(!input_field15.getText().toString().trim().isEmpty())
                            validateField15();
                        else
                            errorinputfield15.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Starts fingerprint or face capture, first showing the stored e-KYC charge for confirmation
     * when it is above zero; the result is handled in onActivityResult under
     * Constants.CAPTURE_DATA_REQUEST.
     */
    public final void Biometric() {
        try {
            double value = 0;
            // The charge is parsed from its stored string: "5" shows a dialog reading "E-KYC
            // Charge : ₹ 5", "0" starts capture directly, and a null or non-numeric value throws
            // into the catch, so nothing starts.
            if (value < Double.parseDouble(session.getKyccharge())) {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(CONTEXT.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : ₹ " + session.getKyccharge())
                        .setNegativeBtnText(CONTEXT.getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(CONTEXT.getResources().getString(R.string.Continue))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The device list is parsed from the stored JSON into
                                // SettingResponse; the face and PID option values also come from
                                // the session, and the three fixed flags match the direct path
                                // below.
                                ScanFingerprintDataActivity.Companion.startWithResult(IPayCreateSenderActCodeActivity.this,
                                        new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(),
                                        false,
                                        false,
                                        true, session.isFaceAuthAvailable(), session.pidOptionWadh());
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else {
                // Zero or negative charge skips the confirmation and opens the capture screen at
                // once.
                ScanFingerprintDataActivity.Companion.startWithResult(this,
                        new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(),
                        false, false,
                        true, session.isFaceAuthAvailable(), session.pidOptionWadh());
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}

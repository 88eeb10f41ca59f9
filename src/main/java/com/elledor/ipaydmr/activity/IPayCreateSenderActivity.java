/*
 * Collects a new remitter's details on a form built from a field list held in IPayConstant, gets
 * an OTP sent, checks that OTP, and can move on to a biometric KYC step. Alongside this it keeps a
 * bound location service and the device's location settings in order. getRegistrationField copies
 * the enabled entries into REGISTRATION, and the FieldCheck, FieldCheck_IsMandatory,
 * FieldCheck_Length and FieldData lookups read that list by the names field1 to field15 to show,
 * label, validate and name up to fifteen inputs. The send-OTP button validates and calls
 * RemitterRegistration, and replies arrive in onStatus, which reveals the OTP row for
 * RemitterValidate or starts KYC capture; onActivityResult then posts the captured data as raw
 * JSON over OkHttp. Location permission, the settings prompt and service binding are handled by
 * loadUI, onRequestPermissionsResult, showSettingDialog and the onStop/onRestart pair.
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
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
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
 * Serves as the click listener for its own buttons and as the RequestListener given to the request
 * singletons, so request replies come back through onStatus on this instance.
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Used as the label in Crashlytics log calls.
     */
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    /**
     * Request code given to startResolutionForResult in showSettingDialog; onActivityResult
     * matches it to react once the location-settings prompt closes.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Set in loadUI to this activity. Dialog builders and the casts to Activity inside callbacks
     * rely on it being the activity and not the application context.
     */
    public Context CONTEXT;
    /**
     * Non-cancellable progress dialog. It is shown before each request and hidden in onStatus or
     * in the KYC callbacks, so the user cannot dismiss it while a call is pending.
     */
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public LinearLayout otp;
    /**
     * Each error label sits under its matching input. The validators fill in its text and switch
     * it between VISIBLE and GONE.
     */
    public TextView errorinputUserName, errorinputOtp, errorinputfield1, errorinputfield2,
            errorinputfield3, errorinputfield4, errorinputfield5, errorinputfield6,
            errorinputfield7, errorinputfield8, errorinputfield9, errorinputfield10,
            errorinputfield11, errorinputfield12, errorinputfield13, errorinputfield14,
            errorinputfield15;
    /**
     * input_field1 to input_field15 map one to one onto the registration entries named field1 to
     * field15. inputUserName is prefilled with the remitter mobile from the session.
     */
    public EditText inputUserName, inputOtp, input_field1, input_field2, input_field3,
            input_field4, input_field5, input_field6, input_field7, input_field8,
            input_field9,input_field10, input_field11, input_field12, input_field13, input_field14,
            input_field15;
    public Button btn_add;
    public RadioGroup radioGroup;
    public RadioButton male, female;
    /**
     * Set to this in loadUI and passed to the request singletons as the reply target.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Prefix joined with an entry's title to form every field error. For example, a title of
     * "First Name" gives "Please enter the First Name".
     */
    public String ERROR_MSG = "Please enter the ";
    /**
     * TITLE, DEFAULTVALUE, TYPE and PARAMETERNAME are keys for FieldData. FieldData compares its
     * second argument against the literal strings "title", "type", "defaultvalue" and
     * "parametername", so editing these values breaks every lookup.
     */
    public String TITLE = "title";
    public String DEFAULTVALUE = "defaultvalue";
    public String TYPE = "type";
    public String PARAMETERNAME = "parametername";
    /**
     * Slot names compared with getName() of each registration entry. A slot whose name has no
     * entry stays hidden, is never sent, and always passes validation.
     */
    public String TEXT_FIELD1 = "field1";
    public String TEXT_FIELD2 = "field2";
    public String TEXT_FIELD3 = "field3";
    public String TEXT_FIELD4 = "field4";
    public String TEXT_FIELD5 = "field5";
    public String TEXT_FIELD6= "field6";
    public String TEXT_FIELD7 = "field7";
    public String TEXT_FIELD8 = "field8";
    public String TEXT_FIELD9 = "field9";
    public String TEXT_FIELD10 = "field10";
    public String TEXT_FIELD11 = "field11";
    public String TEXT_FIELD12 = "field12";
    public String TEXT_FIELD13 = "field13";
    public String TEXT_FIELD14 = "field14";
    public String TEXT_FIELD15 = "field15";
    public String selectGender = "MALE";
    /**
     * Rebuilt from scratch on every call to getRegistrationField, which means on every loadUI run.
     */
    public List<IPayRegistrationFields> REGISTRATION;
    /**
     * Null until onServiceConnected runs. It is cleared again on disconnect, but not on unbind.
     */
    public LocationUpdatesService mService = null;
    /**
     * Tracks whether the service connection is live. onStop unbinds only when it is true, and
     * onRestart binds again only when it is false.
     */
    public boolean mBound = false;
    /**
     * Request code for the fine-location runtime permission; onRequestPermissionsResult ignores
     * replies carrying any other code.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Both this and mLocationSettingsRequest are rebuilt on each call to showSettingDialog.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;

    static {
        // Runs once when the class loads. It lets AppCompat inflate vector drawables referenced
        // from resources, and the setting applies process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Connection shared by every bindService and unbindService call in this activity, so one
     * object is always used for both.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the binder comes from LocationUpdatesService running in the
            // same process and exposing LocalBinder.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard down when the screen opens. requestFocus switches it to
        // always-visible once a validation failure moves focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // loadUI is also called again from onStatus, so everything it does must tolerate running
        // more than once.
        loadUI();
    }


    /**
     * Builds the whole screen inside a single try block. An exception at any step skips every
     * later step, such as the remaining fields, the watchers, service binding and the permission
     * check, and is only logged.
     */
    private void loadUI() {
        try {
            // Inflates a new layout each time. When onStatus reruns loadUI, every view field
            // points to fresh views, so text typed earlier is lost and only defaults and the
            // session mobile come back.
            this.setContentView(R.layout.activity_ipay_remitter);
            SessionManager sessionManager = new SessionManager(IPayCreateSenderActivity.this);
            sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
            // CONTEXT must be set before the ProgressDialog is created against it in the next
            // steps.
            this.CONTEXT = IPayCreateSenderActivity.this;
            requestListener = this;
            pDialog = new ProgressDialog(CONTEXT);
            pDialog.setCancelable(false);
            toolbar = this.findViewById(R.id.toolbar);
            // This manager is built on the application context, while the one above uses the
            // activity only to apply display cutouts.
            session = new SessionManager(getApplicationContext());
            toolbar.setTitle(getResources().getString(R.string.add_remitter));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar back arrow behaves exactly like the system back action.
                    onBackPressed();
                }
            });
            coordinatorLayout = this.findViewById(R.id.coordinatorabout);

            // get registration fields
            getRegistrationField();

            // REGISTRATION has to be filled before this point, because every FieldCheck and
            // FieldData call below reads it. With an empty list, all fifteen containers are
            // hidden.
            inputUserName = this.findViewById(R.id.input_username);
            // Only a prefill. RemitterRegistration and RemitterValidate send the session mobile
            // under "mobile", not the text of this box.
            inputUserName.setText(session.getPrefIPayCustomer());
            errorinputUserName = this.findViewById(R.id.errorinputUserName);

            input_field1 = this.findViewById(R.id.input_field1);
            errorinputfield1 = this.findViewById(R.id.errorinputfield1);
            // The container is shown when an entry named field1 exists. getRegistrationField
            // copies only enabled entries, so in practice this is a presence check.
            if(FieldCheck(TEXT_FIELD1)){
                this.findViewById(R.id.field1).setVisibility(View.VISIBLE);
                // The server-supplied title becomes the hint, and it is also used in the error
                // text built from ERROR_MSG.
                input_field1.setHint(FieldData(TEXT_FIELD1, TITLE));


                // A default is filled in only when it is non-empty and not the literal text
                // "null". For example, defaults of "" or "null" leave the box blank.
                if(FieldData(TEXT_FIELD1, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD1, DEFAULTVALUE).equals("null")){
                    input_field1.setText(FieldData(TEXT_FIELD1, DEFAULTVALUE));
                }
                // Only the types "text" and "numeric" change the keyboard. Any other value, such
                // as "email", keeps the input type set in the layout.
                if(FieldData(TEXT_FIELD1, TYPE).equals("text")){
                    input_field1.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD1, TYPE).equals("numeric")){
                    input_field1.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                // Hiding the container leaves input_field1 in the layout. validateField1 still
                // passes, because FieldCheck_IsMandatory is false for a name with no entry.
                this.findViewById(R.id.field1).setVisibility(View.GONE);
            }


            input_field2 = this.findViewById(R.id.input_field2);
            errorinputfield2 = this.findViewById(R.id.errorinputfield2);
            // Field2 repeats the show, hint, default and input-type steps of field1, keyed by the
            // entry named field2.
            if(FieldCheck(TEXT_FIELD2)){
                this.findViewById(R.id.field2).setVisibility(View.VISIBLE);
                input_field2.setHint(FieldData(TEXT_FIELD2, TITLE));

                if(FieldData(TEXT_FIELD2, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD2, DEFAULTVALUE).equals("null")){
                    input_field2.setText(FieldData(TEXT_FIELD2, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD2, TYPE).equals("text")){
                    input_field2.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD2, TYPE).equals("numeric")){
                    input_field2.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field2).setVisibility(View.GONE);
            }


            input_field3 = this.findViewById(R.id.input_field3);
            errorinputfield3 = this.findViewById(R.id.errorinputfield3);
            // If REGISTRATION holds two entries named field3, the later one supplies the flag,
            // title, default and type, because every lookup scans to the end of the list.
            if(FieldCheck(TEXT_FIELD3)){
                this.findViewById(R.id.field3).setVisibility(View.VISIBLE);
                input_field3.setHint(FieldData(TEXT_FIELD3, TITLE));

                if(FieldData(TEXT_FIELD3, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD3, DEFAULTVALUE).equals("null")){
                    input_field3.setText(FieldData(TEXT_FIELD3, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD3, TYPE).equals("text")){
                    input_field3.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD3, TYPE).equals("numeric")){
                    input_field3.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field3).setVisibility(View.GONE);
            }


            input_field4 = this.findViewById(R.id.input_field4);
            errorinputfield4 = this.findViewById(R.id.errorinputfield4);
            if(FieldCheck(TEXT_FIELD4)){
                this.findViewById(R.id.field4).setVisibility(View.VISIBLE);
                input_field4.setHint(FieldData(TEXT_FIELD4, TITLE));

                if(FieldData(TEXT_FIELD4, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD4, DEFAULTVALUE).equals("null")){
                    input_field4.setText(FieldData(TEXT_FIELD4, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD4, TYPE).equals("text")){
                    input_field4.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD4, TYPE).equals("numeric")){
                    input_field4.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field4).setVisibility(View.GONE);
            }


            input_field5 = this.findViewById(R.id.input_field5);
            errorinputfield5 = this.findViewById(R.id.errorinputfield5);
            // A hidden field5 is also skipped in RemitterRegistration, since that method checks
            // FieldCheck(TEXT_FIELD5) before adding its text.
            if(FieldCheck(TEXT_FIELD5)){
                this.findViewById(R.id.field5).setVisibility(View.VISIBLE);
                input_field5.setHint(FieldData(TEXT_FIELD5, TITLE));

                if(FieldData(TEXT_FIELD5, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD5, DEFAULTVALUE).equals("null")){
                    input_field5.setText(FieldData(TEXT_FIELD5, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD5, TYPE).equals("text")){
                    input_field5.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD5, TYPE).equals("numeric")){
                    input_field5.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field5).setVisibility(View.GONE);
            }


            input_field6 = this.findViewById(R.id.input_field6);
            errorinputfield6 = this.findViewById(R.id.errorinputfield6);
            // A "numeric" type limits the keyboard to digits only. The length limits still come
            // from validateField6.
            if(FieldCheck(TEXT_FIELD6)){
                this.findViewById(R.id.field6).setVisibility(View.VISIBLE);
                input_field6.setHint(FieldData(TEXT_FIELD6, TITLE));

                if(FieldData(TEXT_FIELD6, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD6, DEFAULTVALUE).equals("null")){
                    input_field6.setText(FieldData(TEXT_FIELD6, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD6, TYPE).equals("text")){
                    input_field6.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD6, TYPE).equals("numeric")){
                    input_field6.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field6).setVisibility(View.GONE);
            }


            input_field7 = this.findViewById(R.id.input_field7);
            errorinputfield7 = this.findViewById(R.id.errorinputfield7);
            // Field7 through field15 repeat the field1 pattern. A change to how fields render must
            // be made in all fifteen blocks and in the matching validateField and
            // RemitterRegistration branches.
            if(FieldCheck(TEXT_FIELD7)){
                this.findViewById(R.id.field7).setVisibility(View.VISIBLE);
                input_field7.setHint(FieldData(TEXT_FIELD7, TITLE));

                if(FieldData(TEXT_FIELD7, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD7, DEFAULTVALUE).equals("null")){
                    input_field7.setText(FieldData(TEXT_FIELD7, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD7, TYPE).equals("text")){
                    input_field7.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD7, TYPE).equals("numeric")){
                    input_field7.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field7).setVisibility(View.GONE);
            }


            input_field8 = this.findViewById(R.id.input_field8);
            errorinputfield8 = this.findViewById(R.id.errorinputfield8);
            if(FieldCheck(TEXT_FIELD8)){
                this.findViewById(R.id.field8).setVisibility(View.VISIBLE);
                input_field8.setHint(FieldData(TEXT_FIELD8, TITLE));

                if(FieldData(TEXT_FIELD8, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD8, DEFAULTVALUE).equals("null")){
                    input_field8.setText(FieldData(TEXT_FIELD8, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD8, TYPE).equals("text")){
                    input_field8.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD8, TYPE).equals("numeric")){
                    input_field8.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field8).setVisibility(View.GONE);
            }


            input_field9 = this.findViewById(R.id.input_field9);
            errorinputfield9 = this.findViewById(R.id.errorinputfield9);
            if(FieldCheck(TEXT_FIELD9)){
                this.findViewById(R.id.field9).setVisibility(View.VISIBLE);
                input_field9.setHint(FieldData(TEXT_FIELD9, TITLE));

                if(FieldData(TEXT_FIELD9, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD9, DEFAULTVALUE).equals("null")){
                    input_field9.setText(FieldData(TEXT_FIELD9, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD9, TYPE).equals("text")){
                    input_field9.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD9, TYPE).equals("numeric")){
                    input_field9.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field9).setVisibility(View.GONE);
            }


            input_field10 = this.findViewById(R.id.input_field10);
            errorinputfield10 = this.findViewById(R.id.errorinputfield10);
            if(FieldCheck(TEXT_FIELD10)){
                this.findViewById(R.id.field10).setVisibility(View.VISIBLE);
                input_field10.setHint(FieldData(TEXT_FIELD10, TITLE));

                if(FieldData(TEXT_FIELD10, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD10, DEFAULTVALUE).equals("null")){
                    input_field10.setText(FieldData(TEXT_FIELD10, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD10, TYPE).equals("text")){
                    input_field10.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD10, TYPE).equals("numeric")){
                    input_field10.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field10).setVisibility(View.GONE);
            }


            input_field11 = this.findViewById(R.id.input_field11);
            errorinputfield11 = this.findViewById(R.id.errorinputfield11);
            if(FieldCheck(TEXT_FIELD11)){
                this.findViewById(R.id.field11).setVisibility(View.VISIBLE);
                input_field11.setHint(FieldData(TEXT_FIELD11, TITLE));

                if(FieldData(TEXT_FIELD11, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD11, DEFAULTVALUE).equals("null")){
                    input_field11.setText(FieldData(TEXT_FIELD11, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD11, TYPE).equals("text")){
                    input_field11.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD11, TYPE).equals("numeric")){
                    input_field11.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field11).setVisibility(View.GONE);
            }


            input_field12 = this.findViewById(R.id.input_field12);
            errorinputfield12 = this.findViewById(R.id.errorinputfield12);
            if(FieldCheck(TEXT_FIELD12)){
                this.findViewById(R.id.field12).setVisibility(View.VISIBLE);
                input_field12.setHint(FieldData(TEXT_FIELD12, TITLE));

                if(FieldData(TEXT_FIELD12, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD12, DEFAULTVALUE).equals("null")){
                    input_field12.setText(FieldData(TEXT_FIELD12, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD12, TYPE).equals("text")){
                    input_field12.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD12, TYPE).equals("numeric")){
                    input_field12.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field12).setVisibility(View.GONE);
            }


            input_field13 = this.findViewById(R.id.input_field13);
            errorinputfield13 = this.findViewById(R.id.errorinputfield13);
            if(FieldCheck(TEXT_FIELD13)){
                this.findViewById(R.id.field13).setVisibility(View.VISIBLE);
                input_field13.setHint(FieldData(TEXT_FIELD13, TITLE));

                if(FieldData(TEXT_FIELD13, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD13, DEFAULTVALUE).equals("null")){
                    input_field13.setText(FieldData(TEXT_FIELD13, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD13, TYPE).equals("text")){
                    input_field13.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD13, TYPE).equals("numeric")){
                    input_field13.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field13).setVisibility(View.GONE);
            }


            input_field14 = this.findViewById(R.id.input_field14);
            errorinputfield14 = this.findViewById(R.id.errorinputfield14);
            if(FieldCheck(TEXT_FIELD14)){
                this.findViewById(R.id.field14).setVisibility(View.VISIBLE);
                input_field14.setHint(FieldData(TEXT_FIELD14, TITLE));

                if(FieldData(TEXT_FIELD14, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD14, DEFAULTVALUE).equals("null")){
                    input_field14.setText(FieldData(TEXT_FIELD14, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD14, TYPE).equals("text")){
                    input_field14.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD14, TYPE).equals("numeric")){
                    input_field14.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field14).setVisibility(View.GONE);
            }


            input_field15 = this.findViewById(R.id.input_field15);
            errorinputfield15 = this.findViewById(R.id.errorinputfield15);
            if(FieldCheck(TEXT_FIELD15)){
                this.findViewById(R.id.field15).setVisibility(View.VISIBLE);
                input_field15.setHint(FieldData(TEXT_FIELD15, TITLE));

                if(FieldData(TEXT_FIELD15, DEFAULTVALUE).length()>0 && !FieldData(TEXT_FIELD15, DEFAULTVALUE).equals("null")){
                    input_field15.setText(FieldData(TEXT_FIELD15, DEFAULTVALUE));
                }
                if(FieldData(TEXT_FIELD15, TYPE).equals("text")){
                    input_field15.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if (FieldData(TEXT_FIELD15, TYPE).equals("numeric")){
                    input_field15.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }else {
                this.findViewById(R.id.field15).setVisibility(View.GONE);
            }


            // otp and remitter add button
            otp = this.findViewById(R.id.otp);
            // The OTP row starts hidden; onStatus reveals it for status "TXN11".
            otp.setVisibility(View.GONE);
            inputOtp = this.findViewById(R.id.input_otp);
            errorinputOtp = this.findViewById(R.id.errorinputotp);
            this.findViewById(R.id.btn_sendotp).setOnClickListener(this);
            // Two-stage flow: send-OTP is visible at first and add is hidden. onStatus swaps them,
            // so only one of the two shows at a time.
            this.findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_add).setOnClickListener(this);
            this.findViewById(R.id.btn_add).setVisibility(View.GONE);

            // biometric button
            this.findViewById(R.id.btn_biometric).setOnClickListener(this);
            // Stays hidden until onStatus receives "KYC". After that it lets the user start
            // capture again.
            this.findViewById(R.id.btn_biometric).setVisibility(View.GONE);

            // Every input gets its own watcher so errors update while typing. The watcher uses the
            // view's id to pick the matching validator.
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


            // BIND_AUTO_CREATE creates the service if needed. onStop unbinds and onRestart binds
            // again, and each rerun of loadUI calls bindService with the same connection object.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);

            // Missing fine-location permission leads to an explanation dialog. With permission
            // already granted, a disabled location setting leads to the settings prompt. When both
            // are fine, nothing here starts location updates.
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
                                // Checks again before asking, because permission may have been
                                // granted while the dialog was open.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                }
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                    // Cancel does nothing, and the form stays usable without location permission.
                    @Override
                    public void OnClick() {

                    }
                })
                        .build();

            }else if(!Common.isLocationEnabled(CONTEXT)){
                showSettingDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Blank text fails with one message, and 1 to 9 trimmed characters fail with another, so at
     * least ten are needed. For example, "987654321" (9) fails, while " 9876543210 " trims to 10
     * and passes.
     */
    private boolean validateUserName() {
        try{
         if (inputUserName.getText().toString().trim().isEmpty()) {
            errorinputUserName.setText(getString(R.string.err_msg_usernamep));
            errorinputUserName.setVisibility(View.VISIBLE);
            requestFocus(inputUserName);
            return false;
        }
        else if(inputUserName.getText().toString().trim().length() <= 9){
            errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
            errorinputUserName.setVisibility(View.VISIBLE);
            requestFocus(inputUserName);
            return false;
        }
        else {
            errorinputUserName.setVisibility(View.GONE);
        }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Only mandatory entries are checked, so a non-mandatory field1 passes at any length. On
     * failure it shows the error, moves focus there and returns false; an exception also returns
     * false.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField1() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD1)) {
                // The length rule applies only when min or max is non-zero. The trimmed length
                // must lie within min to max inclusive. Example: with min 4 and max 10, "  abc "
                // trims to 3 and fails, "abcd" passes, and an 11-character value fails. A max of 0
                // means no upper limit.
                if (FieldCheck_Length(TEXT_FIELD1, "min") != 0 || FieldCheck_Length(TEXT_FIELD1, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Same rule as field1, applied to field2. With min 0 and max 6, an empty mandatory value
     * passes because 0 is not below 0, while 7 characters fail the max check.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField2() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD2)) {
                if (FieldCheck_Length(TEXT_FIELD2, "min") != 0 || FieldCheck_Length(TEXT_FIELD2, "max") != 0) {
                    if (input_field2.getText().toString().trim().length() < FieldCheck_Length(TEXT_FIELD2, "min")) {
                        errorinputfield2.setText(ERROR_MSG +FieldData(TEXT_FIELD2, TITLE));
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Same rule for field3. With min 6 and max 0, any value of six or more trimmed characters
     * passes, because a zero max skips the upper check.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField3() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD3)) {
                if (FieldCheck_Length(TEXT_FIELD3, "min") != 0 || FieldCheck_Length(TEXT_FIELD3, "max") != 0) {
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
            }
            return true;

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field4 version. Both failure branches show the same ERROR_MSG-plus-title text, so a value
     * that is too long gets the same wording as one that is too short.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateField4() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD4)) {
                if (FieldCheck_Length(TEXT_FIELD4, "min") != 0 || FieldCheck_Length(TEXT_FIELD4, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

    }

    /**
     * Field5 version. With min 10 and max 10, only exactly ten trimmed characters pass: 9 fails
     * the min check and 11 fails the max check.
     */
    private boolean validateField5() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD5)) {
                if (FieldCheck_Length(TEXT_FIELD5, "min") != 0 || FieldCheck_Length(TEXT_FIELD5, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field6 version. Lengths are counted after trimming, so " 12345 " counts as 5 against both
     * min and max.
     */
    private boolean validateField6() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD6)) {
                if (FieldCheck_Length(TEXT_FIELD6, "min") != 0 || FieldCheck_Length(TEXT_FIELD6, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field7 version. A min above the max can never be met; with min 8 and max 5, a 6-character
     * value fails min and an 8-character value fails max.
     */
    private boolean validateField7() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD7)) {
                if (FieldCheck_Length(TEXT_FIELD7, "min") != 0 || FieldCheck_Length(TEXT_FIELD7, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field8 version. Only the length bounds are enforced here. The valueformat and
     * validationregex copied into each entry are not consulted by any validator.
     */
    private boolean validateField8() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD8)) {
                if (FieldCheck_Length(TEXT_FIELD8, "min") != 0 || FieldCheck_Length(TEXT_FIELD8, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field9 version. If the catch fires, it returns false without showing a label, so onClick
     * stops at field9 with no visible message.
     */
    private boolean validateField9() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD9)) {
                if (FieldCheck_Length(TEXT_FIELD9, "min") != 0 || FieldCheck_Length(TEXT_FIELD9, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field10 version. With min 3 and max 12, "abc" passes, "ab" fails min, and a 13-character
     * value fails max.
     */
    private boolean validateField10() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD10)) {
                if (FieldCheck_Length(TEXT_FIELD10, "min") != 0 || FieldCheck_Length(TEXT_FIELD10, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field11 version. If no entry named field11 exists, FieldCheck_IsMandatory returns false and
     * this method returns true straight away.
     */
    private boolean validateField11() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD11)) {
                if (FieldCheck_Length(TEXT_FIELD11, "min") != 0 || FieldCheck_Length(TEXT_FIELD11, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field12 version. A negative min never fails because lengths are never below zero; with max 0
     * as well, every value passes.
     */
    private boolean validateField12() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD12)) {
                if (FieldCheck_Length(TEXT_FIELD12, "min") != 0 || FieldCheck_Length(TEXT_FIELD12, "max") != 0) {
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
            }
            return true;

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field13 version. It runs both from onClick and from MyTextWatcher, so a failure while typing
     * also moves focus and makes the keyboard visible.
     */
    private boolean validateField13() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD13)) {
                if (FieldCheck_Length(TEXT_FIELD13, "min") != 0 || FieldCheck_Length(TEXT_FIELD13, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Field14 version. It uses the same error wording built from ERROR_MSG and the entry's title.
     */
    private boolean validateField14() {

        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD14)) {
                if (FieldCheck_Length(TEXT_FIELD14, "min") != 0 || FieldCheck_Length(TEXT_FIELD14, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Last field validator in both onClick chains. For btn_add, validateOtp still runs after it.
     */
    private boolean validateField15() {
        try {
            if(FieldCheck_IsMandatory(TEXT_FIELD15)) {
                if (FieldCheck_Length(TEXT_FIELD15, "min") != 0 || FieldCheck_Length(TEXT_FIELD15, "max") != 0) {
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
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Only checks that the OTP is not blank. Any length or characters pass, and the caller trims
     * the value before sending it.
     */
    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().isEmpty()) {
                errorinputOtp.setText(getString(R.string.err_msg_otp));
                errorinputOtp.setVisibility(View.VISIBLE);
                requestFocus(inputOtp);
                return false;
            } else {
                errorinputOtp.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Switches the soft input mode to always-visible only when the view actually takes focus. The
     * mode then stays in place for the rest of the session.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_sendotp) {
                try{
                    // The && chain stops at the first failure, so one press changes at most one
                    // error label and focuses that input; later labels keep whatever state they
                    // had before.
                    if (validateUserName() && validateField1() && validateField2() && validateField3() &&
                            validateField4() && validateField5() && validateField6() && validateField7()
                            && validateField8() && validateField9() && validateField10() && validateField11()
                            && validateField12() && validateField13() && validateField14() && validateField15()) {

                        RemitterRegistration();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (v.getId() == R.id.btn_add) {
                try{
                    // The fields are validated again before the OTP, so editing a field after the
                    // OTP was sent can still block the add step.
                    if (validateUserName() && validateField1() && validateField2() && validateField3() &&
                            validateField4() && validateField5() && validateField6() && validateField7()
                            && validateField8() && validateField9() && validateField10() && validateField11()
                            && validateField12() && validateField13() && validateField14() && validateField15()
                            && validateOtp()) {

                        // The trimmed OTP goes to RemitterValidate. The other values come from the
                        // session, not from the form.
                        RemitterValidate(inputOtp.getText().toString().trim());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
            else if(v.getId() == R.id.btn_biometric){

                try{
                    // Lets the user retry capture after a "KYC" status. Biometric decides whether
                    // a charge confirmation is shown first.
                    Biometric();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // SEND OTP
    public final void RemitterRegistration() {
        // Sends the form so the server can issue an OTP. The reply reaches onStatus, which hides
        // the progress dialog.
        try {
            // The network check runs before the dialog is shown, so an offline return leaves no
            // progress dialog showing.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> map = new HashMap<>();
            // Fixed keys are added first: token, session mobile, reference key and response
            // format.
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put("mobile", session.getPrefIPayCustomer());
            map.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            // Each visible field adds its trimmed text under the server-given parameter name.
            // These puts follow the fixed keys, so a parameter name equal to one of those keys
            // replaces it, and two fields sharing a name keep only the later field's text.
            if(FieldCheck(TEXT_FIELD1)){
                map.put(FieldData(TEXT_FIELD1, PARAMETERNAME), input_field1.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD2)){
                map.put(FieldData(TEXT_FIELD2, PARAMETERNAME), input_field2.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD3)){
                map.put(FieldData(TEXT_FIELD3, PARAMETERNAME), input_field3.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD4)){
                map.put(FieldData(TEXT_FIELD4, PARAMETERNAME), input_field4.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD5)){
                map.put(FieldData(TEXT_FIELD5, PARAMETERNAME), input_field5.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD6)){
                map.put(FieldData(TEXT_FIELD6, PARAMETERNAME), input_field6.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD7)){
                map.put(FieldData(TEXT_FIELD7, PARAMETERNAME), input_field7.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD8)){
                map.put(FieldData(TEXT_FIELD8, PARAMETERNAME), input_field8.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD9)){
                map.put(FieldData(TEXT_FIELD9, PARAMETERNAME), input_field9.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD10)){
                map.put(FieldData(TEXT_FIELD10, PARAMETERNAME), input_field10.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD11)){
                map.put(FieldData(TEXT_FIELD11, PARAMETERNAME), input_field11.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD12)){
                map.put(FieldData(TEXT_FIELD12, PARAMETERNAME), input_field12.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD13)){
                map.put(FieldData(TEXT_FIELD13, PARAMETERNAME), input_field13.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD14)){
                map.put(FieldData(TEXT_FIELD14, PARAMETERNAME), input_field14.getText().toString().trim());
            }
            if(FieldCheck(TEXT_FIELD15)){
                map.put(FieldData(TEXT_FIELD15, PARAMETERNAME), input_field15.getText().toString().trim());
            }

            // The DMR type stored in the session picks the endpoint, and both endpoints use the
            // same request class and map. For any other type, no request is sent.
            if(session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
            IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_RESENDOTP_URL, map);
            }else if(session.getDMRType().equals(AppConfig.DMR6_TYPE)){
                IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_RESENDOTP_URL, map);

            }

        } catch (Exception e) {
            // Logs TAG as a breadcrumb before recording the exception.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }




    // VALIDATE OTP
    public final void RemitterValidate(String otp) {
        // Confirms the OTP using the remitter id and outlet id stored earlier in the session. As
        // with sending, a failed network check returns before any dialog appears.
        try {
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            showDialog();
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put("mobile", session.getPrefIPayCustomer());
            map.put("remitter_id", session.getPref_IPAY_ID());
            map.put("otp", otp);
            // Outlet id is read from the stored login response.
            map.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
            map.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            // The same DMR-type switch as RemitterRegistration. Only the two known types produce a
            // request.
            if(session.getDMRType().equals(AppConfig.IPAY_TYPE)) {
                IPayBeneficiaryValidationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_VALIDATE_URL, map);
            }
            else if(session.getDMRType().equals(AppConfig.DMR6_TYPE)) {
                IPayBeneficiaryValidationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMR6_REMITTER_VALIDATE_URL, map);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onStatus(String status, String message) {
        try {
            // Hiding first means every branch below starts with the progress dialog closed.
            hideDialog();
            // "TXN11" opens the OTP step: the OTP row and add button appear and send-OTP is
            // hidden.
            if (status.equals("TXN11")) {

                otp.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        })
                        .show();

            }else if (status.equals("TXN0") &&session.getPref_IPAY_IS_VERIFIED().equals("0")) {

                // Status "TXN0" with the session flag "0" resets to the first stage. It rebuilds
                // the screen, then closes the activity when the user confirms the warning.
                otp.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);

                // loadUI inflates a new layout, so the visibility changes just made are replaced
                // by the layout's starting state.
                loadUI();


                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((Activity)CONTEXT).finish();
                            }
                        })
                        .show();

            }  else if (status.equals("TXN0") && session.getPref_IPAY_IS_VERIFIED().equals("1")) {

                        // Status "TXN0" with the flag "1" rebuilds the screen, then on OK opens
                        // IPayTabsActivity and closes this one.
                        loadUI();

                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.success))
                                .setContentText(message)
                                .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(CONTEXT,IPayTabsActivity.class));
                                        ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                        ((Activity)CONTEXT).finish();
                                    }
                                })
                                .show();

            }
else if (status.equals("KYC")) {
            // "KYC" hides both form buttons, shows the biometric button for retries, and starts
            // capture at once.
            findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
                    findViewById(R.id.btn_biometric).setVisibility(View.VISIBLE);
                     Biometric();

            } else{
                // Any other status lands here, including "TXN0" when the session flag is neither
                // "0" nor "1".
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call twice in a row.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Hides the progress dialog and shows a generic error for a KYC reply that gives no result.
     */
    private void showKycError() {
        // Called from OkHttp callback threads, so the dialog work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .show();
            }
        });
    }

    /**
     * One watcher per input. The stored view selects which validator runs after each edit.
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

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Non-empty text is validated at once. Clearing a box just hides its error, so an
                // empty mandatory field is only caught when a button is pressed.
                switch (view.getId()) {
                    case R.id.input_username:
                        // Any non-blank username shorter than ten characters shows the length
                        // error while the user types.
                        if(!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        }else{
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field1:
                        if(!input_field1.getText().toString().trim().isEmpty()) {
                            validateField1();
                        }else{
                            errorinputfield1.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field2:
                        if(!input_field2.getText().toString().trim().isEmpty()) {
                            validateField2();
                        }else{
                            errorinputfield2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field3:
                        if(!input_field3.getText().toString().trim().isEmpty()) {
                            validateField3();
                        }else{
                            errorinputfield3.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field4:
                        if(!input_field4.getText().toString().trim().isEmpty()) {
                            validateField4();
                        }else{
                            errorinputfield4.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field5:
                        if(!input_field5.getText().toString().trim().isEmpty()) {
                            validateField5();
                        }else{
                            errorinputfield5.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field6:
                        if(!input_field6.getText().toString().trim().isEmpty()) {
                            validateField6();
                        }else{
                            errorinputfield6.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field7:
                        if(!input_field7.getText().toString().trim().isEmpty()) {
                            validateField7();
                        }else{
                            errorinputfield7.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field8:
                        if(!input_field8.getText().toString().trim().isEmpty()) {
                            validateField8();
                        }else{
                            errorinputfield8.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field9:
                        if(!input_field9.getText().toString().trim().isEmpty()) {
                            validateField9();
                        }else{
                            errorinputfield9.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field10:
                        if(!input_field10.getText().toString().trim().isEmpty()) {
                            validateField10();
                        }else{
                            errorinputfield10.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field11:
                        if(!input_field11.getText().toString().trim().isEmpty()) {
                            validateField11();
                        }else{
                            errorinputfield11.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field12:
                        if(!input_field12.getText().toString().trim().isEmpty()) {
                            validateField12();
                        }else{
                            errorinputfield12.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field13:
                        if(!input_field13.getText().toString().trim().isEmpty()) {
                            validateField13();
                        }else{
                            errorinputfield13.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field14:
                        if(!input_field14.getText().toString().trim().isEmpty()) {
                            validateField14();
                        }else{
                            errorinputfield14.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_field15:
                        if(!input_field15.getText().toString().trim().isEmpty()) {
                            validateField15();
                        }else{
                            errorinputfield15.setVisibility(View.GONE);
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Makes a fresh copy of each enabled entry from the shared IPayConstant list, so REGISTRATION
     * holds its own objects. Disabled entries are dropped. A null or empty source leaves
     * REGISTRATION empty, which hides every field and lets every validator pass.
     */
    private List<IPayRegistrationFields> getRegistrationField(){
        REGISTRATION = new ArrayList<>();

        try {
            if (IPayConstant.IPAY_REGISTRATIONFIELDS != null && !IPayConstant.IPAY_REGISTRATIONFIELDS.isEmpty()) {

                for (int i = 0; i < IPayConstant.IPAY_REGISTRATIONFIELDS.size(); i++) {
                    if (IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isEnabled()) {
                        IPayRegistrationFields field = new IPayRegistrationFields();

                        field.setName(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getName());
                        field.setTitle(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getTitle());
                        field.setType(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getType());
                        field.setIsmandatory(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isIsmandatory());
                        field.setMinlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getMinlength());
                        field.setMaxlength(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getMaxlength());
                        field.setValueformat(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getValueformat());
                        field.setDefaultvalue(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getDefaultvalue());
                        // Always true here, since only enabled entries reach this point.
                        field.setEnabled(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).isEnabled());
                        field.setParametername(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getParametername());
                        field.setValidationregex(IPayConstant.IPAY_REGISTRATIONFIELDS.get(i).getValidationregex());

                        REGISTRATION.add(field);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // loadUI ignores this return value and reads REGISTRATION directly.
        return REGISTRATION;
    }

    /**
     * Scans the whole list without stopping, so the last entry with a matching name wins. Returns
     * false when no entry matches or the list is empty.
     */
    private boolean FieldCheck(String name) {
        boolean STATUS = false;
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {

                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(name)) {
                        STATUS = REGISTRATION.get(i).isEnabled();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return STATUS;
    }

    /**
     * Same last-match scan, returning the entry's mandatory flag, or false when the name is
     * absent.
     */
    private boolean FieldCheck_IsMandatory(String name) {
        boolean STATUS = false;
        try {
            if (REGISTRATION != null && !REGISTRATION.isEmpty()) {

                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(name)) {
                        STATUS = REGISTRATION.get(i).isIsmandatory();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return STATUS;
    }

    /**
     * Returns the entry's min or max length, matched by name with the last match winning. Returns
     * 0 when the name is absent or VALUE is neither "min" nor "max", and the validators read 0 as
     * no bound.
     */
    private int FieldCheck_Length(String name, String VALUE) {
        int STATUS = 0;
        try {
            if (REGISTRATION != null && !REGISTRATION.isEmpty()) {

                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(name)) {
                        if(VALUE.equals("min")){
                            STATUS = REGISTRATION.get(i).getMinlength();
                        }else if(VALUE.equals("max")){
                            STATUS = REGISTRATION.get(i).getMaxlength();
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return STATUS;
    }

    /**
     * Returns the requested text attribute, with the last matching entry winning. Returns "" for
     * an absent name or an unknown key, which keeps the length and equals calls in loadUI from
     * failing on a missing entry.
     */
    private String FieldData(String name, String VALUE) {
        String STATUS = "";
        try {
            if (REGISTRATION != null && REGISTRATION.size() > 0) {

                for (int i = 0; i < REGISTRATION.size(); i++) {
                    if (REGISTRATION.get(i).getName().equals(name)) {


                        if(VALUE.equals("title")){
                            STATUS = REGISTRATION.get(i).getTitle();
                        }else if(VALUE.equals("type")){
                            STATUS = REGISTRATION.get(i).getType();
                        }else if(VALUE.equals("defaultvalue")){
                            STATUS = REGISTRATION.get(i).getDefaultvalue();
                        }else if(VALUE.equals("parametername")){
                            STATUS = REGISTRATION.get(i).getParametername();
                        }

                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return STATUS;
    }

    /**
     * Handles two replies: biometric capture data and the location-settings prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {


        if (requestCode == Constants.CAPTURE_DATA_REQUEST){

            // These defaults apply when no intent or extra comes back. With no extras, the status
            // stays "USER CANCELLED" and is reported in a toast.
            String CAPTURE_DATA_STATUS="USER CANCELLED";
            String CAPTURE_DATA="";
            String CAPTURE_TYPE = "";
            if(data!=null) {
                if (data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS) != null) {
                    CAPTURE_DATA_STATUS = data.getStringExtra(Constants.INTENTS.CAPTURE_DATA_STATUS);
                }
                if (data.getStringExtra(Constants.INTENTS.CAPTURE_DATA) != null) {
                    CAPTURE_DATA = data.getStringExtra(Constants.INTENTS.CAPTURE_DATA);
                }
                if (data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE) != null) {
                    CAPTURE_TYPE = data.getStringExtra(Constants.INTENTS.CAPTURE_TYPE);
                }
            }

            if(CAPTURE_DATA_STATUS!=null) {
                // Only "SUCCESS" goes on to the KYC upload; any other status text is shown in a
                // toast.
                if (CAPTURE_DATA_STATUS.equals("SUCCESS")) {


                    // Checked before the dialog is shown, so going offline leaves nothing showing.
                    if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.network_conn))
                                .show();
                        return;
                    }

                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    // The JSON body holds the session mobile, outlet id, capture data and type,
                    // stored Aadhaar number, reference key and device location. A JSONException is
                    // only logged, so the body may go out partly filled.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mobile", session.getPrefIPayCustomer());
                        jsonObject.put(AppConfig.OUTLETID, session.LOGIN_RESPONSE().getIpayoutletid());
                        jsonObject.put(AppConfig.CAPTUREDATA, CAPTURE_DATA);
                        jsonObject.put(AppConfig.CAPTURETYPE, CAPTURE_TYPE);
                        jsonObject.put(AppConfig.AADHAARNUMBER, session.getRemitter_Aadhaarnumber());
                        jsonObject.put(AppConfig.REFERENCEKEY, session.getReferenceKey());
                        jsonObject.put(AppConfig.LATLONG, session.getDeviceLOC());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The thread only builds and queues the call. enqueue is already asynchronous,
                    // and its callbacks run on an OkHttp thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfig.LOG)
                                Log.e("map : ", jsonObject.toString());

                            // The token and format go in the query string, while the JSON goes as
                            // the raw body.
                            OkhttpUtil.getInstance().RawRequest(AppConfig.IPAY_REMITTER_KYC_URL
                                    + "?" + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN()
                                    + "&" + AppConfig.FORMAT + "=" + AppConfig.JSON, jsonObject.toString())
                                    .enqueue(new Callback() {
                                        @Override
                                        public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                                            // Network failure: the dialog is closed on the UI
                                            // thread and the exception text is shown in a toast.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideDialog();
                                                    Toast.makeText(CONTEXT, "onFailure." + e.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                            String success = "";
                                            if (response.body() != null) {
                                                // The body can be read only once, so it is kept in
                                                // success for every check that follows.
                                                success = response.body().string();
                                            }
                                            if (AppConfig.LOG)
                                                Log.e("success........", "success" + success);

                                            // "null", an empty body or "[]" count as no result and
                                            // lead to the generic KYC error.
                                            if (!success.equals("null") && !success.isEmpty() && !success.equals("[]")) {
                                                try {
                                                    JSONObject object = new JSONObject(success);

                                                    // Missing keys become "", which sends the reply to
                                                    // the warning branch with a blank title.
                                                    String statuscode = object.has("statuscode") ? object.getString("statuscode") : "";
                                                    String status = object.has("status") ? object.getString("status") : "";

                                                        // Only a statuscode of exactly "TXN" counts as
                                                        // success.
                                                        if(statuscode.equals("TXN")) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    hideDialog();
                                                                    Toast.makeText(CONTEXT, "KYC_UPDATE = " + status, Toast.LENGTH_LONG).show();

                                                                    // The balance listener is a static held in
                                                                    // AppConfig. If it is null, the toast still shows
                                                                    // but the activity stays open.
                                                                    BalUpdateListener listener = AppConfig.BALUPDATELISTENER_IPAY;
                                                                    if(listener!=null){
                                                                        listener.onUpdate(session, null,"REMITTER_DETAILS", "");
                                                                        ((Activity)CONTEXT).finish();
                                                                    }
                                                                }
                                                            });
                                                        }else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    hideDialog();
                                                                    // Any other statuscode becomes the dialog title,
                                                                    // with the status text as its message.
                                                                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                                                            .setTitleText(statuscode)
                                                                            .setContentText(status)
                                                                            .show();
                                                                }
                                                            });
                                                        }


                                                } catch (JSONException e) {
                                                    // A body that is not valid JSON also ends in the
                                                    // generic KYC error.
                                                    e.printStackTrace();
                                                    showKycError();
                                                }
                                            } else {
                                                showKycError();
                                            }
                                        }
                                    });
                        }
                    }).start();

                } else {
                    Toast.makeText(this, "CAPTURE_DATA_STATUS == " + CAPTURE_DATA_STATUS, Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(this, "USER CANCELLED", Toast.LENGTH_LONG).show();
            }

        }else if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Reply from the location-settings prompt started in showSettingDialog.
            switch (resultCode) {
                case RESULT_OK:

                    // Starts updates once the user turns location on. This relies on mService
                    // having been bound by then.
                    mService.requestLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    // If the user cancels while location is still off, the prompt appears again,
                    // so it repeats until location is enabled.
                    if (!Common.isLocationEnabled(CONTEXT))
                        showSettingDialog();
                    break;
            }
        }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only fine location counts. A grant of coarse location alone is treated as missing.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }


    private void requestPermissions() {

        // True after an earlier denial. In that case a rationale snackbar comes before the system
        // request.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            // The snackbar attaches to R.id.coordinator2, a different view from coordinatorLayout.
            Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ActivityCompat.requestPermissions(IPayCreateSenderActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(IPayCreateSenderActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the dialog was interrupted, and nothing further is done.
            if (grantResults.length <= 0) {
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            }
            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once permission is granted, the location setting itself must also be on.
                if(!Common.isLocationEnabled(CONTEXT)){
                    showSettingDialog();
                }
            } else {
                // On denial, an indefinite snackbar offers a shortcut to the app's system settings
                // page.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI is built from a literal package name, so the
                                // settings page opened is for that package.
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // The settings screen is started in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();

            }
        }

    }

    /**
     * Asks Play services whether current device settings satisfy a high-accuracy request every 10
     * s, fastest every 5 s. If they do, updates start; if they don't, the system resolution dialog
     * is shown.
     */
    private void showSettingDialog(){
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        mLocationSettingsRequest = builder.build();

        try {
            // The activity-scoped listeners are removed when the activity stops, so a late result
            // after onStop is dropped.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Settings already meet the request, so updates are started on the bound
                    // service.
                    mService.requestLocationUpdates();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Assumes the failure is an ApiException, whose status code selects the
                    // action.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // Only RESOLUTION_REQUIRED is acted on; every other status code is
                        // ignored, with no message.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The user's choice returns to onActivityResult under
                                // REQUEST_CHECK_SETTINGS.
                                rae.startResolutionForResult(IPayCreateSenderActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                            }
                            break;
                    }
                }
            });
        }catch (Exception e) {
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

    /**
     * Unbinds and clears mBound before super. onRestart relies on the cleared flag to bind again.
     */
    @Override
    public void onStop() {
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }



    /**
     * Starts fingerprint or face capture. When the session KYC charge parses above zero, a
     * confirmation showing the amount comes first. For example, "5" shows the dialog, "0" or
     * "0.00" starts capture directly, and non-numeric text throws and is only logged, so nothing
     * starts.
     */
    private void Biometric() {
        try {
            if(Double.parseDouble("0.0") < Double.parseDouble(session.getKyccharge())) {

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(CONTEXT.getResources().getString(R.string.title))
                        .setMessage("E-KYC Charge : \u20b9 " + session.getKyccharge())
                        .setNegativeBtnText(CONTEXT.getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(CONTEXT.getResources().getString(R.string.Continue))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The device list is parsed with Gson from the JSON string in the
                                // session. The face-auth flag and the wadh option also come from
                                // the session.
                                ScanFingerprintDataActivity.Companion.startWithResult(IPayCreateSenderActivity.this, new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(), false, false,true, session.isFaceAuthAvailable(), session.pidOptionWadh());
                            }
                        }).OnNegativeClicked(new FancyAlertDialogListener() {
                    // Declining the charge just closes the dialog, with no capture and no message.
                    @Override
                    public void OnClick() {
                    }
                }).build();

            }else {
                ScanFingerprintDataActivity.Companion.startWithResult(IPayCreateSenderActivity.this, new Gson().fromJson(session.DMTDevicelist(), SettingResponse.class).getAepsdevicelist(), false, false,true, session.isFaceAuthAvailable(), session.pidOptionWadh());
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}

/*
 * Login screen that takes a mobile number, asks the server to send a login OTP and, from the
 * reply, opens either the OTP entry screen or registration. While the session's tariffs flag is
 * not set, Firebase Remote Config values are fetched into the SessionManager, and the login and
 * register buttons are enabled only once that flag reads true; the settings request is sent after
 * that. Server replies come back through the RequestListener callback onStatus, which first hides
 * the progress dialog if it is showing. Alongside this, the activity binds LocationUpdatesService
 * between onStart and onStop, asks for fine location permission, and uses Play services to prompt
 * the user to turn location on.
 */
package com.elledor.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.elledor.listener.RequestListener;
import com.elledor.model.OTPBean;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.ForgotRequest;
import com.elledor.requestmanager.MobileOtpSendRequest;
import com.elledor.service.LocationUpdatesService;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click listener for every button, as the listener the request managers report
 * to, and as the callback for permission results, so these flows all meet in this one instance's
 * fields.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestListener ,
        ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Used as the log tag and as the breadcrumb written to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = "LoginActivity";
    public EditText inputUserName;
    public TextView errorinputUserName;
    public boolean check = true;
    /**
     * Set to this in onCreate and passed to each request manager, so every server reply lands in
     * onStatus.
     */
    public RequestListener requestListener;
    public Context CONTEXT;
    /**
     * Time in milliseconds of the last back press, used by onBackPressed. It is static, so it
     * starts at 0 and outlives a single instance within the process.
     */
    public static long BACK_PRESS;
    public ImageView mLogo;
    public String address = "address" ;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Request code for the fine location permission; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the location settings resolution dialog, read in onActivityResult. The
     * notification permission request in onCreate also passes 100, but its result goes to
     * onRequestPermissionsResult, which ignores it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public TextView btn_website;
    public TextView btn_email;
    public TextView btn_whatsapp;
    public TextView btn_support;
    /**
     * Last path segment of a VIEW link that launched the activity, or empty otherwise; forwarded
     * to RegisterActivity when the server reports an unregistered number.
     */
    public String referralcode = "";
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public Button btn_login;
    public Common common;
    /**
     * Set by mServiceConnection once the bind completes and cleared in onStop; null before the
     * first connection arrives.
     */
    public LocationUpdatesService mService = null;
    public boolean mBound = false;
    /**
     * Reused by the social link cases in onClick; each case overwrites it before starting the
     * activity.
     */
    public Intent intent;
    public TextView contact_details;
    public ProgressDialog pDialog;
    public OTPBean otpBean;
    public Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden even though the username field is the first editable
        // view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        SessionManager sessionManager = new SessionManager(this);
        // A separate SessionManager built on the activity context applies the display cutout
        // handling to this window; the session field below uses the application context instead.
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = LoginActivity.this;
        requestListener = this;
        // Resets two shared static values in AppConfig each time the login screen is created,
        // before any request is made.
        AppConfig.SMS_ORIGIN = null;
        AppConfig.DMRBAL_LOAD = true;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());

        // Writes the AppConfig logout and token constants into the session's token slots and
        // stores 0 as the 24-hour time, so reaching this screen resets that stored state.
        session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
        session.setTime24(0L);

        // Not cancelable, so the user cannot dismiss it while a request is in flight; showDialog
        // opens it and hideDialog in onStatus closes it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);
        inputUserName = (EditText) findViewById(R.id.input_username);
        errorinputUserName = (TextView) findViewById(R.id.errorinputUserName);
        mLogo = (ImageView) findViewById(R.id.logo);
        btn_login = (Button) findViewById(R.id.btn_login);

        // All nine views send their clicks to onClick, which switches on the view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_tc).setOnClickListener(this);
        findViewById(R.id.help_tab).setOnClickListener(this);
        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.insta).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.youtube).setOnClickListener(this);

        // Login and register stay unclickable, showing the "fetching" text, until fetchRemoteConfig
        // stores the remote values and getTariffsMplan() reports true. If the flag is already set,
        // the settings request goes out at once and no remote config fetch happens on this launch.
        try{
            if(!session.getTariffsMplan()){
                btn_login.setText(getResources().getString(R.string.fetching));
                btn_login.setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                setUpRemoteConfig();
            }else{
                userSettings();
            }
            // The token request runs on every creation; its result is used only for logging when
            // AppConfig.LOG is true.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.LOG) {
                            Log.w("TOKEN Failed", task.getException());
                        }
                        return;
                    }
                    // The registration token itself is not written to the log
                    if (AppConfig.LOG) {
                        Log.e("TOKEN", "FCM registration token received");
                    }
                }
            });

            // Binding is asynchronous: mBound stays false until onServiceConnected runs, so
            // onStart, which follows onCreate, calls bindService again with the same connection.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // Three cases: permission missing shows the explanation dialog; permission granted but
            // location off goes straight to the settings prompt; both satisfied does nothing here.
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
                        .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // Checked again at tap time, because the permission or the
                                // location switch may have changed while the dialog was open.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                }else if (!Common.isLocationEnabled(CONTEXT)) {
                                    showSettingDialog();
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }else if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
            }
            // The runtime notification permission exists only from API 33, so older devices skip
            // the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }


            try{
                //checking intent data if exists
                Intent appLinkIntent = getIntent();
                String appLinkAction = appLinkIntent.getAction();
                Uri appLinkData = appLinkIntent.getData();
                // Only a VIEW intent with data counts; a link whose path ends in /ABC123 gives
                // referralcode "ABC123", and a plain launcher start leaves it empty.
                if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){
                    referralcode = appLinkData.getLastPathSegment();
                }

            } catch (Exception e) {
                Log.e("Exception", " == "+e);
            }

            contact_details = (TextView) findViewById(R.id.contact_details);
            String mydata = "<h1>Company Information</h1>" + "Customer Care Number : <font color='#009900'>"+"9000000000"+"</font>"+"<br>" + "WhatsApp Number : <font color='#009900'>"+"9000000000"+"</font>"+"<br>"+ "Email ID : <font color='#009900'><a href='mailto:support@company.example'>"+"support@company.example"+"</a></font>"+"<br>" + "Website : <font color='#009900'><a href='http://www.company.example'>"+"www.company.example"+"</a></font>"+"<br>";
            // Html.fromHtml in legacy mode turns the heading, font colors and anchors of the fixed
            // markup into styled text for the contact view.
            contact_details.setText(Html.fromHtml(mydata, Html.FROM_HTML_MODE_LEGACY));
        }catch (Exception te){
            te.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(te);
        }
        // Attached outside the try, so the username validation watcher is added even when setup
        // threw.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
    }

    // Service connection class to bind the service
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the bound service returning its LocalBinder in this process;
            // getService then gives direct method access.
            LocationUpdatesService.LocalBinder localBinder = (LocationUpdatesService.LocalBinder) binder;
            mService = localBinder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's connection is lost unexpectedly, not on
            // unbindService, which is why onStop clears these fields itself.
            mService = null;
            mBound = false;

        }
    };

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
           switch (view.getId()) {
                case R.id.btn_login:
                    // Nothing is sent unless the number passes validation; location updates are
                    // requested on the bound service before the OTP request goes out, and the
                    // keyboard is then hidden.
                    if (validateUserName()) {
                       mService.requestLocationUpdates();
                        userotp();
                        InputMethodManager inp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inp.hideSoftInputFromWindow(inputUserName.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                   break;

                case R.id.btn_reg:
                    Intent intent = new Intent(CONTEXT, RegisterActivity.class);
                    startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.whatsapp:
                   // The WhatsApp URL template has its TEXT placeholder replaced by the number
                   // stored in session settings.
                   Uri uri = Uri.parse(AppConfig.WHSAPP.replace("TEXT",session.getPrefSettingsWhatsappNo()));
                   startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;

                case R.id.btn_tc:
                    Intent intent_tc = new Intent(CONTEXT, PolicyActivity.class);
                    intent_tc.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_privacy_policy));
                    // The policy page URL is the session's files domain with "/privacy-policy"
                    // appended, passed to PolicyActivity under AppConfig.TYPE.
                    intent_tc.putExtra(AppConfig.TYPE,session.filesdomain() + "/privacy-policy" );
                    ((Activity) CONTEXT).startActivity(intent_tc);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.help_tab:
                    Intent contactus = new Intent(CONTEXT, ContactUsActivity.class);
                    startActivity(contactus);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.fb:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.FB));
                    startActivity(intent);
                    break;

                case R.id.insta:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.INSTA));
                    startActivity(intent);
                    break;

                case R.id.twitter:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.TELEGRAM));
                    startActivity(intent);
                    break;

                case R.id.youtube:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.YOUTUBE));
                    startActivity(intent);
                    break;

           }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns false and shows an error for blank input or a trimmed length of 9 or less; "12345"
     * fails with err_msg_vmobile, while "9876543210" has length 10, hides the error and returns
     * true. Inner spaces count toward the length. An exception also yields false.
     */
    private boolean validateUserName() {
        try{
            if (inputUserName.getText().toString().trim().isEmpty()) {
                errorinputUserName.setText(getString(R.string.err_msg_mobile));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                if (inputUserName.getText().toString().trim().length() <= 9) {
                    errorinputUserName.setText(getString(R.string.err_msg_vmobile));
                    errorinputUserName.setVisibility(View.VISIBLE);
                    requestFocus(inputUserName);
                    return false;
                } else {
                    errorinputUserName.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when focus actually moved to the view.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Exits only on a second press within 2000 ms: a press at t=0 shows the exit Snackbar, a press
     * at t=1500 passes because 0+2000 > 1500, while a press at t=2500 shows the Snackbar again.
     */
    @Override
    public void onBackPressed() {
        try{
            if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            }
            // Updated after both branches, so each press starts a new two-second window.
            BACK_PRESS = System.currentTimeMillis();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed field text as the user id to the forgot-password URL; the reply comes back
     * to onStatus, which handles only the LOGINOTP type and treats anything else as a server
     * error.
     */
    public final void passwordforgot() {
        try{
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.UID, inputUserName.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                ForgotRequest.getInstance(getApplicationContext()).
                        serverRequest(requestListener, AppConfig.USER_PASSWORD_FORGOT_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Sends the trimmed mobile number, the session's device id under the AppConfig.IP key, and the
     * response format; the progress dialog is shown first and closed by onStatus. Without network,
     * an error dialog appears and no request is made.
     */
    public final void userotp() {
        try{
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.MOBILE, inputUserName.getText().toString().trim());
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                MobileOtpSendRequest.getInstance(getApplicationContext()).
                        serverRequest(requestListener, AppConfig.GET_LOGIN_OTPNOAUTH1_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Requests app settings with no progress dialog. It is called from onCreate when the tariffs
     * flag is already set, or from fetchRemoteConfig once the fetched values set it.
     */
    private void userSettings() {
        try{
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                AutoSettingsRequest.getInstance(CONTEXT).
                        serverRequest(requestListener, AppConfig.SETTINGS_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStatus(String Type, String output) {
        try {
            hideDialog();
            switch (Type) {
                case "LOGINOTP":
                    JSONObject jObj = new JSONObject(output);
                    String stcode = jObj.getString("statuscode");
                    String st = jObj.getString("status");
                    if (stcode.equals("LOGINOTP")){
                        String register = jObj.getString("isreg");
                        String hash = jObj.getString("hash");
                        // Example: {"statuscode":"LOGINOTP","isreg":"false","hash":"h",...} opens
                        // RegisterActivity with the number, hash and referral code. An isreg other
                        // than "true" or "false" opens nothing and leaves the screen as is.
                        if (register.equals("true")){
                            Intent otpintent = new Intent(CONTEXT, OTPActivity.class);
                            otpintent.putExtra(AppConfig.INPUT_NUMBER, inputUserName.getText().toString().trim());
                            otpintent.putExtra(AppConfig.HASH, hash);
                            ((Activity) CONTEXT).startActivity(otpintent);
                            ((Activity) CONTEXT).finish();
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (register.equals("false")){
                            Intent intent = new Intent(CONTEXT, RegisterActivity.class);
                            intent.putExtra(AppConfig.INPUT_NUMBER, inputUserName.getText().toString().trim());
                            intent.putExtra(AppConfig.HASH, hash);
                            intent.putExtra(AppConfig.REFERRALCODE, referralcode);
                            ((Activity) CONTEXT).startActivity(intent);
                            ((Activity) CONTEXT).finish();
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }else{
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(stcode)
                                .setContentText(st)
                                .show();
                    }
                    break;
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Revalidates on each edit of the field it was built with; it checks the view id, and only
     * input_username is handled.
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
            try{
                switch (view.getId()) {
                    case R.id.input_username:
                        // Non-blank text is checked again, so the error stays visible until 10
                        // characters are typed; clearing the field hides the error instead of
                        // showing the empty-field message.
                        if (!inputUserName.getText().toString().trim().isEmpty()){
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    private void showDialog() {
        // The guard keeps a second request from calling show on a dialog that is already open.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public final void setUpRemoteConfig() {
        try{
            // Defaults set the auth token and key to empty and the four plan values to what the
            // session already holds, so keys missing from the fetched config read back as the
            // stored values.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(AppConfig.CACHEEXPIRATION)
                            .build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            HashMap<String, Object> map = new HashMap<>();
            map.put(AppConfig.AUTHTOKEN, "");
            map.put(AppConfig.KEY, "");
            map.put(AppConfig.MPLAN_URL, session.getTariffsMPLAN_URL());
            map.put(AppConfig.MPLAN_CIRCLE, session.getTariffsMPLAN_CIRCLE());
            map.put(AppConfig.MPLAN_OP, session.getTariffsMOBILE_OP());
            map.put(AppConfig.MPLAN_DTH_OP, session.getTariffsDTH_OP());

            mFirebaseRemoteConfig.setDefaultsAsync(map);
            // Without network, only a toast appears and no fetch runs, so the buttons keep the
            // fetching text and stay unclickable until the activity is created again.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                fetchRemoteConfig();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_conn), Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void fetchRemoteConfig() {
        try{
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // When the task fails, neither branch runs, and the buttons stay in
                            // the fetching state set in onCreate.
                            if (task.isSuccessful()) {
                                String authtoken = mFirebaseRemoteConfig.getString(AppConfig.AUTHTOKEN);
                                String key = mFirebaseRemoteConfig.getString(AppConfig.KEY);
                                String mplan_url = mFirebaseRemoteConfig.getString(AppConfig.MPLAN_URL);
                                String mplan_circle = mFirebaseRemoteConfig.getString(AppConfig.MPLAN_CIRCLE);
                                String mplan_operator = mFirebaseRemoteConfig.getString(AppConfig.MPLAN_OP);
                                String mplan_dth_operator = mFirebaseRemoteConfig.getString(AppConfig.MPLAN_DTH_OP);
                                session.setAuth(authtoken);
                                session.setKEY(key);
                                session.setTariffsMPLAN_URL(mplan_url);
                                session.setTariffsMPLAN_CIRCLE(mplan_circle);
                                session.setTariffsMOBILE_OP(mplan_operator);
                                session.setTariffsDTH_OP(mplan_dth_operator);
                                // The flag is read after the six fetched values are stored; when
                                // true, both buttons are enabled and the settings request is sent,
                                // otherwise the button shows the retry text and both remain
                                // unclickable.
                                if(session.getTariffsMplan()){
                                    btn_login.setText(getResources().getString(R.string.btn_login));
                                    btn_login.setClickable(true);
                                    findViewById(R.id.btn_reg).setClickable(true);
                                    userSettings();
                                }else{
                                    btn_login.setText(getResources().getString(R.string.something_try));
                                    btn_login.setClickable(false);
                                    findViewById(R.id.btn_reg).setClickable(false);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Only fine location is checked, so a grant of approximate location alone counts as not
        // granted.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // The rationale is true after an earlier denial without "Don't ask again"; in that case,
        // the permission is requested only when the user taps OK on the Snackbar.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request previously
            // but checked the "Don't ask again" checkbox.
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // grantResults[0] matches the single fine location permission requested with code 34; on a
        // grant, the settings prompt follows if location is switched off.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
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
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private void showSettingDialog() {
        // The LocationRequest here, high accuracy with a 10000 ms interval and a 5000 ms fastest
        // interval, serves only to check whether the device settings meet it; updates themselves
        // are requested through the service.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request);
        mLocationSettingsRequest = builder.build();

        try{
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
                            // Only RESOLUTION_REQUIRED is handled; the other status codes leave
                            // location off with no message to the user.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                    // Location settings are not satisfied, but this can be fixed
                                    // by showing the user a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The system dialog's outcome arrives in onActivityResult
                                        // with REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(LoginActivity
                                                        .this
                                                , REQUEST_CHECK_SETTINGS);

                                    } catch (IntentSender.SendIntentException sie) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    try{
                        mService.requestLocationUpdates();
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // onStart binds again when not bound. After this unbind, mService is null and mBound is
        // false until the connection is made again.
        if (mBound) {
            // Unbind from the service. This signals to the service that this activity is no longer
            // in the foreground, and the service can respond by promoting itself to a foreground
            // service.
            unbindService(mServiceConnection);
            // Cleared here because unbindService does not trigger onServiceDisconnected, so the
            // connection callback would leave the old reference set.
            mService = null;
            mBound = false;
        }
        super.onStop();
    }
}

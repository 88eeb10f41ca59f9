/*
 * Screen where a user types a customer number and, once it passes a length check, asks the server
 * for that customer's beneficiaries, then opens the tab screen when the reply arrives. On creation
 * it shows the balance, sends a settings request, binds to LocationUpdatesService and runs the
 * location permission and location settings flow. Server replies come back through onStatus, and
 * balance pushes come through onUpdate via a static listener slot in AppConfig. The service
 * reference set by the ServiceConnection is what the click, settings-success and activity-result
 * paths use to start location updates. The binding is dropped in onStop and restored in onRestart.
 */
package com.elledor.clare.clareactivity;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareimps.BeneficiariesListRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.RechargeBean;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.utils.Constant;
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The same instance acts as click listener, request listener and balance listener, so button taps,
 * server replies (onStatus) and balance changes (onUpdate) all land on this activity.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {
    public static final String TAG = ClareMoneyActivity.class.getSimpleName();
    public TextView dmr;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Holds this activity; onStatus casts it to Activity for the transition animation, which works
     * only because of that.
     */
    public Context CONTEXT;
    public RequestListener requestListener;
    public EditText inputCustomer;
    public Intent intent;
    public Common common;
    public TextInputLayout inputLayoutCustomer;
    public BalUpdateListener balUpdateListener;
    public TextView marqueetext, claremsg;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Location handling
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    // A reference to the service used to get location updates.
    public LocationUpdatesService mService = null;
    // Tracks the bound state of the service.
    public boolean mBound = false;
    /**
     * Location dialog
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Rebuilt on every showSettingDialog call rather than created once.
     */
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; requestFocus switches the mode to
        // always visible after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = ClareMoneyActivity.this;
        requestListener = this;
        balUpdateListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        // Publishes this instance in a static slot so balance changes raised elsewhere reach
        // onUpdate; onDestroy clears the slot only if it still holds this instance.
        AppConfig.BALUPDATELISTENER_MONEY_CLARE = balUpdateListener;

        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so it stays up until hideDialog runs, and in this class that happens
        // only at the start of onStatus.
        pDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constant.CLAREMSG.getName());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // Html.fromHtml renders markup in the notice; the single-line setting and
        // setSelected(true) together let the text scroll as a marquee.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        inputLayoutCustomer = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        inputCustomer = (EditText) findViewById(R.id.customer_no);
        dmr = findViewById(R.id.dmr);
        // The flag is stored as a string and only the exact value "true" selects the separate DMR
        // balance. Example: a stored balance "250" passes through Double.valueOf and shows as
        // "250.0" after the label and rupee sign.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        claremsg = (TextView) findViewById(R.id.text);
        claremsg.setText(Constant.CLAREMSG.getDisplaymessage());
        // The reply to this settings request is delivered to onStatus, because requestListener is
        // this activity.
        userSettings();


        //Location updates
        // Bind to the service.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);

        // Without fine-location permission the request flow starts; with it, the settings dialog
        // opens only when location is switched off. If both are already fine, updates start later
        // on the validate click.
        if (!checkPermissions()) {
            requestPermissions();
        } else {
            if (!Common.isLocationEnabled(CONTEXT))
                showSettingDialog();
        }

        findViewById(R.id.validate).setOnClickListener(this);

    }

    @Override
    public void onUpdate(SessionManager updatesession, RechargeBean rechargeBean, String reftype, String balance) {
        try {
            if (updatesession != null && rechargeBean != null) {
                if (updatesession.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(updatesession.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(updatesession.getUSER_BALANCE()).toString());
                }
            } else {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the validate button is wired to this listener in onCreate, so the switch has a
        // single case.
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // Location updates are started through the bound service before the
                            // number is stored in the session and sent; the field is then emptied.
                            // Example: " 9876543210 " is trimmed to "9876543210" for both the
                            // session and the request.
                            mService.requestLocationUpdates();
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            getBeneficiaries(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Validating form
     */
    private boolean validateNumber() {
        try {
            // Checks only the trimmed length: empty gives the first error, 1 to 9 characters the
            // second, 10 or more passes. Example: "98765" fails with the second message,
            // "9876543210" passes. Digits are not checked. Any exception returns false.
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                // Turning the error off also clears a message left from an earlier failed attempt.
                inputLayoutCustomer.setErrorEnabled(false);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    private void requestFocus(View view) {
        // requestFocus returns true only if the view actually took focus, and only then is the
        // keyboard forced visible.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the user's settings from the server.
     */
    private void userSettings() {
        try {
            // With no network a warning dialog is shown and no request is sent.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Sends the API token and format; the result comes back through onStatus.
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();


            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Requests the beneficiaries of the given customer number.
     */
    public final void getBeneficiaries(String customernumber) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The progress dialog goes up before the request and is dismissed at the top of
                // onStatus, whatever the status.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, customernumber);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Parameters are the API token, the customer number under the TRANSFERER key and
                // the JSON format flag.
                BeneficiariesListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GETBEN_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String msg) {
        try {
            // Hiding first means every reply, including errors, removes the progress dialog. A
            // null status throws on equals and the catch logs it, with the dialog already gone.
            hideDialog();
            // "DMR" clears the balance-loading flag and redraws the balance, "BENE" opens the
            // beneficiary tab screen with a slide animation, "ERROR" shows the server's message,
            // and any other status shows a generic server error.
            if (status.equals("DMR")) {
                AppConfig.BAL_LOAD = false;
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + "" + AppConfig.RUPEE_SIGN + "" + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            } else if (status.equals("BENE")) {
                Intent intent = new Intent(CONTEXT, MoneyIconTextTabsActivity.class);
                startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void showDialog() {
        // Both helpers check isShowing so that repeated calls neither show the dialog twice nor
        // dismiss one that is not showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Returns the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Only fine location is checked; coarse location alone counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Snackbar.make(
                    findViewById(R.id.coordinator),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(ClareMoneyActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(ClareMoneyActivity.this,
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
        // Replies for any other request code are passed to the superclass and otherwise ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    // With permission granted and location already on, nothing starts updates
                    // here; that waits for the validate click.
                    showSettingDialog();
                }
            } else {
                // Permission denied: point the user to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds "package:com.elledor", so the settings screen opens
                                // for that package name and not one read at runtime.
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // Starts the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is LocationUpdatesService's LocalBinder; getService then
            // gives direct access to the service object.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference and flag lets onRestart bind again.
            mService = null;
            mBound = false;
        }
    };

    private void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        // Example: 10000 ms and 5000 ms mean a 10 second interval with a 5 second fastest interval
        // at high accuracy. Here the request only describes the requirements that the device
        // settings are checked against.
        LocationRequest locationRequest = new LocationRequest();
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
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // The settings already satisfy the request, so location updates start
                            // at once through the bound service.
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is cast to ApiException to read its status code. Only
                            // RESOLUTION_REQUIRED is acted on; any other code leaves things
                            // unchanged.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Opens the system dialog for turning location on; its
                                        // outcome arrives in onActivityResult under
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(ClareMoneyActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // The resolution dialog could not be shown; nothing else to do.
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Check the result after calling startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            try {
                // Accepting starts updates. Declining reopens the settings dialog while location
                // stays off, so it keeps returning until location is turned on.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!Common.isLocationEnabled(CONTEXT)) {
                            showSettingDialog();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // unbindService throws if the connection is not bound, so the flag guards it. Binding
        // happens in onCreate and again in onRestart.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            // Resetting both fields after unbinding lets onRestart bind again.
            mBound = false;
            mService = null;
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag prevents a second binding when the earlier connection is still active.
        if (!mBound) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a listener registered by another instance from being cleared.
        if (AppConfig.BALUPDATELISTENER_MONEY_CLARE == balUpdateListener) {
            AppConfig.BALUPDATELISTENER_MONEY_CLARE = null;
        }
        super.onDestroy();
    }
}

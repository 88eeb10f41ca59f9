/*
 * Lets the user enter or scan a UPI payment address, optionally verify it with a server call, and
 * then open UPIQRScanActivity with the account name, handle and payment data as extras. onCreate
 * wires the views and asks for location permission, or for location to be switched on. onClick
 * then sends each of the four buttons to a scan, my-code, submit or verify path. A scanned string
 * comes back through onActivityResult, where its pa and pn parameters fill the UPIID and UPINAME
 * fields. Verify posts the handle together with the session data and the stored device location,
 * and the reply arrives in onStatus through the RequestListener interface. LocationUpdatesService
 * is bound in onStart and unbound in onStop, and its updates start once permission is granted or
 * location settings are accepted.
 */
package com.elledor.upiqrcode;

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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.activity.QRCodeActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.elledor.qrcodescanner.QrCodeActivity;
import com.elledor.service.LocationUpdatesService;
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
 * Screen state for UPI entry; it handles its own button clicks and receives VerifyRequest replies
 * through onStatus.
 */
public class UPIPayActivity extends AppCompatActivity implements View.OnClickListener,RequestListener {

    /**
     * Request code for the scanner launch; onActivityResult matches on it to parse the scanned
     * text.
     */
    public static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Tag used for debug logging and as the Crashlytics breadcrumb in the catch blocks.
     */
    public final String TAG = "QRCScanner-MainActivity";
    /**
     * Extra key under which onActivityResult reads the scanned string from the intent the scanner
     * returns.
     */
    public final String GOT_RESULT = "got_qr_scan_relult";
    public final String ERROR_DECODING_IMAGE = "error_decoding_image";
    /**
     * Set to this activity in onCreate; the (Activity) casts further down depend on that.
     */
    public Context CONTEXT;
    /**
     * Points at this activity, so responses from VerifyRequest come back to onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public Common common;
    /**
     * Made non-cancelable in onCreate; Verify shows it and onStatus dismisses it first thing.
     */
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public Button button;
    public EditText inputUPIID;
    /**
     * errorNumber holds the empty-input message from validateUPI; payto shows "Pay to <name>"
     * after a scan or a successful verification.
     */
    public TextView errorNumber, payto;


    /**
     * Filled either from a scanned QR (pa and pn) or from the field text and server name on
     * SUCCESS; both must be non-empty before the screen forwards to UPIQRScanActivity.
     */
    public String UPIID,UPINAME;

    /**
     * The first three codes key the permission results in onRequestPermissionsResult;
     * REQUEST_CHECK_SETTINGS keys the location-settings resolution result in onActivityResult.
     */
    public static final int PERMISSION_REQUEST_FILE_CODE = 1;
    public static final int PERMISSION_REQUEST_CAMERA_CODE = 2;
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Both are rebuilt on every showSettingDialog call; nothing else reads them.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;
    public UPIPayActivity() {
    }

    /**
     * Runs once per creation: it inflates the layout, creates the session helpers and the progress
     * dialog, binds the click and text listeners, and then checks location access.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiscan);
        // This SessionManager only applies display cutouts to the window; the session field below
        // is a separate instance used for request parameters.
        SessionManager sessionManager = new SessionManager(UPIPayActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = UPIPayActivity.this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(UPIPayActivity.this);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar title must be set before setSupportActionBar hands the toolbar to the action
        // bar.
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        payto = findViewById(R.id.payto);
        inputUPIID = findViewById(R.id.input_upiid);
        requestFocus(inputUPIID);
        errorNumber = findViewById(R.id.errorNumber);
        // The tick stays hidden until onStatus receives a SUCCESS verification.
        findViewById(R.id.success_tick).setVisibility(View.GONE);
        // All four clickable views share one listener, and onClick tells them apart by view id.
        findViewById(R.id.verify).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);


        // The watcher runs validateUPI on every edit to the field.
        inputUPIID.addTextChangedListener(new MyTextWatcher(inputUPIID));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Without fine-location permission, an explanatory dialog is shown whose positive button
        // requests it; with permission but location switched off, the settings check runs instead;
        // with both in place, nothing happens here.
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
                            // Checked again because permission may have been granted while the
                            // dialog was open; a request made when it is already held is skipped.
                            if (!checkPermissions()) {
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
        } else if (!Common.isLocationEnabled(CONTEXT)) {
            // Reached only when permission is already held, so the settings check is not offered
            // before permission is settled.
            showSettingDialog();
        }

    }
    /**
     * Each case has its own try/catch that reports to Crashlytics, so a failure in one button path
     * does not reach the outer catch; the outer catch covers the switch itself.
     */
    @Override
    public void onClick(View view) {
        try
        {
            switch (view.getId())
            {
                case R.id.QRCODE_IMG:
                    try {
                        // Scanning needs storage and camera access. Storage is checked first, so a
                        // user missing both sees only the storage dialog and must tap again to be
                        // asked about the camera.
                        if (!checkPermissionFile()) {
                            new FancyAlertDialogs.Builder(CONTEXT)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(getString(R.string.storage_permission))
                                    .setMessage(getString(R.string.storage_des))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.files), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Checked again on click, for the same reason as the
                                            // location dialog in onCreate.
                                            if (!checkPermissionFile()) {
                                                requestPermissionsFile();
                                            }
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {

                                        }
                                    })
                                    .build();
                        } else if (!checkPermissionCamera()) {
                            // Reached only once storage is granted; this dialog asks for the
                            // camera.
                            new FancyAlertDialogs.Builder(CONTEXT)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.camera), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            if (!checkPermissionCamera()) {
                                                requestPermissionsCamera();
                                            }
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {

                                        }
                                    })
                                    .build();
                        } else if (checkPermissionFile() && checkPermissionCamera()) {
                            Intent qrScanIntent = new Intent(this, QrCodeActivity.class);
                            startActivityForResult(qrScanIntent, REQUEST_CODE_QR_SCAN);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity, which differs only by letter case from the
                        // QrCodeActivity scanner launched above.
                        startActivity(new Intent(CONTEXT, QRCodeActivity.class));
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.btn_submit:
                    try {
                        // Submit forwards without any server check: ACNAME is empty, and UPIHANDLE
                        // and UPIDATA both carry the trimmed field text.
                        if(validateUPI()) {
                            // Unlike the verify and scan paths, this path also finishes the
                            // current activity, so Back from the next screen does not return here.
                            Intent bonus_intent = new Intent(CONTEXT, UPIQRScanActivity.class);
                            bonus_intent.putExtra(AppConfig.ACNAME, "");
                            bonus_intent.putExtra(AppConfig.UPIHANDLE, inputUPIID.getText().toString().trim());
                            bonus_intent.putExtra(AppConfig.UPIDATA, inputUPIID.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(bonus_intent);
                            ((Activity) CONTEXT).finish();
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.verify:
                    try
                    {
                        // Location permission is required before verifying. After that,
                        // validateUPI runs first; if it fails, the third branch can still open the
                        // settings dialog, so an empty field with location off shows both the
                        // error and the settings prompt, while an empty field with location on
                        // shows only the error.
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
                                            if (!checkPermissions()) {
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
                        } else if (validateUPI() && Common.isLocationEnabled(CONTEXT)) {
                            // Location updates are requested just before the request is built;
                            // Verify reads the stored location through session.getDeviceLOC().
                            mService.requestLocationUpdates();
                            Verify(inputUPIID.getText().toString().trim());
                        }
                        else if(!Common.isLocationEnabled(CONTEXT)) {
                            showSettingDialog();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * The only rule is that the trimmed text must be non-empty, e.g. "   " fails and " a@b "
     * passes. As a side effect the error label is shown or hidden, and focus is requested on
     * failure.
     */
    public final boolean validateUPI() {

        try {
            if (inputUPIID.getText().toString().trim().length()<1) {
                errorNumber.setText(getString(R.string.err_msg_upi));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputUPIID);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }

            return true;
        }
        catch (Exception e)
        {
            // An exception here is logged and then treated as valid input, since the catch returns
            // true.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }
    /**
     * The soft input mode is changed only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Keeps the watched view so onTextChanged can switch on its id; input_upiid is the only id
     * handled.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Only this callback acts; the before and after hooks are left empty.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_upiid:
                    try
                    {
                        // Either branch ends with the error hidden: non-empty text passes
                        // validateUPI, which hides it, and blank text hides it directly. The error
                        // label therefore appears only after a button press.
                        if (!inputUPIID.getText().toString().trim().isEmpty()) {
                            validateUPI();
                        }
                        else
                        {
                            errorNumber.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Sends the handle for verification when the network check passes, and shows a warning dialog
     * otherwise. The request goes to AppConfig.VERIFY_UPI_AC through the VerifyRequest singleton,
     * and the reply arrives asynchronously in onStatus.
     */
    public void Verify(String UPIID) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // The spinner is shown only on the network path, and onStatus dismisses it on
                // every status.
                showDialog();

                // Form fields: the session API token, the user name as transferer, the handle
                // being checked, the stored device location and the response format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, session.getUSER_NAME());
                params.put(AppConfig.UPIHANDLE, UPIID);
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The parameter UPIID shadows the field of the same name; the field is set only
                // later, in onStatus on SUCCESS.
                VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFY_UPI_AC, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures here are only printed; they do not reach Crashlytics and do not dismiss the
            // dialog.
            e.printStackTrace();
        }
    }
    /**
     * The status string chooses the branch. Only "UPI" carries a JSON body; "FAILED" shows an
     * error dialog, and "ERROR" and any other value show a warning, each with msg as its text.
     */
    @Override
    public void onStatus(String status, String msg) {
        String acname,returnstatus,remark;
        try {
            // The dialog is dismissed before any parsing, so a JSON failure caught below still
            // leaves no spinner on screen.
            hideDialog();
            switch (status) {
                case "UPI":
                    // For "null", "" or "[]" the break leaves the switch without any message; the
                    // break at the end of the else branch also stops the "UPI" case from falling
                    // into "FAILED".
                    if (msg.equals("null") || msg.equals("") || msg.equals("[]")) {
                        break;
                    } else {

                        JSONObject jsonObject = new JSONObject(msg);

                        // Each missing key becomes an empty string, so a body without "status"
                        // takes the Toast branch, with an empty remark if that is missing too.
                        returnstatus = jsonObject.has("status") ? jsonObject.getString("status") : "";
                        remark = jsonObject.has("remark") ? jsonObject.getString("remark") : "";
                        acname = jsonObject.has("acname") ? jsonObject.getString("acname") : "";

                        // The comparison is exact and case-sensitive; "success" would count as a
                        // failure.
                        if (returnstatus.equals("SUCCESS")) {
                            // On success the handle is taken again from the field, not from the
                            // response.
                            UPIID = inputUPIID.getText().toString().trim();
                            UPINAME = acname;
                            payto.setText("Pay to " + UPINAME);
                            findViewById(R.id.success_tick).setVisibility(View.VISIBLE);


                            // The screen forwards only when the server returned a name. For
                            // {"status":"SUCCESS","acname":""} the tick and "Pay to " appear but
                            // the screen stays put. UPIDATA here is the plain handle, and this
                            // activity is not finished.
                            if (UPIID.length() > 0 && UPINAME.length() > 0) {
                                Intent bonus_intent = new Intent(CONTEXT, UPIQRScanActivity.class);
                                bonus_intent.putExtra(AppConfig.ACNAME, UPINAME);
                                bonus_intent.putExtra(AppConfig.UPIHANDLE, UPIID);
                                bonus_intent.putExtra(AppConfig.UPIDATA, UPIID);
                                ((Activity) CONTEXT).startActivity(bonus_intent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        } else {
                            // Shows the server's remark, which may be empty.
                            Toast.makeText(CONTEXT, remark, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }

                case "FAILED":
                    // Only "FAILED" uses the error icon; the other non-UPI statuses use the
                    // warning icon.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(msg)
                            .show();
                    break;
                case "ERROR":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(msg)
                            .show();
                    break;
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(msg)
                            .show();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Handles two results: the scanner's string, which is parsed into handle and name, and the
     * system dialog for location settings.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QR_SCAN:
                try {
                    // A cancelled scan or an empty return intent is ignored without any message.
                    if (resultCode != Activity.RESULT_OK)
                        return;
                    if (data == null)
                        return;
                    //Getting the passed result
                    String result = data.getStringExtra(GOT_RESULT);
                    if (result != null) {
                        if (result.contains("upi://pay?")) {
                            String value_split = result.replace("upi://pay?", "");
                            String[] arraySplit = value_split.split("&");
                            for (int i = 0; i < arraySplit.length; i++) {
                                // contains is used rather than startsWith, so any segment holding
                                // "pa=" is taken and the last match wins; replaceFirst strips only
                                // the first occurrence.
                                if (arraySplit[i].contains("pa=")) {
                                    UPIID = arraySplit[i].replaceFirst("pa=", "");
                                }

                                if (arraySplit[i].contains("pn=")) {
                                    // Only %20 is decoded to a space; any other percent-escape
                                    // stays in the name as written.
                                    UPINAME = arraySplit[i].replaceFirst("pn=", "").replace("%20"," ");
                                }
                            }
                            if (UPIID.length() > 0) {

                                // setText fires the text watcher, which revalidates and hides the
                                // error; the cursor is then moved to the end of the text.
                                inputUPIID.setText(UPIID);
                                inputUPIID.setSelection(inputUPIID.length());
                            }
                            if (UPINAME.length() > 0) {
                                payto.setText("Pay to "+UPINAME);
                            }
                            // Forwarding needs both pa and pn, and result is non-empty here
                            // because it contains the prefix. UPIDATA carries the whole scanned
                            // string, whereas submit and verify pass only the handle.
                            if (UPIID.length() > 0 && UPINAME.length() > 0 && result.length() > 0) {
                                Intent bonus_intent = new Intent(CONTEXT, UPIQRScanActivity.class);
                                bonus_intent.putExtra(AppConfig.ACNAME, UPINAME);
                                bonus_intent.putExtra(AppConfig.UPIHANDLE, UPIID);
                                bonus_intent.putExtra(AppConfig.UPIDATA, result);
                                ((Activity) CONTEXT).startActivity(bonus_intent);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        }
                    } else {
                        // A null extra and any exception thrown while parsing produce the same
                        // generic toast.
                        Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
                break;
            // Result of the resolution dialog started in showSettingDialog: if the user switches
            // location on, updates start; a cancel does nothing.
            case REQUEST_CHECK_SETTINGS:
                try
                {
                    switch (resultCode)
                    {
                        case Activity.RESULT_OK:
                            mService.requestLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Storage read access is what the scan button checks before the camera.
     */
    public final boolean checkPermissionFile() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The same single-permission request is sent whichever way the rationale flag comes out; the
     * answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_FILE_CODE.
     */
    public final void requestPermissionsFile() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_FILE_CODE);

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_FILE_CODE);
        }
    }

    /**
     * Checked only after storage is granted, inside the scan click path.
     */
    private boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives under PERMISSION_REQUEST_CAMERA_CODE; as with storage, the rationale flag
     * does not change the request.
     */
    private void requestPermissionsCamera() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA_CODE);

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA_CODE);
        }
    }
    /**
     * Fine location gates both the opening prompt and the verify button.
     */
    private boolean checkPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives under REQUEST_PERMISSIONS_REQUEST_CODE, where a grant starts location
     * updates.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);

        }
    }

    /**
     * Three independent checks on the request code. Each request asks for a single permission, so
     * only grantResults[0] is read. A location grant starts updates, while a storage or camera
     * grant does nothing, so the user has to tap scan again. Any denial shows an indefinite
     * Snackbar with a Settings shortcut.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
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

                // Updates start right away, since the whole location request existed to make this
                // call possible.
                mService.requestLocationUpdates();
            } else {
                // Permission denied; offer a shortcut to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // This opens the details screen of the fixed package
                                // "com.elledor", not one taken from the running context.
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // NEW_TASK opens the system settings screen in its own task,
                                // outside this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }

        // A granted storage permission only ends the prompt; the next tap on QRCODE_IMG moves on
        // to the camera check.
        if (requestCode == PERMISSION_REQUEST_FILE_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                // Permission denied; offer a shortcut to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Same fixed-package details screen as in the location branch.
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

        // A granted camera permission likewise starts nothing; the scanner opens on the next tap
        // once both permissions are held.
        if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                // Permission denied; offer a shortcut to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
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
    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The binding completes
     * asynchronously, so mService stays null until onServiceConnected runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Bind to the location updates service.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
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
        // The service is bound in onStart and released here. mBound guards against unbinding a
        // connection that never completed.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            // Cleared so that a later onStop, without a reconnect in between, does not unbind a
            // second time.
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Builds a high-accuracy request and asks the Play services settings client whether the device
     * settings satisfy it. The request is used only for this check, not to start updates. Success
     * does nothing; a resolvable failure opens the system dialog, whose answer returns to
     * onActivityResult under REQUEST_CHECK_SETTINGS.
     */
    private void showSettingDialog(){
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: 10 * 1000 is 10 seconds between updates, and the fastest
        // accepted rate is one every 5 seconds.
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        try {


            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(UPIPayActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(UPIPayActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The status code decides; only RESOLUTION_REQUIRED leads to any
                            // action, and every other code is dropped.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The resolution dialog needs an Activity to return its
                                        // result to, so this activity is passed instead of a plain
                                        // context.
                                        rae.startResolutionForResult(UPIPayActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }

                        }
                    });
        }
        catch (Exception e)
        {
            // Only the synchronous setup is covered here; the listeners run later, outside this
            // try.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    // A reference to the service used to get location updates.
    public LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    public boolean mBound = false;

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The LocalBinder cast yields the service instance in the same process, which the verify
        // and permission paths then call for location updates.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        // Android calls this when the connection is lost unexpectedly, not on unbindService, so
        // the reference and the flag are cleared here as well as in onStop.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };
}

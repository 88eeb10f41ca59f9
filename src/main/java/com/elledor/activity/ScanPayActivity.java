/*
 * Lets the user choose a payee in one of two ways: by scanning a QR code or by typing a
 * ten-character number. The number is looked up on the server, and on success QRScannerActivity
 * opens with the server's message. Tapping the QR image checks the camera permission, offers to
 * request it if missing, and starts QrCodeActivity for a result. onActivityResult parses the
 * returned JSON and hands a ten-character username to getUsername. Typed input goes through
 * MyTextWatcher, which calls getUsername once the trimmed text is exactly ten characters.
 * getUsername shows the progress dialog and registers this activity as listener, so onStatus hides
 * the dialog and branches on the response code.
 */
package com.elledor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.elledor.qrcodescanner.QrCodeActivity;
import com.elledor.requestmanager.GetUsernameRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ScanPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including casts back
     * to Activity for starting screens and transitions; it is null until onCreate runs.
     */
    public Context CONTEXT;
    public final String TAG = "QRCScanner-MainActivity";
    /**
     * Intent extra key from which the scanner's decoded text is read; it must match the key the
     * scanner activity writes, or onActivityResult reads null and shows the generic message.
     */
    public final String GOT_RESULT = "got_qr_scan_relult";
    /**
     * Extra key checked only when the scan returned a result code other than RESULT_OK.
     */
    public final String ERROR_DECODING_IMAGE = "error_decoding_image";
    /**
     * Holds this activity so GetUsernameRequest reports back through onStatus.
     */
    public RequestListener requestListener;
    public EditText inputNumber;
    public TextView errorNumber;
    public Common common;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    /**
     * Passed to startActivityForResult and compared in onActivityResult to recognise the scanner's
     * reply.
     */
    public static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Request code attached to the camera permission request made in requestPermissionsCamera.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    public Button button;
    public SessionManager session;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        
        // This SessionManager only applies display-cutout handling to the window; the session
        // field below is a separate instance used for the token and user name.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(),this.getWindow().getDecorView());
        
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(ScanPayActivity.this);
        // Not cancelable, so the user cannot dismiss it while a lookup runs; onStatus is what
        // hides it.
        pDialog.setCancelable(false);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        
        
        inputNumber = (EditText) findViewById(R.id.input_number);
        requestFocus(inputNumber);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);
        
        // The watcher runs on every edit, validating and possibly starting a server lookup, so no
        // submit button is involved.
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
    }
    
    /**
     * Only an OK result carrying REQUEST_CODE_QR_SCAN is parsed. Any other result code that
     * carries the decoding-error extra shows a warning dialog whose button listeners are empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                
                // A null intent returns silently, with no message to the user.
                if (data == null)
                    return;
                
                //Getting the passed result
                String result = data.getStringExtra(GOT_RESULT);
                
                try {
                    
                    if (result != null) {
                        
                        
                        // The scanned text must be a JSON object. Plain text or malformed JSON
                        // throws, and the catch below shows the generic message.
                        JSONObject json = new JSONObject(result.toString());
                        // The "0" default makes a payload without a username fail the length test.
                        // For example, {"username":"9876543210"} has 10 characters and triggers a
                        // lookup, while {"id":5} keeps "0" (length 1) and its raw text is toasted.
                        String scannedUsername = "0";
                        if (json.has("username")) {
                            String username = json.getString("username");
                            scannedUsername = username;
                            
                        }
                        
                        if (scannedUsername.length() == 10) {
                            
                            getUsername(scannedUsername);
                            
                        } else {
                            // Shows the whole scanned text when the username is missing or not
                            // exactly ten characters long.
                            Toast.makeText(CONTEXT, result, Toast.LENGTH_LONG).show();
                        }
                        
                        
                    } else {
                        
                        Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    
                    
                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    
                }
            }
        } else if (data != null) {
            String error = data.getStringExtra(ERROR_DECODING_IMAGE);
            // Without the error extra, a failed or cancelled scan produces no feedback at all.
            if (error != null)
                
                new FancyAlertDialogs
                        .Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.qc_code_error))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.ic_warning_black_24dp),Icon.Visible)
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
    
    /**
     * Checks the trimmed length. A length of 0 shows the empty-number message, 1 to 9 shows the
     * invalid-number message, and 10 or more hides the error. For example, "12345" has trimmed
     * length 5 and returns false. An exception is logged to Crashlytics and the method then
     * reaches the final return true.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
                
                
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
                
                
            } else {
                errorNumber.setVisibility(View.GONE);
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    
    
    /**
     * Handles the two tappable images. Each branch has its own try/catch, so a failure in one is
     * logged without reaching the outer handler.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            
            
            switch (view.getId()) {
            
                case R.id.QRCODE_IMG:
                    try {
                    
                        // When the permission is missing, the explanation dialog appears, and only
                        // its positive button asks the system for CAMERA, after checking again.
                        if (!checkPermissionCamera()) {
                            new FancyAlertDialogs
                                    .Builder(CONTEXT).setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.camera), Icon.Visible)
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
                        }
                        

                        // The dialog does not block, so this check sees the permission state from
                        // before the dialog. After granting, the user must tap again to start the
                        // scanner.
                        if (checkPermissionCamera()) {
                            Intent intent = new Intent(CONTEXT, QrCodeActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
                        }
                    
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Opens QRCodeActivity as a plain screen with a right-to-left transition; no
                // result is expected back.
                case R.id.my_QRCode:
                    
                    try {
                        
                        Intent intent = new Intent(CONTEXT, QRCodeActivity.class);
                        startActivity(intent);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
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
     * Keeps the watched view so onTextChanged can switch on its id; only input_number has a case,
     * and other ids do nothing.
     */
    public class MyTextWatcher implements TextWatcher {
        
        public View view;
        
        public MyTextWatcher(View view) {
            this.view = view;
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        /**
         * Runs after each change. On the tenth character, for example "9876543210", validation
         * hides the error, and if the text differs from the session user name a lookup starts.
         * Lengths 1 to 9 show an error and refocus. Lengths above 10 pass validation but start no
         * lookup. Any edit that again leaves exactly ten characters triggers another lookup.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            switch (view.getId()) {
                
                case R.id.input_number:
                    try {
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            if (inputNumber.getText().toString().trim().length() == 10) {
    
                                // Rejects the signed-in user's own user name with the generic
                                // toast instead of looking it up.
                                if (!inputNumber.getText().toString().trim().equals(session.getUSER_NAME())) {
                                    getUsername(inputNumber.getText().toString().trim());
                                    
                                } else {
                                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                                }
                                
                            } else {
                                requestFocus(inputNumber);
    
                            }
                            
                        } else {
                            
                            // Clearing the field hides any earlier error message.
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                
            }
            
        }
        
        public void afterTextChanged(Editable editable) {
        }
    }
    
    /**
     * The soft keyboard is only switched to always visible when focus was actually granted, and
     * that mode stays on the window until changed again.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    
    
    /**
     * Needs a network connection. It sends the session API token, the given number as UID and the
     * JSON format flag to USER_GETNAME_BY_URL, and the answer arrives later in onStatus. With no
     * connection, it shows a warning and never opens the progress dialog.
     */
    public final void getUsername(String phone) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // showDialog skips show() when the dialog is already visible, so repeated lookups
                // do not stack dialogs.
                showDialog();
                
                Map<String, String> fields = new HashMap<String, String>();
                
                fields.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                fields.put(AppConfig.UID, phone);
                fields.put(AppConfig.FORMAT, AppConfig.JSON);
                
                GetUsernameRequest.getInstance(CONTEXT).
                        serverRequest(requestListener,
                                AppConfig.USER_GETNAME_BY_URL, fields);
                
                
            } else {
                
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        
    }
    
    /**
     * Hides the progress dialog first so every response path clears it. "200" opens
     * QRScannerActivity with the server message under OPCODE and TYPE set to "false". "FAILED"
     * shows an error dialog. "201", "ERROR" and any other code show a warning, each displaying the
     * server's message.
     */
    @Override
    public void onStatus(String responseCode, String statusMessage) {
        
        try {
            hideDialog();
            
            // A switch on a null String throws NullPointerException, so a null responseCode goes
            // to the catch below after the dialog is already hidden.
            switch (responseCode) {
                case "200":
                    
                    Intent intent = new Intent(CONTEXT, QRScannerActivity.class);
                    intent.putExtra(AppConfig.OPCODE, statusMessage);
                    intent.putExtra(AppConfig.TYPE, "false");
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    
                    break;
                case "201":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(statusMessage)
                            .show();
                    
                    break;
                
                case "FAILED":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(statusMessage)
                            .show();
                    
                    break;
                case "ERROR":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(statusMessage)
                            .show();
                    
                    break;
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(statusMessage)
                            .show();
                    
                    break;
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    
    /**
     * The isShowing guard makes repeated calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    
    /**
     * Dismisses only a showing dialog, so onStatus can call it on every response.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    
    /**
     * Reports the current grant state. It is called before the explanation dialog, inside its
     * positive button, and again before launching the scanner.
     */
    public final boolean checkPermissionCamera() {
        return ContextCompat.checkSelfPermission(ScanPayActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        
    }
    
    /**
     * Asks the system for CAMERA with PERMISSION_REQUEST_CODE. The grant is noticed on the next
     * tap through checkPermissionCamera.
     */
    public final void requestPermissionsCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }
    
    
    
}

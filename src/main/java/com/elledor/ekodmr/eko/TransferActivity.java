/*
 * Screen that sends a money transfer to one beneficiary whose id, bank, account name, account
 * number, IFSC and scheduling flag arrive as intent extras. onCreate shows those details and calls
 * getLatLong, which needs location permission (checkLocationPermission, with the answer handled in
 * onRequestPermissionsResult) and a location fix before the transfer button is shown. A transfer
 * click runs validateAmount, then a confirm dialog, then onRechargeCall. onRechargeCall may ask
 * for a PIN and sends the request through TransferRequest. The server reply arrives in onStatus
 * through requestListener. Back navigation pushes refresh calls to listeners held in static
 * AppConfig fields.
 */
package com.elledor.ekodmr.eko;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.GetAutoCustomersRequest;
import com.elledor.ekodmr.ekorequestmanager.TransferRequest;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RechargeListener;
import com.elledor.listener.RequestListener;
import com.elledor.listener.TransactionsListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.secure.EnterPinAPI;
import com.elledor.secure.EnterPinListener;
import com.elledor.utilities.GPSTracker;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "TransferActivity";
    /**
     * Used both when asking for location permissions and when matching the answer in
     * onRequestPermissionsResult, so both uses must keep the same value.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public EditText inputAmt;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Set to this activity in onCreate, so login and transfer replies are delivered to onStatus.
     */
    public RequestListener requestListener;
    /**
     * Copied from static AppConfig slots in onCreate and possibly null, which is why every use
     * below checks for null first.
     */
    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener;
    public RechargeListener rechargeListener;
    public BalUpdateListener remainingLimitListener;
    public TransactionsListener transactionsListener;
    public TextInputLayout inputLayoutAmount;

    public static long BACK_PRESS;
    public TextView name, no, bankname, ac_name, ac_no, ac_ifsc;

    public RadioButton imps, neft;
    public RadioGroup radioGroup;
    /**
     * Transfer type that becomes the first segment of FIELD2. It starts as "2", the same value the
     * imps radio sets, and becomes "1" when neft is checked.
     */
    public String impstype = "2";
    public Snackbar snackbar;

    /**
     * Filled only from intent extras. id stays null when there are no extras, and the transfer
     * click then returns without doing anything.
     */
    public String id, bank, acname, acno, ifsc, is_imps_scheduled;
    /**
     * latlongaccuracy stays empty until getLatLong gets a fix, and a transfer click is ignored
     * while it is empty.
     */
    public String address = "address", longitude_ = "", latitude_ = "", accuracy_ = "", pincode_ = "", latlongaccuracy = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard up on entry because the amount field is the only input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = TransferActivity.this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY;
        transactionsListener = AppConfig.TRANSACTIONS_LISTENER;
        remainingLimitListener = AppConfig.BALUPDATELISTENER_REMAINING;
        session = new SessionManager(getApplicationContext());
        // The progress dialog cannot be cancelled, so it stays until hideDialog runs in onStatus
        // at the start of every reply.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed repeats these same notifications and also updates remainingLimitListener.
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                if (transactionsListener != null)
                    transactionsListener.onTransactions("0", "0", "0");
                onBackPressed();
            }
        });

        inputLayoutAmount = findViewById(R.id.input_layout_amount);
        inputAmt = findViewById(R.id.input_amt);

        name = findViewById(R.id.name);
        bankname = findViewById(R.id.bankname);
        ac_name = findViewById(R.id.acname);
        ac_no = findViewById(R.id.acno);
        ac_ifsc = findViewById(R.id.ifsc);

        // The extras are cast to String, so a non-String value throws here and the catch skips the
        // rest of the block, including the labels and getLatLong.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                id = (String) extras.get(AppConfig.INTENT_ID);
                bank = (String) extras.get(AppConfig.INTENT_BANK);
                acname = (String) extras.get(AppConfig.INTENT_NAME);
                acno = (String) extras.get(AppConfig.INTENT_NO);
                ifsc = (String) extras.get(AppConfig.INTENT_IFSC);
                is_imps_scheduled = (String) extras.get(AppConfig.INTENT_IS_IMPS_SCHEDULED);

                name.setText("Paying to \n" + acname);
                bankname.setText("Bank : " + bank);
                ac_name.setText("A/C Name : " + acname);
                ac_no.setText("A/C Number : " + acno);
                ac_ifsc.setText("IFSC Code : " + ifsc);
                // Location is fetched here only when extras exist; otherwise it is fetched only
                // when the refresh button calls getLatLong.
                getLatLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the last checked radio matters, because impstype is read at confirm time inside
        // onClick.
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps)
                    impstype = "2";
                else if (checkedId == R.id.neft)
                    impstype = "1";
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);
        // Validates on every keystroke instead of only on submit.
        inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));

    }

    /**
     * Applies three checks in order and stops at the first failure: empty text, below
     * Constant.EKOMSG's minimum, or above the session limit. For example, with a minimum of "100"
     * and a limit of "5000", input "50" shows the minimum message, "6000" shows err_amt_valid and
     * "500" clears the error. The comparisons are strict, so exactly 100 or 5000 passes. Text that
     * does not parse, such as ".", throws NumberFormatException, which the callers catch.
     */
    @SuppressLint("NonConstantResourceId")
    private boolean validateAmount() {
        if (inputAmt.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) <
                Double.parseDouble(Constant.EKOMSG.getMinamt())) {
            inputLayoutAmount.setError("    " + Constant.EKOMSG.getValidationmessage());
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(session.getEKOLimit())) {
            inputLayoutAmount.setError(getString(R.string.err_amt_valid));
            requestFocus(inputAmt);
            return false;
        } else {
            inputLayoutAmount.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard mode is set again only when the view actually took focus.
     */
    private void requestFocus(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Both button handlers have their own try, and the outer catch also reports to
            // Crashlytics any failure from getId or the switch itself.
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // Without a beneficiary id, or without a location string, the click does
                        // nothing and shows no message.
                        if (id == null) return;
                        if (validateAmount()) {
                            if (latlongaccuracy == null || latlongaccuracy.length() == 0) return;
                            // The confirm dialog repeats the account number and amount so the user
                            // checks them before any request is sent.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE);
                            sweetAlertDialog.setTitleText(acno).setContentText(acname + "( " + acno + " ) <br/>  Amount "
                                    + inputAmt.getText().toString().trim()).setCancelText(CONTEXT.getString(R.string.cancel))
                                    .setConfirmText(CONTEXT.getString(R.string.confirm)).showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // The amount is read again when the user confirms. The
                                            // date of birth, PIN code and address arguments are
                                            // passed as empty strings, and only latlongaccuracy
                                            // carries the location.
                                            onRechargeCall(inputAmt.getText().toString().trim(), id, impstype,
                                                    "",
                                                    "",
                                                    "", latlongaccuracy);

                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Retries the location fetch. Success makes the transfer button visible and hides
                // this one.
                case R.id.btn_refersh:
                    try {
                        getLatLong();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                try {
                    // Both entries start as granted, so only a denial that appears in the result
                    // arrays blocks. If the arrays come back empty, getLatLong runs anyway and
                    // checkLocationPermission asks again if a permission is still not held.
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Both location permissions must be granted before getLatLong runs again. Any
                    // denial leaves the transfer gated.
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLatLong();
                    } else {
                        // The snackbar action opens this app's system details page, so the user
                        // can grant the permission there after denying it.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                            }
                        };
                        // LENGTH_INDEFINITE keeps the denial notice on screen until its action is
                        // used or it is dismissed.
                        Snackbar
                                .make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                                .setAction("Show", listener)
                                .show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Calls LoginRequest against VERIFYTOKE_URL with the session user name and empty params. No
     * progress dialog is shown, and the reply also comes back to onStatus through requestListener.
     * onStatus uses this after a successful or pending transfer.
     */
    private void userLogin() {
        try {
            // With no network, only a warning dialog is shown and nothing is sent.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);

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
     * Builds the same request map in three branches. AppConfig.PIN is added only when
     * session.enablepin() and Common.getEnablePinCode(AppConfig.Banking) both equal "true"; in
     * that case the send waits for the EnterPinAPI callback. For example, transfertype "2",
     * is_imps_scheduled "0" and latlong "12.97,77.59,15.0" give FIELD2 "2_0_12.97,77.59,15.0". A
     * null is_imps_scheduled is written as "null". The _dob, _pipcode and _address arguments do
     * not reach the map.
     */
    public final void onRechargeCall(final String _amt, final String _id, final String transfertype, String _dob, String _pipcode, String _address,
                                     final String latlong) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // equals is called on the session value, so a null there throws and the catch logs
                // it to Crashlytics without sending anything.
                if (session.enablepin().equals("true")) {
                    if (Common.getEnablePinCode(AppConfig.Banking).equals("true")) {
                        // The progress dialog is shown inside the PIN callback, so nothing shows
                        // while the PIN prompt is open.
                        EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                            @Override
                            public void currentPin(String currentpinCode, String opt1, String opt2) {
                                pDialog.setMessage(AppConfig.PLEASEWAIT);
                                showDialog();
                                {

                                    // is_imps_scheduled is read from the field when the PIN is
                                    // entered, not when onRechargeCall was called.
                                    String field2 = transfertype + "_" + is_imps_scheduled +
                                            "_" + latlong;
                                    Map<String, String> map = new HashMap<>();
                                    map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                                    map.put(AppConfig.MN, session.getPrefEkoCustomerId());
                                    map.put(AppConfig.OP, "89");
                                    map.put(AppConfig.AMT, _amt);
                                    map.put(AppConfig.FIELD1, _id);
                                    map.put(AppConfig.FIELD2, field2);
                                    // The request id joins the API token and the current
                                    // millisecond, for example token "tok" gives "tok_123456", so
                                    // repeated sends get different ids.
                                    map.put(AppConfig.REQID, session.getUSER_API_TOKEN() +
                                            "_" + System.currentTimeMillis());
                                    map.put(AppConfig.PIN, currentpinCode);
                                    map.put(AppConfig.FORMAT, AppConfig.JSON);
                                    TransferRequest.getInstance(CONTEXT).serverRequest(requestListener,
                                            AppConfig.RECHARGE_EKO_URL, map);
                                }
                            }
                        });

                    } else {
                        // PIN is turned on for the session but not for this service, so the
                        // request is sent at once and without AppConfig.PIN.
                        pDialog.setMessage(AppConfig.PLEASEWAIT);
                        showDialog();
                        {

                            String field2 = transfertype + "_" + is_imps_scheduled +
                                    "_" + latlong;
                            Map<String, String> map = new HashMap<>();
                            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            map.put(AppConfig.MN, session.getPrefEkoCustomerId());
                            map.put(AppConfig.OP, "89");
                            map.put(AppConfig.AMT, _amt);
                            map.put(AppConfig.FIELD1, _id);
                            map.put(AppConfig.FIELD2, field2);
                            map.put(AppConfig.REQID, session.getUSER_API_TOKEN() +
                                    "_" + System.currentTimeMillis());
                            map.put(AppConfig.FORMAT, AppConfig.JSON);
                            TransferRequest.getInstance(CONTEXT).serverRequest(requestListener,
                                    AppConfig.RECHARGE_EKO_URL, map);
                        }
                    }
                } else {
                    // PIN is turned off for the session, so the request is sent at once with the
                    // same fields as the branch above.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    {
                        String field2 = transfertype + "_" + is_imps_scheduled +
                                "_" + latlong;
                        Map<String, String> map = new HashMap<>();
                        map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                        map.put(AppConfig.MN, session.getPrefEkoCustomerId());
                        map.put(AppConfig.OP, "89");
                        map.put(AppConfig.AMT, _amt);
                        map.put(AppConfig.FIELD1, _id);
                        map.put(AppConfig.FIELD2, field2);
                        map.put(AppConfig.REQID, session.getUSER_API_TOKEN() +
                                "_" + System.currentTimeMillis());
                        map.put(AppConfig.FORMAT, AppConfig.JSON);
                        TransferRequest.getInstance(CONTEXT).serverRequest(requestListener,
                                AppConfig.RECHARGE_EKO_URL, map);
                    }
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "ONRECEK");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * hideDialog runs first for every status, so the progress dialog closes even when the branch
     * below throws.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // "SUCCESS" only hides the dialog and shows nothing.
            if (status.equals("SUCCESS")) {
            } else if (status.equals("EKO")) {
                // "EKO" and "PENDING" run the same steps. Clearing the amount fires MyTextWatcher,
                // which finds the text empty and shows the empty-amount error. userLogin and
                // GetAutoCustomersRequest then refresh data from the server.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.summary))
                        .setContentText(message).show();
                inputAmt.setText("");
                userLogin();
                GetAutoCustomersRequest.getInstance(CONTEXT).serverRequest();
            } else if (status.equals("PENDING")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.summary))
                        .setContentText(message).show();
                inputAmt.setText("");
                userLogin();
                GetAutoCustomersRequest.getInstance(CONTEXT).serverRequest();
            } else if (status.equals("FAILED")) {
                // "FAILED" and any other status show an error dialog titled with the raw status
                // text.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(status).setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(status).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both helpers check isShowing first, so calling either one twice is harmless.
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
     * Before leaving, sends the same arguments ("1", "2", and "0" three times for transactions) to
     * each listener that is not null, including remainingLimitListener, which the toolbar handler
     * does not call.
     */
    @Override
    public void onBackPressed() {
        if (custom_balUpdateListener != null)
            custom_balUpdateListener.onUpdate(session, null, "1", "2");
        if (money_balUpdateListener != null)
            money_balUpdateListener.onUpdate(session, null, "1", "2");
        if (transactionsListener != null)
            transactionsListener.onTransactions("0", "0", "0");
        if (remainingLimitListener != null)
            remainingLimitListener.onUpdate(session, null, "1", "2");
        // finish() after super.onBackPressed() makes sure the activity closes even when the
        // superclass call does not finish it.
        super.onBackPressed();
        finish();
    }

    /**
     * If either location permission is missing, asks for both together and returns false, so
     * getLatLong stops. The answer arrives later in onRequestPermissionsResult, which calls
     * getLatLong again. An exception also returns false.
     */
    public final boolean checkLocationPermission() {
        try {
            int readstate = ContextCompat.checkSelfPermission(TransferActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (readstate != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TransferActivity.this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE
                );
                return false;
            } else if (ContextCompat.checkSelfPermission(TransferActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TransferActivity.this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE
                );
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("" + TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Runs only with location permission and network. Without network it returns without a message
     * and without changing the buttons. With a fix it stores, for example, latitude 12.97,
     * longitude 77.59 and accuracy 15.0 as "12.97,77.59,15.0" and swaps refresh for transfer.
     * Without a fix it swaps the other way and asks the user to turn on location.
     */
    public final void getLatLong() {
        try {
            if (checkLocationPermission()) {
                GPSTracker gpsTracker = new GPSTracker(CONTEXT);
                if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                    if (gpsTracker.canGetLocation()) {
                        double latitude = gpsTracker.getLatitude(),
                                longitude = gpsTracker.getLongitude();
                        float accuracy = gpsTracker.getAccuracy();
                        // latitude_, longitude_ and accuracy_ keep the separate text values; only
                        // latlongaccuracy is sent with the transfer.
                        latitude_ = latitude + "";
                        longitude_ = longitude + "";
                        accuracy_ = accuracy + "";
                        latlongaccuracy = latitude + "," + longitude + "," + accuracy;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showSettingsAlert();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled and its only button opens the system location settings. The
     * refresh button, made visible just before this is called, is how the user retries afterwards.
     */
    public final void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferActivity.this);
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1 is the same number as PERMISSION_REQUEST_CODE, but that
                        // code is passed to startActivityForResult here, not to a permission
                        // request.
                        startActivityForResult(intent, 1);


                    }
                });
        alertDialog.show();
    }

    /**
     * Holds the watched view so onTextChanged acts only when that view is input_amt.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * An amount that is exactly "0" is cleared. Clearing it fires this method again with empty
         * text, which then shows the empty-amount error. Any other text, including "0.5" or "05",
         * goes to validateAmount.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            @SuppressLint("NonConstantResourceId")
            int viewId = view.getId();
            switch (viewId) {
                case R.id.input_amt:
                    try {
                        if (inputAmt.getText().toString().trim().equals("0")) {
                            inputAmt.setText("");
                        } else
                            validateAmount();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reports to Crashlytics any exception thrown while checking the text,
                        // tagged " ON_TEXTCH", so a keystroke never stops the screen.
                        FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}

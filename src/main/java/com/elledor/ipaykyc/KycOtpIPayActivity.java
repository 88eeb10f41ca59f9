/*
 * onCreate reads seven extras from the starting Intent and wires up the OTP button. A tap with a
 * non-blank OTP leads to validate(), which adds the session token, device location and JSON
 * format. It then passes the map to KycUpdateIPayRequest with this activity as the listener. The
 * reply arrives in onStatus, which first hides the non-cancellable progress dialog. It then shows
 * either a success dialog that finishes the activity once confirmed, or a warning that leaves the
 * screen open for another attempt.
 */
package com.elledor.ipaykyc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Second step of the agent's InstantPay KYC: the OTP sent for the Aadhaar started by
 * KYCIPayActivity is sent to VALIDATE with the same details, the otpReferenceID and the hash.
 */
public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = KycOtpIPayActivity.class.getSimpleName();
    /**
     * The activity itself, used to build the SweetAlert dialogs, which need a window-backed
     * context rather than the application context.
     */
    public Context CONTEXT;
    public RequestListener requestListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public EditText inputOTP;
    public TextView errorinputOTP;
    /**
     * Filled from the Intent extras; any extra that is missing stays null and goes into the
     * request map as null.
     */
    public String aadhaar, pancard, email, acno, ifsc, otpReferenceID, hash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycipay_otp);
        CONTEXT = KycOtpIPayActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it while waiting; only hideDialog in
        // onStatus closes it.
        pDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));

        aadhaar = getIntent().getStringExtra("aadhaar");
        pancard = getIntent().getStringExtra("pancard");
        email = getIntent().getStringExtra("email");
        acno = getIntent().getStringExtra("acno");
        ifsc = getIntent().getStringExtra("ifsc");
        otpReferenceID = getIntent().getStringExtra("otpReferenceID");
        hash = getIntent().getStringExtra("hash");

        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputOTP = (TextView) findViewById(R.id.errorinputOTP);
        findViewById(R.id.btn_otp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_otp) {
            // Trimming makes a whitespace-only entry count as empty; length and format are not
            // checked here.
            if (inputOTP.getText().toString().trim().isEmpty()) {
                errorinputOTP.setText(getString(R.string.err_msg_otp));
                errorinputOTP.setVisibility(View.VISIBLE);
            } else {
                // Clears any error left by an earlier empty attempt.
                errorinputOTP.setVisibility(View.GONE);
                validate();
            }
        }
    }

    private void validate() {
        try {
            // When offline, a warning is shown and the progress dialog is never opened.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // Sends the same trimmed text that passed the empty check.
                hashMap.put(AppConfig.OTP, inputOTP.getText().toString().trim());
                hashMap.put(AppConfig.OTPREFERENCEID, otpReferenceID);
                hashMap.put(AppConfig.HASH, hash);
                hashMap.put(AppConfig.EMAIL, email);
                hashMap.put(AppConfig.AADHAAR_NUMBER, aadhaar);
                hashMap.put(AppConfig.PANCARD_NO, pancard);
                hashMap.put(AppConfig.LATLONG, session.getDeviceLOC());
                hashMap.put(AppConfig.BANKACCOUNT_NO, acno);
                hashMap.put(AppConfig.BANKIFSC, ifsc);
                hashMap.put(AppConfig.FORMAT, AppConfig.JSON);
                // The call is asynchronous: it returns at once, and the outcome comes back through
                // onStatus.
                KycUpdateIPayRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.VALIDATE, hashMap);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures are logged under TAG and recorded, and the user sees no message.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Hidden before anything else, so every status releases the screen, including one
            // whose handling then throws.
            hideDialog();
            // "UPDATE" carries the raw reply: statuscode TXN completes the KYC, any other code is
            // shown with the server's status text.
            if (status.equals("UPDATE")) {
                // getString throws if statuscode or status is absent; the catch records the
                // exception and no dialog appears.
                JSONObject jsonObject = new JSONObject(message);
                String statuscode = jsonObject.getString("statuscode");
                String statuss = jsonObject.getString("status");
                if (statuscode.equals("TXN")) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.success))
                            .setContentText(statuss)
                            .setConfirmText(getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // The activity closes only when the user confirms the success
                                    // dialog.
                                    finish();
                                }
                            })
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(statuscode)
                            .setContentText(statuss)
                            .show();
                }
            } else {
                // Any status other than UPDATE is shown as a warning titled with that status and
                // carrying the message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // Checked so that show and dismiss are called only when they change the dialog's state.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

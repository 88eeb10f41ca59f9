/*
 * Lets the user enter an amount, pick the main or DMR wallet, and get a UPI QR code to pay it. A
 * tap on the add button runs validateAmount against the session's minimum and maximum, and then
 * CheckOrderID sends the order request, whose reply comes back through onStatus on this same
 * object. On success, onStatus stores the order id and callback URL, loads the QR image with
 * Picasso and starts an eight-minute countdown that closes the screen. When the launch type is
 * "phonepeqr", it also polls CheckStatus every five seconds until the callback reports SUCCESS or
 * FAILED. CallCheckSum and upiOrder form a second path: they post the amount to a checksum
 * endpoint and, for type "paytmqr", show the QR from that reply.
 */
package com.elledor.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.utils.OkhttpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Registered as the click listener for the amount, add, QR and enter-amount views, and passed to
 * UPIOrderIDRequest as the RequestListener, so order replies arrive in onStatus.
 */
public class QRCodeGenActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * The activity itself, kept for building dialogs and for the cast to Activity that finishes
     * the screen from the polling callbacks.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public static final String TAG = QRCodeGenActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;

    public EditText input_amount;
    public TextView errorinputAmt, timmer, amount_qrcode, type_text;
    public RadioButton main, dmr;
    public RadioGroup radiogroupdmr;
    public AppCompatImageView qrcode;
    /**
     * type starts as "main", matching the wallet used when the radio group is hidden or untouched.
     * _type stays "0" when no extras arrive, which matches neither "paytmqr" nor "phonepeqr".
     * ORDER_ID and CALLBACK_URL hold "0" until onStatus overwrites them from an order reply.
     */
    public String type = "main", ORDER_ID = "0", URL = "", mode, _type = "0", DEEPLINK = "0", CALLBACK_URL = "0";

    static {
        // Runs once when the class loads and lets AppCompat views use vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocus later switches the window to an
        // always-visible keyboard when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcodegen);
        SessionManager sessionManager = new SessionManager(QRCodeGenActivity.this);
        // A separate session on the activity context applies the window cutout handling; the
        // session kept in the field below is built on the application context instead.
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = QRCodeGenActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Generate QR Code");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // A missing bundle leaves mode null and _type at its "0" default. An extra that is not
            // a String makes its cast throw, which is recorded and leaves the remaining defaults
            // in place.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mode = (String) bundle.get(AppConfig.PAYMENTMODEID);
                _type = (String) bundle.get(AppConfig.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        radiogroupdmr = findViewById(R.id.radiogroupdmr);
        // The wallet choice is shown only when the session preference string equals "true".
        // Otherwise the group is gone and type keeps "main", so every order goes to the main
        // wallet.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            radiogroupdmr.setVisibility(View.VISIBLE);
        } else {
            radiogroupdmr.setVisibility(View.GONE);
        }

        main = findViewById(R.id.main);
        main.setText(AppConfig.MAIN);
        dmr = findViewById(R.id.dmr);
        dmr.setText(AppConfig.DMR);

        // Only the two known ids change type; any other checked id leaves the previous value in
        // place.
        radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main) {
                    type = "main";
                } else if (checkedId == R.id.dmr) {
                    type = "dmr";
                }
            }
        });

        input_amount = (EditText) findViewById(R.id.input_amount);
        errorinputAmt = (TextView) findViewById(R.id.errorinputAmount);
        type_text = (TextView) findViewById(R.id.type);
        amount_qrcode = (TextView) findViewById(R.id.amount_qrcode);
        qrcode = (AppCompatImageView) findViewById(R.id.qrcode);
        // The QR image and its container stay hidden until an order reply with statuscode SUCCESS
        // makes them visible.
        findViewById(R.id.qrcode).setVisibility(View.GONE);
        timmer = (TextView) findViewById(R.id.timmer);

        findViewById(R.id.amt_view).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.qrcode_view).setOnClickListener(this);
        findViewById(R.id.qrcode_view).setVisibility(View.GONE);
        findViewById(R.id.enter_amt).setOnClickListener(this);
    }

    /**
     * Returns true only for a non-empty amount within the session's UPI limits; otherwise it shows
     * the error text and focuses the field. With limits "100" and "10000", input "50" shows the
     * minimum message, "20000" shows the maximum message, and "500" hides the error and passes.
     * Both limits are compared as doubles with strict less-than and greater-than, so the limits
     * themselves are accepted. Non-numeric text makes parseDouble throw; the exception is recorded
     * and the method returns false without touching the error text.
     */
    private boolean validateAmount() {
        try {
            if (this.input_amount.getText().toString().trim().length() > 0) {
                if (Double.parseDouble(this.input_amount.getText().toString().trim()) < Double.parseDouble(session.PgUpiMinAmount())) {
                    this.errorinputAmt.setText("Min Amount ₹" + session.PgUpiMinAmount());
                    this.errorinputAmt.setVisibility(View.VISIBLE);
                    requestFocus(this.input_amount);
                    return false;
                } else if (Double.parseDouble(this.input_amount.getText().toString().trim()) > Double.parseDouble(session.PgUpiMaxAmount())) {
                    this.errorinputAmt.setText("Max Amount ₹ " + session.PgUpiMaxAmount());
                    this.errorinputAmt.setVisibility(View.VISIBLE);
                    requestFocus(this.input_amount);
                    return false;
                } else {
                    this.errorinputAmt.setVisibility(View.GONE);
                    return true;
                }
            } else {
                this.errorinputAmt.setText("Min Amount ₹ 100");
                this.errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(this.input_amount);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The window switches to keeping the keyboard visible only when the view actually takes focus,
     * so the user can correct the amount right away.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    // The keyboard hiding below runs after any valid amount, whether the request
                    // was sent or the network warning was shown.
                    if (validateAmount()) {
                        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                            pDialog.setMessage(getString(R.string.please_wait));
                            // CheckOrderID calls showDialog again; the isShowing check in
                            // showDialog makes that second call do nothing.
                            showDialog();
                            // The trimmed text is sent as the amount string, e.g. " 500 " becomes
                            // "500".
                            CheckOrderID(type, input_amount.getText().toString().trim());
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                case R.id.enter_amt:
                    // Returns to amount entry with an empty field and stops the shown order's close
                    // timer and status polling. The QR view is hidden but stays loaded until the
                    // next successful order replaces it.
                    if (closeTimer != null) closeTimer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    input_amount.setText("");
                    findViewById(R.id.amt_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.qrcode_view).setVisibility(View.GONE);
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void CallCheckSum(final SessionManager sessionManager, final String paymentType, final String paymentMode, final String AMT) {
        try {
            final String finalUrl;
            if (_type.equals("paytmqr")) {
                finalUrl = AppConfig.BASE_URL + "/paytmchecksumupiintent?" + AppConfig.API_TOKEN + "=" + sessionManager.getUSER_API_TOKEN() + "&format=json&type=" + paymentType + "&src=qr&mode=" + paymentMode;
            } else {
                finalUrl = AppConfig.BASE_URL + "/paytmchecksum?" + AppConfig.API_TOKEN + "=" + sessionManager.getUSER_API_TOKEN() + "&format=json&type=" + paymentType + "&mode=" + paymentMode;
            }
            // Exceptions inside the thread are only printed, so the outer catch sees only errors
            // from building the URL or starting the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Prepares a Looper for this worker thread before the call; Looper.loop at
                        // the end then keeps the thread running its message queue.
                        Looper.prepare();
                        OkHttpClient client = new OkHttpClient();
                        // Restricts this client to HTTP/1.1.
                        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
                        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                        // The amount goes as a single form field; for example, AMT "500" gives the
                        // body TXN_AMOUNT=500.
                        RequestBody body = RequestBody.create(mediaType, "TXN_AMOUNT=" + AMT);
                        final Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded").url(finalUrl).post(body).build();
                        Response response = client.newCall(request).execute();
                        hideDialog();
                        if (_type.equals("paytmqr")) {
                            // The body is read once, and only for "paytmqr"; for other types the
                            // response is used only for its status code in the log.
                            upiOrder(response.body().string());
                        }
                        // The query string carries the user's API token, so only the path is logged
                        if (AppConfig.LOG)
                            Log.e("U", "=" + finalUrl.substring(0, finalUrl.indexOf('?')));
                        if (AppConfig.LOG)
                            Log.e("R", "=" + response.code());
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void upiOrder(final String response) {
        QRCodeGenActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(response);
                    String statuscode, status, reason = "", qrcodelink = "";
                    statuscode = object.has("statuscode") ? object.getString("statuscode") : "";
                    status = object.has("status") ? object.getString("status") : "0";
                    reason = object.has("paytmintent_response") ? object.getString("paytmintent_response") : "";
                    qrcodelink = object.has("qrcodelink") ? object.getString("qrcodelink") : "";

                    // Only the exact string "SUCCESS" shows the QR. Any other statuscode,
                    // including an empty one from a missing key, shows a warning titled with that
                    // code.
                    if (statuscode.equals("SUCCESS")) {
                        findViewById(R.id.amt_view).setVisibility(View.GONE);
                        findViewById(R.id.qrcode_view).setVisibility(View.VISIBLE);

                        if (type.equals("main")) {
                            type_text.setText(AppConfig.MAIN);
                        } else {
                            type_text.setText(AppConfig.DMR);
                        }

                        // The amount shown beside the QR is read back from the input field, so it
                        // is whatever the field holds when the reply arrives.
                        amount_qrcode.setText(input_amount.getText().toString().trim());
                        findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
                        Picasso.get().load(qrcodelink).into(qrcode);
                    } else {
                        findViewById(R.id.qrcode).setVisibility(View.GONE);
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(status).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Sends the order request with the API token, wallet type, amount and JSON format as
     * parameters. The reply reaches requestListener, which is this activity, in onStatus, and
     * onStatus hides the progress dialog first.
     */
    public final void CheckOrderID(String type, String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> paramsd = new HashMap<>();
                paramsd.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                paramsd.put(AppConfig.TYPE, type);
                paramsd.put(AppConfig.AMT, amt);
                paramsd.put(AppConfig.FORMAT, AppConfig.JSON);
                UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GENERATE_ORORDER_UPI_URL, paramsd);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the callback URL stored by onStatus for the payment's current state, posting an empty
     * body asynchronously through OkhttpUtil. SUCCESS and FAILED stop further polling by clearing
     * the handler, then show a dialog whose OK button finishes the screen. PENDING, unknown codes
     * and empty replies change nothing, so the next scheduled poll simply asks again.
     */
    public final void CheckStatus() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.LOG)
                        Log.e("map : ", CALLBACK_URL);
                    OkhttpUtil.getInstance().post(CALLBACK_URL, "").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure only shows a short toast; the polling runnable has
                            // already rescheduled itself, so checks continue.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QRCodeGenActivity.this, "failed......", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            // OkHttp delivers this callback on its own worker thread, which has no
                            // Looper, so the dialogs below are shown on the main thread.
                            String res = response.body().string();
                            if (AppConfig.LOG)
                                Log.e("success........", "success" + res);
                            // Replies of "null", "" or "[]" are dropped without parsing.
                            if (res.equals("null") || res.equals("") || res.equals("[]")) {
                            } else {
                                try {
                                    JSONObject object = new JSONObject(res);
                                    String statuscode, status;
                                    // Missing keys become "", which matches none of the status
                                    // branches below.
                                    statuscode = object.has("statuscode") ? object.getString("statuscode") : "";
                                    status = object.has("status") ? object.getString("status") : "";

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (statuscode.equals("SUCCESS")) {
                                                // Removing all callbacks with a null token cancels
                                                // the pending five-second poll before the success
                                                // dialog appears.
                                                handler.removeCallbacksAndMessages(null);
                                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.success)).setContentText(status).setConfirmText(CONTEXT.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                        ((Activity) CONTEXT).finish();
                                                    }
                                                }).show();
                                            } else if (statuscode.equals("FAILED")) {
                                                handler.removeCallbacksAndMessages(null);
                                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.failed)).setContentText(status).setConfirmText(CONTEXT.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        handler.removeCallbacksAndMessages(null);
                                                        sDialog.dismissWithAnimation();
                                                        ((Activity) CONTEXT).finish();
                                                    }
                                                }).show();
                                            } else if (statuscode.equals("PENDING")) {

                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String resultCode, String message) {
        try {
            hideDialog();
            if (resultCode.equals("ORDERID")) {
                if (message.equals("null") || message.equals("") || message.equals("[]")) {
                    Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    String statuscode, status;
                    JSONObject object = new JSONObject(message);
                    statuscode = object.has("statuscode") ? object.getString("statuscode") : "";
                    status = object.has("status") ? object.getString("status") : "0";
                    // Both fields are overwritten before statuscode is checked, so even a failed
                    // reply replaces them, with "" when a key is absent.
                    ORDER_ID = object.has("orderid") ? object.getString("orderid") : "";
                    CALLBACK_URL = object.has("callback") ? object.getString("callback") : "";
                    String qrcodelink = object.has("qrcodelink") ? object.getString("qrcodelink") : "";
                    if (statuscode.equals("SUCCESS")) {
                        findViewById(R.id.amt_view).setVisibility(View.GONE);
                        findViewById(R.id.qrcode_view).setVisibility(View.VISIBLE);

                        if (type.equals("main")) {
                            type_text.setText(AppConfig.MAIN);
                        } else {
                            type_text.setText(AppConfig.DMR);
                        }

                        amount_qrcode.setText(input_amount.getText().toString().trim());
                        findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
                        Picasso.get().load(qrcodelink).into(qrcode);
                        // The countdown starts only here, after a successful order; the polling
                        // started next reads the CALLBACK_URL set above.
                        timer();
                        if (_type.equals("phonepeqr")) {
                            // Polling applies only to "phonepeqr"; other types show the QR and
                            // rely on the countdown alone to end the screen.
                            scheduleServiceCall();
                        }
                    } else {
                        findViewById(R.id.qrcode).setVisibility(View.GONE);
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(status).show();
                    }
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(resultCode).setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks let show and hide be called more than once, as happens when both the
     * add button and CheckOrderID show the dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly. onDestroy cancels a running countdown.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from running after the activity is destroyed.
        if (closeTimer != null) closeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Delay in milliseconds before the first status check and between later ones.
     */
    public final int FIVE_SECONDS = 5000;
    /**
     * Created during field initialisation on the main thread, so the runnables posted to it run
     * there. scheduleServiceCall, the enter-amount button and CheckStatus share it, and the last
     * two clear it with removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler();

    /**
     * Held so the enter-amount button and onDestroy can cancel the running countdown; timer()
     * assigns a new one on each successful order.
     */
    private CountDownTimer closeTimer;

    // Closes the screen once the QR code has been shown for eight minutes
    public final void timer() {
        try {
            // 8 * 60 * 1000 = 480000 ms, ticking once per second. The label shows whole seconds
            // left; for example, 479500 ms shows 479.
            closeTimer = new CountDownTimer(8 * 60 * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    timmer.setText("" + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    finish();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Polls the payment status every five seconds until a final status removes the callbacks
    public void scheduleServiceCall() {
        try {
            // The first check runs five seconds after the QR appears. Because CheckStatus returns
            // at once and its reply arrives asynchronously, each next check is scheduled without
            // waiting for the previous reply.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CheckStatus();
                    handler.postDelayed(this, FIVE_SECONDS);
                }
            }, FIVE_SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

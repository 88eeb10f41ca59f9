/*
 * Lets the user pay an amount to a UPI handle passed in through the intent. The intent extras
 * supply the payee name, the handle and a UPIDATA value. A watcher on the amount field keeps the
 * pay button label up to date. Pressing pay validates the amount and asks for confirmation; on
 * confirmation VPA posts the data through the VPARequest singleton, with this activity as the
 * RequestListener. onStatus receives every outcome: a completed transfer starts a token check
 * through LoginRequest on the same listener, and a "SUCCESS" status redraws the balance labels
 * from the session and notifies the shared balance listener.
 */
package com.elledor.upiqrcode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public Context CONTEXT;
    public SessionManager session;
    public TextView bal, dmr_bal;
    public Toolbar toolbar;
    public static final String TAG = UPIQRScanActivity.class.getSimpleName();
    public TextView userid;
    /**
     * Filled from intent extras in onCreate: ACNAME and UPIHANDLE are shown, UPIHANDLE must be
     * non-empty before paying, and UPIDATA is sent unchanged in the transfer request.
     */
    public String UPIHANDLE, ACNAME, UPIDATA;
    public TextView name;
    public TextView errorinputAmount;
    public EditText inputAmount, inputInfo;
    public TextView errorinputInfo;
    public Button btn_pay, btn_credit_debit;
    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    public ProgressDialog pDialog;
    public ImageView image;
    public TextView logout;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);
        CONTEXT = UPIQRScanActivity.this;
        requestListener = this;
        // Taken from a static in AppConfig and possibly null, which onStatus checks before calling
        // it.
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bal = (TextView) findViewById(R.id.bal);
        dmr_bal = (TextView) findViewById(R.id.dmr_bal);

        // Only the exact value "true" shows both the main and DMR balances; anything else shows
        // the main balance and hides the DMR label. onStatus repeats this after a "SUCCESS".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            bal.setVisibility(View.VISIBLE);
            dmr_bal.setVisibility(View.VISIBLE);
            bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + session.getDMRBAL());
        } else {
            bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            dmr_bal.setVisibility(View.GONE);
        }

        image = findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        userid = (TextView) findViewById(R.id.userid);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        errorinputInfo = (TextView) findViewById(R.id.errorinputInfo);

        try {
            Bundle extras = getIntent().getExtras();
            // Without extras all three fields stay null, so pressing pay throws on
            // UPIHANDLE.length() inside onClick, the exception is caught and the confirmation
            // never opens.
            if (extras != null) {
                ACNAME = (String) extras.get(AppConfig.ACNAME);
                UPIHANDLE = (String) extras.get(AppConfig.UPIHANDLE);
                UPIDATA = (String) extras.get(AppConfig.UPIDATA);
                name.setText(ACNAME);
                userid.setText(UPIHANDLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Only the amount field gets a watcher; the note field has none.
        inputAmount.addTextChangedListener(new UPIQRScanActivity.MyTextWatcher(inputAmount));


    }

    /**
     * Validating form
     */

    private boolean validateAmount() {
        // Whitespace-only input counts as empty: the method shows the amount error, moves focus
        // there with the keyboard forced open and returns false. If an exception occurs it is
        // logged and the method returns true, so the caller goes on.
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Applies the same empty check as validateAmount to the payment note and its own error label.
     */
    private boolean validateInfo() {
        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorinputInfo.setText(getString(R.string.err_v_msg_info));
                errorinputInfo.setVisibility(View.VISIBLE);
                requestFocus(inputInfo);
                return false;
            } else {
                errorinputInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_pay:
                    try {
                        // UPIHANDLE is checked first, so with an empty handle validateAmount never
                        // runs and no amount error appears.
                        if (UPIHANDLE.length() > 0 && validateAmount()) {
                            // The title stacks payee name, handle and amount on three lines; an
                            // amount field holding " 250 " shows as the rupee sign followed by 250
                            // on the last line.
                            new FancyAlertDialogs.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(name.getText().toString().trim() + "\n" + userid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.Send))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.CONTINUE))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.invoice), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // The values are read again and trimmed at
                                            // confirmation time; the note may be empty because
                                            // validateInfo is not called on this path.
                                            VPA(inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim());
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Cancelling clears both fields, and the amount
                                            // watcher then resets the button label to plain pay.
                                            inputAmount.setText("");
                                            inputInfo.setText("");
                                        }
                                    })
                                    .build();
                        }
                        // Runs whether or not the dialog opened, so the keyboard is hidden even
                        // right after validateAmount asked for it to be shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // VPA Transfer
    public final void VPA(String amountstr, String message) {
        try {
            // With no connection a warning appears and nothing is sent; the progress dialog opens
            // only on the sending path and is closed in onStatus.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                // The request carries the API token, the unchanged UPIDATA extra, the amount as
                // typed and trimmed, the device location from the session, the note and the JSON
                // format flag.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringStringMap.put(AppConfig.UPIDATA, UPIDATA);
                stringStringMap.put(AppConfig.AMOUNT, amountstr);
                stringStringMap.put(AppConfig.LATLONG, session.getDeviceLOC());
                stringStringMap.put(AppConfig.PAYMENTINFO, message);
                stringStringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                // VPARequest is a single shared instance, and this call makes this activity its
                // current listener in place of any earlier one.
                VPARequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VPA_TRANSFER_URL, stringStringMap);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    // To verify user
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> stringStringMap = new HashMap<>();
                // Uses the same listener, so this request's result also arrives in onStatus; the
                // parameter map is empty and the user name comes from the session.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL,
                        stringStringMap);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onStatus(String statuscode, String result) {
        try {
            // The spinner is closed first so it goes away whatever status arrives.
            hideDialog();
            // VPARequest never reports "SUCCESS" because it renames it "VPA", so this branch
            // handles other requests that use this listener, such as the one userLogin sends.
            if (statuscode.equals("SUCCESS")) {

                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    bal.setVisibility(View.VISIBLE);
                    dmr_bal.setVisibility(View.VISIBLE);
                    bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                    bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    dmr_bal.setVisibility(View.GONE);
                }

                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session, null, "1", "2");
                }

            } else if (statuscode.equals("VPA")) {
                // A completed transfer: userLogin starts before the dialog opens, the server
                // remark is shown as the success message, and both inputs are cleared.
                userLogin();
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                alertDialog.setTitleText(getString(R.string.success));
                alertDialog.setContentText(result);
                alertDialog.show();
                inputAmount.setText("");
                inputInfo.setText("");
            } else if (statuscode.equals("FAILED")) {
                // "FAILED" shows the remark as an error. "ERROR" (network or parse failures) and
                // any other status, including "ELSE" for an empty reply, show it as a warning.
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(result);
                alertDialog.show();
            } else if (statuscode.equals("ERROR")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(result);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(result);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Custom text watcher to validate the amount and show it on the pay button
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        /**
         * Keeps the watched view so afterTextChanged can tell by its id which field changed.
         */
        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * An empty amount hides the error and restores the plain pay label. Exactly "0" is wiped,
         * which runs this watcher again with empty text. Any other value is added to the label:
         * typing 250 gives the pay text, two spaces, the rupee sign and 250. Values such as "00"
         * or "0.0" are not "0" and stay.
         */
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (inputAmount.getText().toString().trim().isEmpty()) {
                            errorinputAmount.setVisibility(View.GONE);
                            btn_pay.setText(getString(R.string.pay));
                        } else {
                            // The text is non-empty at this point, so this only hides any earlier
                            // amount error.
                            validateAmount();
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                btn_pay.setText(getString(R.string.pay) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                            }

                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The guard keeps repeated calls from showing the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * The guard lets onStatus call this even when no dialog is open, as happens for the userLogin
     * reply.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


}

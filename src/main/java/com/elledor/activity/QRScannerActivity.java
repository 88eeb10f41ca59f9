/*
 * Shows a payee read from a scanned QR code and sends a wallet payment to them. onCreate fills the
 * payee labels from a JSON extra and wires the pay button and amount watcher. onClick checks the
 * user id, amount and info, then asks for confirmation; the positive button calls wallet_wallet.
 * wallet_wallet optionally collects a PIN and posts the request, and the server's reply comes back
 * through onStatus. onStatus hides the shared progress dialog, then refreshes the balance, runs a
 * token check and clears the form, or shows an error, depending on the status type.
 */
package com.elledor.activity;

import android.app.Activity;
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
import android.widget.Toast;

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
import com.elledor.requestmanager.Add_WalletBalanceRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.secure.EnterPinAPI;
import com.elledor.secure.EnterPinListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler and its own RequestListener, so every payment and token-check
 * response returns to onStatus on this same instance.
 */
public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "QRScannerActivity";
    public Context CONTEXT;
    public Button btn_pay,btn_credit_debit;
    public TextView balance,outlet,name,userid,errorinputAmount,errorinputInfo;
    public EditText inputAmount,inputInfo;
    public Toolbar toolbar;
    public ImageView image;
    public RequestListener requestListener;
    /**
     * Shown by showDialog just before a payment request and dismissed only by hideDialog in
     * onStatus; it is made non-cancelable so the user cannot dismiss it while a request is
     * pending.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * json holds the raw QR payload string taken from the launching intent's extras.
     */
    public String json,TYPE;
    /**
     * Copied from the static AppConfig.BALUPDATELISTENER once, at creation; it may be null, so
     * onStatus checks it before calling it.
     */
    public BalUpdateListener balUpdateListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        CONTEXT = this;
        requestListener = this;
        // Later changes to AppConfig.BALUPDATELISTENER are not seen here, because the reference is
        // captured only at this point.
        balUpdateListener = AppConfig.BALUPDATELISTENER;

        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(this);
        // Blocks back-press dismissal, so the spinner stays up until a response reaches onStatus.
        pDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        balance = (TextView) findViewById(R.id.balance);
        // The stored balance goes through Double.valueOf, so a stored 250 is displayed as the
        // rupee sign followed by 250.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        image = (ImageView) findViewById(R.id.image);
        outlet = (TextView) findViewById(R.id.outlet);
        name = (TextView) findViewById(R.id.name);
        userid = (TextView) findViewById(R.id.userid);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        errorinputInfo = (TextView) findViewById(R.id.errorinputInfo);

        try {
            // Payee details scanned from the QR code arrive as JSON
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Both extras are optional; without the OPCODE extra the payee labels keep their
                // layout defaults, and a later userid check will reject a short default.
                json = (String) extras.get(AppConfig.OPCODE);
                TYPE= (String) extras.get(AppConfig.TYPE);
                if(json !=null) {
                    JSONObject jsonObject = new JSONObject(json);
                    // Each missing key falls back to an empty string instead of throwing, so a
                    // payload with only a username still fills the user id label.
                    String _firstname = "";
                    if (jsonObject.has("firstname")) {
                        _firstname = jsonObject.getString("firstname");
                    }
                    String _lastname = "";
                    if (jsonObject.has("lastname")) {
                        _lastname = jsonObject.getString("lastname");
                    }
                    String _usrname = "";
                    if (jsonObject.has("username")) {
                        _usrname = jsonObject.getString("username");
                    }
                    String _outltname = "";
                    if (jsonObject.has("outletname")) {
                        _outltname = jsonObject.getString("outletname");
                    }

                    // The space is always inserted, so a payload with only a firstname of A shows
                    // "A " and one with no names shows a single space; the confirmation title
                    // trims this.
                    String _fullname = _firstname + " " + _lastname;

                    outlet.setText(_outltname);
                    name.setText(_fullname);
                    userid.setText(_usrname);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        // The watcher is attached after the labels are set, so it only reacts to what the user
        // types into the amount field.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        inputAmount.addTextChangedListener(new QRScannerActivity.MyTextWatcher(inputAmount));
    }
    /**
     * Requires the trimmed payee user id to be longer than 9 characters, e.g. "123456789" is
     * rejected and "1234567890" passes. Failure is reported with a toast because the id is a
     * label, not an editable field.
     */
    private boolean validateUserName() {
        try{
            if (userid.getText().toString().trim().length() <= 9) {
                Toast.makeText(CONTEXT, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * An empty or whitespace-only amount shows the inline error and moves focus to the field; any
     * other text clears the error. The content is not parsed here.
     */
    private boolean validateAmount() {
        try{
            if (inputAmount.getText().toString().trim().length() < 1 ) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Same rule as validateAmount for the payment info field: the trimmed text must be non-empty.
     */
    private boolean validateInfo() {
        try{
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorinputInfo.setText(getString(R.string.err_v_msg_info));
                errorinputInfo.setVisibility(View.VISIBLE);
                requestFocus(inputInfo);
                return false;
            } else {
                errorinputInfo.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_pay)
                try {
                    // The && chain stops at the first failure, so with a short user id the amount
                    // and info errors are left unchanged for this tap.
                    if (validateUserName() && validateAmount() && validateInfo()) {
                        new FancyAlertDialogs.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                .setTitle(name.getText().toString().trim() +"\n"+ userid.getText().toString().trim()+"\n"+AppConfig.RUPEE_SIGN+ inputAmount.getText().toString().trim())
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
                                        // Reads the fields again at confirmation time; the dialog
                                        // is not cancellable, so they cannot be edited between the
                                        // tap and this call.
                                        wallet_wallet(userid.getText().toString().trim(), inputAmount.getText().toString().trim(),inputInfo.getText().toString().trim());
                                    }
                                })
                                .OnNegativeClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        // Cancelling clears both inputs; the amount watcher then
                                        // resets the button label to plain pay.
                                        inputAmount.setText("");
                                        inputInfo.setText("");
                                    }
                                })
                                .build();
                    }

                    // Runs whether validation passed or not, so the keyboard is hidden after every
                    // tap on pay.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Only the amount field is handled; the switch matches on the watched view's id, so attaching
     * this to another view would do nothing.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;
        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Keeps the pay button label in step with the typed amount, e.g. typing 150 makes it read
         * pay, two spaces, the rupee sign and 150.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // validateAmount is only reached with non-empty text here, so it always
                        // hides the inline error in this branch.
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            // Only the exact text "0" is cleared; "05" or "0.5" is kept. Clearing
                            // fires this method again with empty text, which takes the else branch
                            // and restores the plain pay label.
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                btn_pay.setText(getString(R.string.pay) +"  "+ AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                            }

                        } else {
                            errorinputAmount.setVisibility(View.GONE);
                            btn_pay.setText(getString(R.string.pay));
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
     * Posts a wallet payment to USER_ADDBAL_QRCODE_URL with the session API token, the payee id,
     * the amount and the info as strings. Without network it only shows a warning, and no progress
     * dialog is opened in that case.
     */
    public final void wallet_wallet(final String _username,final String _amt,final String _info) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The session flag is compared as the string "true"; any other value skips the PIN
                // step and sends the request without a PIN parameter.
                if (session.enablepin().equals("true")) {
                    // Ask for the transaction PIN before sending the request
                    EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                        @Override
                        public void currentPin(String pinstrl, String ledg, String mobl) {
                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();
                            Map<String, String> paramsobj = new HashMap<String, String>();
                            paramsobj.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            paramsobj.put(AppConfig.UID, _username);
                            paramsobj.put(AppConfig.AMT, _amt);
                            paramsobj.put(AppConfig.PAYMENTINFO, _info);
                            paramsobj.put(AppConfig.PIN, pinstrl);
                            paramsobj.put(AppConfig.FORMAT, AppConfig.JSON);
                            // The response is delivered to requestListener, which is this
                            // activity, and so lands in onStatus.
                            Add_WalletBalanceRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_ADDBAL_QRCODE_URL, paramsobj);

                        }
                    });
                } else {
                    // Same request as the PIN branch, minus the PIN entry.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                    Map<String, String> paramsobj = new HashMap<String, String>();
                    paramsobj.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    paramsobj.put(AppConfig.UID, _username);
                    paramsobj.put(AppConfig.AMT, _amt);
                    paramsobj.put(AppConfig.PAYMENTINFO, _info);
                    paramsobj.put(AppConfig.FORMAT, AppConfig.JSON);
                    Add_WalletBalanceRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_ADDBAL_QRCODE_URL, paramsobj);
                }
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
     * Asks for token verification for the session user name with this activity as the listener, so
     * its result also arrives in onStatus. The progress dialog is not shown for this request.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> paramsobj = new HashMap<String, String>();
                // The parameter map is empty; the user name and flags are passed as separate
                // arguments.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, paramsobj);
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
     * Handles responses to both the payment and the token-check requests, branching on the status
     * type string. FAILED shows an error dialog; ERROR and any unrecognised type show the same
     * warning with the server message.
     */
    @Override
    public void onStatus(String type, String message) {
        try {
            // Runs before the branching, so the spinner is dismissed for every status type; the
            // isShowing check makes this harmless for the token check, which never opened it.
            hideDialog();
            if (type.equals("SUCCESS")) {
                // Re-reads the balance from the session, which holds the value the request layer
                // stored, and then notifies the external listener if one was registered.
                balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                // listener call
                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session,null,"1","2");
                }

            } else if (type.equals("W2W")) {
                // A successful payment starts a token check, which can lead to a later SUCCESS
                // callback that refreshes the balance; the success dialog and form reset happen
                // straight away without waiting for it.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                inputAmount.setText("");
                inputInfo.setText("");
            }  else if (type.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded by isShowing, so calling it while the dialog is already open does nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Safe to call when nothing is showing; it only dismisses an open dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}

/*
 * Lets the user send money to one beneficiary whose code, name, account number and IFSC arrive as
 * intent extras read in onCreate. Tapping the transfer button checks the amount and the
 * beneficiary code, then asks for confirmation. Confirming calls transfer, which posts the form to
 * the remit URL through TransferRequest with this activity as the listener. The reply comes back
 * through onStatus, which hides the progress dialog that transfer opened and shows the outcome.
 * Depending on the status, it then refreshes balances through two shared BalUpdateListener objects
 * or re-runs userLogin. The radio group sets impstype, and transfer reads it at send time.
 */
package com.elledor.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.spdmr.sprequestdmr.TransferRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = SPTransferActivity.class.getSimpleName();
    public static long BACK_PRESS = 0;
    /**
     * Non-cancelable progress dialog that showDialog opens in transfer and hideDialog closes at
     * the start of onStatus.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * Holds this activity itself, so dialogs built from it attach to the activity window rather
     * than the application context.
     */
    public Context CONTEXT;
    public TextInputLayout inputLayoutAmount;
    public EditText inputAmt;
    public TextView name , ac_name , ac_no , ac_ifsc;

    /**
     * Copied from the intent extras in onCreate. Each stays null when no extras are present, and a
     * null bid makes onClick return without showing anything.
     */
    public String acname , acno , bid , ifsc;
    /**
     * Sent as the transfer mode parameter. It starts as IMPS and changes only when the radio group
     * reports a checked change, so it holds the last selection made.
     */
    public String impstype = "IMPS";

    /**
     * Set to this activity in onCreate and passed to both TransferRequest and LoginRequest as
     * their callback target.
     */
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    /**
     * Copied once from static AppConfig fields in onCreate. Either may be null, so every use is
     * null-checked, and a listener assigned in AppConfig later is not seen by this instance.
     */
    public BalUpdateListener custom_balUpdateListener, money_balUpdateListener;
    public RadioButton imps ,neft;
    public RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard up on entry so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);

        SessionManager sessionManager = new SessionManager(this);
        // This SessionManager is built on the activity only to adjust the window for display
        // cutouts; the session field below uses the application context instead.
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayoutAmount = (TextInputLayout)findViewById(R.id.input_layout_amount);
        inputAmt = (EditText)findViewById(R.id.input_amt);

        name = (TextView)findViewById(R.id.name);

        ac_name = (TextView)findViewById(R.id.acname);
        ac_no = (TextView)findViewById(R.id.acno);
        ac_ifsc = (TextView)findViewById(R.id.ifsc);

        // Each extra is cast to String, and a non-string value throws ClassCastException. The
        // catch only prints it, which leaves that field and the ones after it null and none of the
        // labels filled.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                bid = (String) extras.get(AppConfig.INTENT_BENCODE);
                acname = (String) extras.get(AppConfig.INTENT_NAME);
                acno = (String) extras.get(AppConfig.INTENT_NO);
                ifsc = (String) extras.get(AppConfig.INTENT_IFSC);

                name.setText("Paying to \n" + acname);

                ac_name.setText("A/C Name : " + acname);
                ac_no.setText("A/C Number : " + acno);
                ac_ifsc.setText("IFSC Code : " + ifsc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, such as -1 when the group is cleared, leaves impstype at
                // its last value.
                if (checkedId == R.id.imps) {
                    impstype ="IMPS";
                } else if (checkedId == R.id.neft){
                    impstype ="NEFT";
                }
            }
        });

        // Only the transfer button is routed to onClick.
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Rejects only blank input. The text is trimmed, so "  " has length 0, shows err_amt and moves
     * focus to the field. Any non-blank text, such as "0" or "abc", passes and clears the error.
     */
    private boolean validateAmount() {
        if (inputAmt.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            requestFocus(inputAmt);
            return false;
        } else {
            inputLayoutAmount.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode is re-applied only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    // Amount validation runs first, so a blank amount shows its error even when
                    // bid is missing; a null bid then returns silently.
                    if (!validateAmount()) {
                        return;
                    }
                    if(bid == null){
                        return;
                    }
                    // This local dialog shares the progress dialog field's name but only asks for
                    // confirmation and leaves that field untouched.
                    SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE);

                    // The title is the account number, and the content joins name, number and
                    // trimmed amount. For example, name X, number 123 and amount " 500 " give "X(
                    // 123 ) <br/>  Amount 500".
                    pDialog.setTitleText(acno)
                            .setContentText(acname + "( "+ acno + " )" + " <br/>" + "  Amount " + inputAmt.getText().toString().trim())
                            .setCancelText(CONTEXT.getString(R.string.cancel))
                            .setConfirmText(CONTEXT.getString(R.string.confirm))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Clearing the amount on cancel means it must be typed again
                                    // before another attempt.
                                    inputAmt.setText("");

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                    // The amount is read from the field at confirm time, so the
                                    // string passed to transfer is taken before the field is
                                    // cleared on the next line.
                                    transfer(session.getPrefCustomer(), bid, inputAmt.getText().toString().trim(), ifsc);
                                    inputAmt.setText("");
                                }
                            })
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one transfer request only when the network check passes. It opens the progress dialog,
     * builds the form map and hands it to the shared TransferRequest instance with the remit URL;
     * the dialog stays open until onStatus hides it. Without network it shows a warning and sends
     * nothing. Any exception is logged to Crashlytics under TAG and printed.
     */
    public final void transfer(String number, String benecode, String master_amount, String beneifsc) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session value is "d" followed by the current epoch milliseconds, so 1234 ms
                // gives "d1234" and each call sends a different value.
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, number);
                params.put(AppConfig.BENECODE, benecode);
                params.put(AppConfig.AMOUNT, master_amount);
                params.put(AppConfig.BENEIFSC,beneifsc);
                // impstype is read here, so the radio choice in effect at confirm time decides the
                // mode.
                params.put(AppConfig.IMPSTYPE,impstype);

                params.put(AppConfig.FORMAT, AppConfig.JSON);

                TransferRequest transferRequest = TransferRequest.getInstance(CONTEXT);
                transferRequest.serverRequest(requestListener, AppConfig.REMIT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the token verification request for the stored user name after a TRANS or PENDING
     * reply. It passes "1", true and an empty parameter map, and this activity is the listener.
     * Unlike transfer, it does not open the progress dialog.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest loginRequest = LoginRequest.getInstance(CONTEXT);
                loginRequest.serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles a server reply by its status text after first hiding the progress dialog. SUCCESS
     * only refreshes balances. TRANS and PENDING call userLogin and show a success-type dialog.
     * ERROR and any other status show a warning with the message and refresh balances. The match
     * is case-sensitive, so "success" falls to the last branch, and a null status throws on equals
     * and is logged by the catch.
     */
    @Override
    public void onStatus(String status, String messg) {
        try {
            hideDialog();

            if (status.equals("SUCCESS")) {
                if (custom_balUpdateListener != null) {
                    // Both shared balance listeners get the same call with a null second argument
                    // and "1", "2"; each is skipped when null.
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }

                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }

            } else if (status.equals("TRANS")) {
                 // userLogin starts before the dialog appears, and neither this branch nor the
                 // PENDING one calls the balance listeners.
                 userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(messg)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();

            }else if (status.equals("PENDING")) {
                 userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.pending))
                        .setContentText(messg)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(messg)
                        .show();

                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }

                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(messg)
                        .show();

                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }

                if (money_balUpdateListener != null) {
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog only when it is hidden, and hideDialog dismisses only when it is shown, so
     * repeated calls do not show or dismiss twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}

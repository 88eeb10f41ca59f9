/*
 * Collects an amount, a transfer mode and an optional ID proof for a payment to a beneficiary
 * passed in through intent extras, then submits it to the IMPS-initiation endpoint. onCreate reads
 * the beneficiary fields, shows only the transfer-mode radio buttons named in Constant.CLAREMSG,
 * and wires up the spinner, the amount watcher and the transfer button. A click runs
 * validateIDNumber and then validateAmount and shows a confirmation dialog. On confirmation,
 * impsTrans builds the request, asking for a PIN first when both the session and banking settings
 * enable it. Server results come back through onStatus, which shows an alert, clears inputs for
 * some statuses, calls userLogin and notifies the balance and transaction listeners. impstype and
 * idprooftype are shared state written by the radio group and spinner listeners and read when the
 * request is sent.
 */
package com.elledor.clare.clareactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.clare.clareimps.TransferRequest;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.BalUpdateListener;
import com.elledor.listener.RequestListener;
import com.elledor.listener.TransactionsListener;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.secure.EnterPinAPI;
import com.elledor.secure.EnterPinListener;
import com.elledor.utilities.ValidationUtils;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click listener for the transfer button and as the RequestListener for its own
 * requests, because requestListener is set to this instance and passed to both TransferRequest and
 * LoginRequest.
 */
public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Holds this activity and is used to build dialogs and to obtain the request singletons.
     */
    public Context CONTEXT;
    public RequestListener requestListener;
    /**
     * These three are copied from static AppConfig slots in onCreate. Any of them may be null, so
     * every use in onStatus checks for null before calling.
     */
    public BalUpdateListener balUpdateListener_custom, balUpdateListener_clare;
    public TransactionsListener transactionsListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * impstype starts as IMPS and changes only through the radio group listener, so if the user
     * never taps a mode, IMPS is sent. idprooftype starts as the placeholder literal; onClick,
     * validateIDNumber, onStatus and the spinner listener all read it, and the placeholder means
     * that no ID proof was chosen.
     */
    public String acname, acno, ifsc, mob, bank, bid, impstype = "IMPS", idprooftype = "--Select ID Proof Type--";

    public static long BACK_PRESS = 0;
    public TextView name, bankname, ac_name, ac_no, ac_ifsc,errorinputamt, errorinputidnumber;
    public RadioGroup radioGroup;
    public RadioButton neft, imps;
    public EditText inputIdNumber;
    public Spinner idproof;
    public EditText inputAmt;
    public static final String TAG = "ClareTransferActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard shown on entry. requestFocus applies the same mode again when a field
        // with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_cltransfer);
        // This SessionManager is bound to the activity and is used only to apply display cutout
        // handling to this window. The session field below uses the application context instead.
        SessionManager sessionManager = new SessionManager(ClareTransferActivity.this);
        sessionManager.ApplyDisplayCutouts(ClareTransferActivity.this.getWindow(), ClareTransferActivity.this.getWindow().getDecorView());
        CONTEXT = ClareTransferActivity.this;
        requestListener = ClareTransferActivity.this;
        balUpdateListener_custom = AppConfig.BALUPDATELISTENER;
        balUpdateListener_clare = AppConfig.BALUPDATELISTENER_MONEY_CLARE;
        transactionsListener = AppConfig.TRANSACTIONS_LISTENER_CLARE;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = (TextView) findViewById(R.id.name);
        bankname = (TextView) findViewById(R.id.bankname);
        ac_name = (TextView) findViewById(R.id.acname);
        ac_no = (TextView) findViewById(R.id.acno);
        ac_ifsc = (TextView) findViewById(R.id.ifsc);

        try {
            // Extras are cast directly to String. If the bundle is absent, the labels keep their
            // layout text and bid stays null, so the transfer button does nothing once validation
            // passes.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                bid = (String) extras.get(AppConfig.INTENT_BID);
                acname = (String) extras.get(AppConfig.INTENT_NAME);
                acno = (String) extras.get(AppConfig.INTENT_NO);
                ifsc = (String) extras.get(AppConfig.INTENT_IFSC);
                mob = (String) extras.get(AppConfig.INTENT_MOB);
                bank = (String) extras.get(AppConfig.INTENT_BANK);
                // Each label is a fixed prefix plus the raw extra, so a missing key is shown as
                // the text null.
                name.setText("Paying to \n" + acname);
                bankname.setText("Bank Name. : " + bank);
                ac_name.setText("A/C Name : " + acname);
                ac_no.setText("A/C Number : " + acno);
                ac_ifsc.setText("IFSC Code : " + ifsc);
            }

            radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

            // Modes are matched by substring against the configured string, so one string can name
            // several modes at once. Buttons for modes it does not name keep their layout
            // visibility.
            if (Constant.CLAREMSG.getTransfermodes().length() > 0) {
                if (Constant.CLAREMSG.getTransfermodes().contains("IMPS")) {
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("NEFT")) {
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("RTGS")) {
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("UPI")) {
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
                }
            } else {
                // With an empty mode string, no button is made visible here and the type stays
                // IMPS.
                impstype = "IMPS";
            }
            // Maps the checked button id to the mode string sent as the TYPE parameter. An id not
            // listed here leaves impstype unchanged.
            radioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            if (checkedId == R.id.imps) {
                                impstype = "IMPS";

                            } else if (checkedId == R.id.neft) {
                                impstype = "NEFT";
                            } else if (checkedId == R.id.rtgs) {
                                impstype = "RTGS";
                            } else if (checkedId == R.id.upi) {
                                impstype = "UPI";
                            }

                        }
                    });

            inputIdNumber = (EditText) findViewById(R.id.input_idnumber);
            errorinputidnumber = (TextView) findViewById(R.id.errorinputidnumber);
            idproof = (Spinner) findViewById(R.id.select_idprooftype);
            idproof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Stores the selected entry's text verbatim. validateIDNumber branches on
                        // exact string matches against it, so spinner entries must equal those
                        // literals character for character.
                        idprooftype = idproof.getSelectedItem().toString();

                        // Choosing the placeholder again leaves the hint from the previous choice
                        // in place.
                        if (!idprooftype.equals("--Select ID Proof Type--")) {
                            inputIdNumber.setHint(idprooftype);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            inputAmt = (EditText) findViewById(R.id.input_amt);
            errorinputamt = (TextView) findViewById(R.id.errorinputamt);

            // The transfer button is the only view routed to onClick.
            findViewById(R.id.btn_transfer).setOnClickListener(ClareTransferActivity.this);

            // Validates the amount as it is typed; see MyTextWatcher.
            inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));

        } catch (Exception e) {
            // Any failure during setup is only printed, so views and listeners that come after the
            // failing step stay unbound.
            e.printStackTrace();
        }
    }

    /**
     * Checks the trimmed amount in this order: empty, below the Constant.CLAREMSG minimum, above
     * its maximum. On the first failure it shows the message in errorinputamt, focuses the field
     * and returns false. Bounds are inclusive: with a minimum of "100", an input of 100 passes and
     * 99.5 fails. Text that Double.parseDouble cannot read, such as ".", throws
     * NumberFormatException out of this method to the caller's catch.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {
        if (this.inputAmt.getText().toString().trim().length() < 1) {
            this.errorinputamt.setText(getString(R.string.err_amt));
            this.errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(this.inputAmt);
            return false;
        } else if (Double.parseDouble(this.inputAmt.getText().toString().trim()) < Double.parseDouble(Constant.CLAREMSG.getMinamt())) {
            this.errorinputamt.setText("" + Constant.CLAREMSG.getValidationmessage());
            this.errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(this.inputAmt);
            return false;
        } else if (Double.parseDouble(this.inputAmt.getText().toString().trim()) > Double.parseDouble(Constant.CLAREMSG.getMaxamt())) {
            this.errorinputamt.setText("" + Constant.CLAREMSG.getValidationmessage());
            this.errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(this.inputAmt);
            return false;
        } else {
            this.errorinputamt.setVisibility(View.GONE);
        }

        return true;
    }
    /**
     * Returns true when no ID proof is chosen, or when the chosen type matches none of the three
     * literals below. Aadhaar needs at least 12 characters and the driving licence entry at least
     * 15, with no upper limit or character check. PAN format is judged by
     * ValidationUtils.validatePanNumber. On failure, the error view shows the type name itself and
     * focus moves to the ID field. Any exception makes the method return false.
     */
    public final boolean validateIDNumber() {
        try {
            if (!idprooftype.equals("--Select ID Proof Type--")) {
                if(idprooftype.equals("Aadhaar Card Number")) {
                    if (this.inputIdNumber.getText().toString().trim().length() < 1) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else if (this.inputIdNumber.getText().toString().trim().length() < 12) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else {
                        this.errorinputidnumber.setVisibility(View.GONE);
                    }
                }
                else if(idprooftype.equals("PanCard Number")) {
                    if (this.inputIdNumber.getText().toString().trim().length() < 1) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else if (!ValidationUtils.validatePanNumber(this.inputIdNumber.getText().toString().trim())) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else {
                        this.errorinputidnumber.setVisibility(View.GONE);
                    }
                }
                else if(idprooftype.equals("Driving License Numbe")) {
                    if (this.inputIdNumber.getText().toString().trim().length() < 1) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else if (this.inputIdNumber.getText().toString().trim().length() < 15) {
                        this.errorinputidnumber.setText("" + idprooftype);
                        this.errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(this.inputIdNumber);
                        return false;
                    } else {
                        this.errorinputidnumber.setVisibility(View.GONE);
                    }
                }
            }


            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Reapplies the soft input mode only if the view accepted focus, so the keyboard stays up
     * while the user corrects the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();

            if (vId == R.id.btn_transfer) {
                try {
                    // The ID proof is checked first and && short-circuits, so amount errors appear
                    // only after the ID passes.
                    if (validateIDNumber() && validateAmount()) {
                        // Without a beneficiary id from the intent, nothing further happens after
                        // validation succeeds.
                        if (bid != null) {
                            // The confirmation shows the account number as the title, the account
                            // name as the message and the rupee amount on the positive button. It
                            // is not cancellable, so one of its two buttons must be used to close
                            // it.
                            new FancyAlertDialogs.Builder(CONTEXT)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(acno)
                                    .setMessage(acname)
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(AppConfig.RUPEE_SIGN + inputAmt.getText().toString().trim())
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.invoice), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // The amount is read from the field again at
                                            // confirmation time. With no ID proof chosen, empty
                                            // strings are sent for both ID parameters instead of
                                            // the placeholder text.
                                            if(idprooftype.equals("--Select ID Proof Type--")) {
                                                impsTrans(bid, inputAmt.getText().toString().trim(), impstype, "","");
                                            }else {
                                                impsTrans(bid, inputAmt.getText().toString().trim(), impstype, idprooftype, inputIdNumber.getText().toString().trim());
                                            }
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Cancelling clears both inputs but keeps the spinner
                                            // selection and the transfer mode.
                                            inputIdNumber.setText("");
                                            inputAmt.setText("");
                                        }
                                    })
                                    .build();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User login
     */

    private void userLogin() {
        // Sends a request to the verify-token URL with the stored user name, "1", true and an
        // empty parameter map, passing this activity as listener. onStatus calls it after "00",
        // PENDING and FAILED responses. Without network, a warning dialog is shown instead.
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> params = new HashMap<String, String>();

                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * IMPS-TRANSFER Api
     */


    public final void impsTrans(final String _bid, final String _amt, final String _type, final String _idprooftype, final String _idproofnumber) {
        // Both branches build the same parameter map. On the PIN path, nothing is sent until
        // EnterPinAPI delivers the PIN through currentPin; only then is the progress dialog shown
        // and the request sent, with the PIN added. A PIN is asked for only when the session flag
        // and the banking setting both equal the string "true".
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                if (session.enablepin().equals("true") && Common.getEnablePinCode(AppConfig.Banking).equals("true")) {


                    EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {

                        @Override
                        public void currentPin(String valpin, String t2, String t3) {


                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();

                            Map<String, String> params = new HashMap<String, String>();

                            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                            params.put(AppConfig.BID, _bid);
                            params.put(AppConfig.AMOUNT, _amt);
                            params.put(AppConfig.TYPE, _type);
                            params.put(AppConfig.IDPROOFTYPE, _idprooftype);
                            params.put(AppConfig.IDPROOFNUMBER, _idproofnumber);

                            // The request id is the API token, an underscore and the current epoch
                            // milliseconds; for example, token abc at time 12345 gives abc_12345.
                            params.put(AppConfig.REQID, session.getUSER_API_TOKEN() + "_" + System.currentTimeMillis());

                            params.put(AppConfig.PIN, valpin);
                            params.put(AppConfig.FORMAT, AppConfig.JSON);

                            // The reply is delivered to requestListener, which is this activity,
                            // and onStatus hides the progress dialog shown above.
                            TransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.INITIATEIMPS_URL, params);

                        }
                    });


                } else {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    Map<String, String> params = new HashMap<String, String>();

                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                    params.put(AppConfig.BID, _bid);
                    params.put(AppConfig.AMOUNT, _amt);
                    params.put(AppConfig.TYPE, _type);
                    params.put(AppConfig.IDPROOFTYPE, _idprooftype);
                    params.put(AppConfig.IDPROOFNUMBER, _idproofnumber);

                    params.put(AppConfig.REQID, session.getUSER_API_TOKEN() + "_" + System.currentTimeMillis());
                    params.put(AppConfig.FORMAT, AppConfig.JSON);

                    TransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.INITIATEIMPS_URL, params);
                }

            } else {
                // Without network, no progress dialog is shown and no request is made.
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
     * Response listener
     */

    @Override
    public void onStatus(String valid, String message) {
        // Hides the progress dialog first for every status. Codes "00", PENDING and FAILED show an
        // alert, reset idprooftype from the spinner, clear both inputs and call userLogin. ERROR
        // and unrecognised codes only show a warning and keep the inputs. A null status throws at
        // equals and is only logged.
        try {
            hideDialog();
            if (valid.equals("00")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                // The stored ID proof type is kept in step with the spinner's current selection.
                idprooftype = idproof.getSelectedItem().toString();
                inputIdNumber.setText("");
                inputAmt.setText("");
                userLogin();

            } else if (valid.equals("SUCCESS")) {

                // SUCCESS shows no dialog and only notifies listeners, passing "0" for each
                // transaction argument. The notifications after the chain also run, so for this
                // code each listener is called twice.
                if (balUpdateListener_custom != null) {
                    balUpdateListener_custom.onUpdate(session, null, "", "");
                }
                if (balUpdateListener_clare != null) {
                    balUpdateListener_clare.onUpdate(session, null, "", "");
                }
                if (transactionsListener != null) {
                    transactionsListener.onTransactions("0", "0", "0");
                }

            } else if (valid.equals("PENDING")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Accepted")
                        .setContentText(message)
                        .show();
                // Resyncs the stored type with the spinner, matching the "00" branch.
                idprooftype = idproof.getSelectedItem().toString();
                inputIdNumber.setText("");
                inputAmt.setText("");
                userLogin();

            } else if (valid.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                idprooftype = idproof.getSelectedItem().toString();
                inputIdNumber.setText("");
                inputAmt.setText("");
                userLogin();
            } else if (valid.equals("ERROR")) {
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

            // Runs after every status branch, so balances and the transaction list are refreshed
            // after each response, with empty strings as the transaction arguments.
            if (balUpdateListener_custom != null) {
                balUpdateListener_custom.onUpdate(session, null, "", "");
            }
            if (balUpdateListener_clare != null) {
                balUpdateListener_clare.onUpdate(session, null, "", "");
            }
            if (transactionsListener != null) {
                transactionsListener.onTransactions("", "", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Only onTextChanged does any work, and only while the watcher is attached to the amount
     * field. afterTextChanged and beforeTextChanged are empty.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (this.view.getId() != R.id.input_amt) {
            } else {
                try {
                    if (!inputAmt.getText().toString().trim().isEmpty()) {
                        // A lone "0" is cleared, and that setText re-enters onTextChanged with
                        // empty text, which hides the error. Values such as "05" or "0.5" go
                        // through validateAmount instead.
                        if (inputAmt.getText().toString().trim().equals("0")) {
                            inputAmt.setText("");
                        } else validateAmount();
                    } else {
                        // Empty input hides the error without validating, so clearing the field
                        // never leaves a stale message.
                        errorinputamt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shows the progress dialog only if it is not already showing. impsTrans calls it before each
     * send.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only a showing dialog, so the call at the start of onStatus is harmless when no
     * dialog was opened, as on the no-network path.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling and then finish, closing this screen.
        super.onBackPressed();
        finish();
    }
}

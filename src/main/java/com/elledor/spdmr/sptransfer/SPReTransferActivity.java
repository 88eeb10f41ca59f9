/*
 * Lets a user resend a money transfer to a beneficiary chosen from the shared
 * Constant.BENEFICIARIES list. onCreate reads the transaction reference and the amount from the
 * launching intent. It then fills a spinner with a placeholder followed by each beneficiary
 * nickname, and the spinner listener copies the chosen beneficiary's code, name, account number
 * and IFSC into fields. The retransfer button validates the selection and amount, asks for
 * confirmation, then reTrans posts the request with this activity as its RequestListener. onStatus
 * handles the reply: it hides the progress dialog, shows the outcome, and either starts a token
 * re-check or asks the balance listeners to refresh.
 */
package com.elledor.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.elledor.spdmr.sprequestdmr.ReTransferRequest;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click listener for the retransfer button and as the RequestListener passed to both
 * the retransfer and the token-check requests, so their replies are handled in onStatus.
 */
public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "SPReTransferActivity";
    public SessionManager session;
    public Toolbar toolbar;
    public Context CONTEXT;
    public ProgressDialog pDialog;

    public RequestListener requestListener;
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;

    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayoutAmount;
    public EditText inputAmt;
    public TextView name;
    public TextView no;
    public TextView ac_name;
    public TextView ac_no;
    public TextView ac_ifsc;

    /**
     * Details of the currently selected beneficiary; onItemSelected overwrites them, and the
     * confirmation dialog and reTrans read them. They start empty, so the labels set in onCreate
     * show only their prefixes.
     */
    public String acname = "";
    public String acno = "";
    public String ifsc = "";
    /**
     * Transaction reference taken from the AppConfig.INTENT_AGENT extra and sent as TRANSREFID; it
     * stays null when the activity starts without extras.
     */
    public String aid;
    /**
     * Prefills the amount field and is replaced by the INTENT_AMT extra when extras exist.
     */
    public String amt = "0";


    /**
     * Placeholder label kept at spinner position 0. It doubles as the sentinel that validateBenef
     * and onItemSelected compare against to mean no beneficiary is chosen.
     */
    public String respoperator = "Select Beneficiary";
    public String selectbenef = "";
    /**
     * Stays null until a spinner selection assigns it; onClick shows the confirmation only when it
     * is non-null.
     */
    public String bencode;

    public Spinner benef;
    public ArrayList<String> beneflist;
    public Snackbar snackbar;

    public static long BACK_PRESS;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        new SessionManager(SPReTransferActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = SPReTransferActivity.this;
        requestListener = this;
        // Balance listeners are read once from static AppConfig fields and may be null, so
        // onStatus checks each one before use.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY;
        session = new SessionManager(getApplicationContext());

        // Non-cancellable, so the user cannot dismiss the wait message while a request is running;
        // hideDialog in onStatus removes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_amount);
        inputAmt = (EditText) findViewById(R.id.input_amt);
        // Long press is turned off on the amount field, which blocks the copy and paste menu.
        inputAmt.setLongClickable(false);

        name = (TextView) findViewById(R.id.name);
        ac_name = (TextView) findViewById(R.id.acname);
        ac_no = (TextView) findViewById(R.id.acno);
        ac_ifsc = (TextView) findViewById(R.id.ifsc);

        name.setText("Paying to \n" + acname);
        ac_name.setText("A/C Name : " + acname);
        ac_no.setText("A/C Number : " + acno);
        ac_ifsc.setText("IFSC Code : " + ifsc);
        // Bundle.get returns null for a missing key, so aid or amt can be null here; a failed cast
        // is only printed.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                aid = (String) extras.get(AppConfig.INTENT_AGENT);
                amt = (String) extras.get(AppConfig.INTENT_AMT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputAmt.setText(amt);
        benef = (Spinner) findViewById(R.id.select_paymentbenf);
        // loadBene lays out the list so that spinner index n maps to Constant.BENEFICIARIES index
        // n - 1.
        loadBene();
        benef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The spinner index is offset by one because position 0 is the placeholder.
                    // Example: with beneficiaries [A, B] the list is [Select Beneficiary, A, B],
                    // and choosing position 2 matches i = 1 and copies B's code, name, number and
                    // IFSC.
                    selectbenef = benef.getSelectedItem().toString();
                    if (beneflist != null) {
                        if (Constant.BENEFICIARIES != null && Constant.BENEFICIARIES.size() > 0) {
                            for (int i = 0; i < Constant.BENEFICIARIES.size(); i++) {
                                // Only the entry at the selected spinner position is taken. If two
                                // beneficiaries share a nickname, the one the user picked is the
                                // one kept.
                                if (i == position - 1 && Constant.BENEFICIARIES.get(i).getAcnickname().equals(selectbenef)) {
                                    bencode = Constant.BENEFICIARIES.get(i).getBenecode();
                                    acname = Constant.BENEFICIARIES.get(i).getAcnickname();
                                    acno = Constant.BENEFICIARIES.get(i).getAcnumber();
                                    ifsc = Constant.BENEFICIARIES.get(i).getAcifsc();
                                }
                            }
                        }
                    }
                    // Picking the placeholder clears the beneficiary fields, so bencode becomes an
                    // empty string rather than null.
                    if (selectbenef.equals(respoperator)) {
                        bencode = "";
                        acname = "";
                        acno = "";
                        ifsc = "";
                    }
                    // The labels are refreshed on every selection, including the cleared
                    // placeholder case.
                    name.setText("Paying to \n" + acname);
                    ac_name.setText("A/C Name : " + acname);
                    ac_no.setText("A/C Number : " + acno);
                    ac_ifsc.setText("IFSC Code : " + ifsc);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    /**
     * Returns false and shows a warning while the placeholder is selected. Any exception is logged
     * to Crashlytics and also counts as invalid.
     */
    public final boolean validateBenef() {
        try {
            if (selectbenef.equals(respoperator)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_benefnick))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only checks that the trimmed text is not blank. Any other text, including 0, passes, and the
     * amount is sent as typed. On failure it shows the error and focuses the field.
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
        // The keyboard mode changes to always-visible only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_retransfer) {
                    try {

                        // Short-circuit evaluation means the amount is not checked, and no amount
                        // error appears, while the beneficiary is still the placeholder.
                        if (validateBenef() && validateAmount()) {
                            // Guards against a click before any selection has assigned bencode.
                            if (bencode != null) {
                                new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(acno)
                                        .setContentText(acname + "( " + acno + " )" + AppConfig.BR + " Amount " + inputAmt.getText().toString().trim())
                                        .setCancelText(CONTEXT.getString(R.string.cancel))
                                        .setConfirmText(CONTEXT.getString(R.string.confirm))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // Values are read when Confirm is tapped: the
                                                // customer number from the session, the selected
                                                // bencode and ifsc, aid as the reference, and the
                                                // trimmed amount text.
                                                reTrans(session.getPrefCustomer(),
                                                        bencode,
                                                        aid,
                                                        inputAmt.getText().toString().trim(),
                                                        ifsc
                                                );
                                            }
                                        })
                                        .show();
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
     * Sends the retransfer request for the selected beneficiary.
     */
    public final void reTrans(final String mobile, final String benecode, final String tId, final String amt, String ifsc) {
        // When the network check fails nothing is sent and the progress dialog is not opened; the
        // user only sees a warning.
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // The session value is "d" followed by the current epoch milliseconds, so each
                // call carries a different value. The ifsc parameter shadows the field of the same
                // name.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                params.put(AppConfig.NUMBER, mobile);
                params.put(AppConfig.BENECODE, benecode);
                params.put(AppConfig.TRANSREFID, tId);
                params.put(AppConfig.AMOUNT, amt);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply goes to requestListener, which is this activity, so onStatus handles
                // it and hides the dialog opened above.
                ReTransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REINITIALIZE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-verifies the user's token to refresh session data.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<>();
                // Sends the stored user name with an empty parameter map. Because the same
                // listener is passed, this reply also comes back through onStatus.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String Status, String massege) {
        // The progress dialog is hidden first for every status. SUCCESS only refreshes balances.
        // RETRANS starts the token re-check and shows the message as the IMPS transaction ID.
        // ERROR and any other status show the message as a warning and refresh balances. A null
        // Status throws, and the exception is caught and logged.
        try {
            hideDialog();
            if (Status.equals("SUCCESS")) {
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            } else if (Status.equals("RETRANS")) {
                // The token check is started before the success dialog is built; its own reply
                // arrives later through onStatus.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID" + AppConfig.BR + massege)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            } else if (Status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(massege)
                        .show();
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(massege)
                        .show();
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The guard leaves a single dialog showing when showDialog is called again while one is
        // already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The guard makes a call with no visible dialog a no-op, which matters because onStatus
        // always calls this method.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        finish();
    }

    public final void loadBene() {
        // Builds the spinner list with the placeholder at index 0, then each nickname in
        // Constant.BENEFICIARIES order. count tracks the insert index and always equals i + 1.
        // When the list is null or empty, only the placeholder is offered, so validateBenef cannot
        // pass.
        try {
            if (Constant.BENEFICIARIES != null && Constant.BENEFICIARIES.size() > 0) {
                beneflist = new ArrayList<>();
                beneflist.add(0, respoperator);
                int count = 1;
                for (int i = 0; i < Constant.BENEFICIARIES.size(); i++) {
                    beneflist.add(count, Constant.BENEFICIARIES.get(i).getAcnickname());
                    count++;
                }
                // simple_list_item_single_choice is used for both the closed view and the
                // dropdown, so each row shows a single-choice marker.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_single_choice, beneflist);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                benef.setAdapter(dataAdapter);
            } else {
                beneflist = new ArrayList<>();
                beneflist.add(0, respoperator);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_single_choice, beneflist);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                benef.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

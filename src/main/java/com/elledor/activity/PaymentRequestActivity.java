/*
 * Collects a top-up request (amount, payment mode, company bank, reference, and main or DMR
 * wallet) and posts it to PAYMENTREQUEST_URL. onCreate fetches the modes and banks, or rebuilds
 * their spinners from the cached Constant lists when AppConfig's flags say they were already
 * fetched, and always fetches the user's past requests. Each request class reports back through
 * onStatus with a type string, which fills a spinner, redraws the list, confirms a sent request or
 * shows a warning. Spinner position 0 is always a placeholder, so the positions in the bank
 * spinner sit one ahead of the banks list.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.model.BankBean;
import com.elledor.model.MyRequestsListBean;
import com.elledor.requestmanager.BankListRequest;
import com.elledor.requestmanager.MyRequestsListRequest;
import com.elledor.requestmanager.PaymentModeRequest;
import com.elledor.requestmanager.PaymentRequestRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Asks the upline for a fund top-up: amount, payment mode, the company bank paid into and a
 * reference. The user's own requests are listed below the form.
 */
public class PaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "PaymentRequestActivity";
    /**
     * Placeholder labels kept at spinner position 0.
     */
    public static final String SELECT_MODE = "Payment Mode", SELECT_BANK = "Select Bank";
    public Context CONTEXT;
    /**
     * Points at this activity; it is handed to every request so that replies reach onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public Spinner payment, bank;
    public EditText inputAmount, inputInfo;
    public TextView errorinputAmount, errorinputInfo;
    public ListView listView;
    /**
     * Sent as the TYPE parameter; stays "main" unless the DMR radio button is checked.
     */
    public String type = "main";
    /** The company accounts that take payment requests, in spinner order after the placeholder. */
    public List<BankBean> banks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentrequest);
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.payment_request));
        setSupportActionBar(toolbar);

        payment = findViewById(R.id.select_paymentmode);
        bank = findViewById(R.id.select_bank);
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        inputInfo = findViewById(R.id.input_info);
        errorinputInfo = findViewById(R.id.errorinputInfo);
        listView = findViewById(R.id.activity_listview);

        // The DMR wallet is offered only when it is kept apart from the main one
        RadioGroup radiogroupdmr = findViewById(R.id.radiogroupdmr);
        // The preference is compared as the string "true", so any other value hides the wallet
        // choice.
        radiogroupdmr.setVisibility(session.getPrefEnableSeparatedmrbalance().equals("true") ? View.VISIBLE : View.GONE);
        radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                type = checkedId == R.id.dmr ? "dmr" : "main";
            }
        });
        findViewById(R.id.btn_request).setOnClickListener(this);

        // Modes and banks are fetched once per process, like CreditAndDebitActivity's modes
        if (AppConfig.PAYMENT_MODE) {
            // Once onStatus has seen "MODE", the flag is false and the spinner is built from
            // Constant.PAYMENTMODE without a request.
            load(PaymentModeRequest.class, AppConfig.PAYMENTMODES_URL);
        } else {
            loadMode();
        }
        if (AppConfig.BANK_ID_MODE) {
            load(BankListRequest.class, AppConfig.BANK_URL);
        } else {
            loadBank();
        }
        // The request list is fetched on every open, since new requests change it.
        load(MyRequestsListRequest.class, AppConfig.MYPAYMENTREQUEST_LIST_URL);
    }

    /** Sends a token-only list request of the given class. */
    public final void load(Class<?> request, String url) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (request == PaymentModeRequest.class) {
                    PaymentModeRequest.getInstance(getApplicationContext()).serverRequest(requestListener, url, params);
                } else if (request == BankListRequest.class) {
                    BankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, url, params);
                } else {
                    MyRequestsListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, url, params);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_request) {
            return;
        }
        // A null mode is treated as no choice made.
        String mode = Common.paymentMode(CONTEXT, String.valueOf(payment.getSelectedItem()));
        // The placeholder gives -1; bank position 2 gives index 1 in banks, the second bank that
        // takes requests.
        int bankAt = bank.getSelectedItemPosition() - 1;
        if (mode == null) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.select_payment)).show();
        } else if (bankAt < 0) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.select_bank)).show();
        } else if (required(inputAmount, errorinputAmount, R.string.err_msg_amountp)
                && required(inputInfo, errorinputInfo, R.string.err_v_msg_info)) {
            request(inputAmount.getText().toString().trim(), mode, banks.get(bankAt).getId(),
                    inputInfo.getText().toString().trim());
        }
    }

    /**
     * Sets the error text each time, and shows it only when the trimmed field is empty.
     */
    private boolean required(EditText field, TextView error, int message) {
        boolean ok = field.getText().toString().trim().length() > 0;
        error.setText(getString(message));
        error.setVisibility(ok ? View.GONE : View.VISIBLE);
        return ok;
    }

    public final void request(String amt, String paymentmodeid, String bankid, String info) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Dismissed in onStatus when the reply arrives.
                pDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.PAYMENTMODEID, paymentmodeid);
                params.put(AppConfig.BANKID, bankid);
                params.put(AppConfig.PAYMENTINFO, info);
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                PaymentRequestRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.PAYMENTREQUEST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String type, String message) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (type.equals("MODE")) {
            // Clearing the flag makes later opens in this process reuse Constant.PAYMENTMODE
            // instead of asking again.
            AppConfig.PAYMENT_MODE = false;
            loadMode();
        } else if (type.equals("BANK")) {
            // Same caching as for the modes, with Constant.BANK.
            AppConfig.BANK_ID_MODE = false;
            loadBank();
        } else if (type.equals("REQ") || type.equals("ELSE")) {
            // ELSE also answers an empty mode or bank list; only the request list is redrawn
            loadRequests();
        } else if (type.equals("PAY")) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success))
                    .setContentText(message).show();
            // After a successful request the form is cleared and the list is fetched again to show
            // the new entry.
            inputAmount.setText("");
            inputInfo.setText("");
            load(MyRequestsListRequest.class, AppConfig.MYPAYMENTREQUEST_LIST_URL);
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(message).show();
        }
    }

    public final void loadMode() {
        List<String> modes = new ArrayList<>();
        // The placeholder goes first so that each mode sits at its list index plus one.
        modes.add(SELECT_MODE);
        for (int i = 0; i < Constant.PAYMENTMODE.size(); i++) {
            modes.add(Constant.PAYMENTMODE.get(i).getPaymentmode());
        }
        payment.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, modes));
    }

    public final void loadBank() {
        // banks and names are rebuilt together so that they stay aligned; with A (true), B (false)
        // and C (true), names is [Select Bank, A, C] and banks is [A, C].
        banks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add(SELECT_BANK);
        for (BankBean b : Constant.BANK) {
            // Only accounts whose allowpaymentrequest is the string "true" are offered.
            if (b.getAllowpaymentrequest().equals("true")) {
                banks.add(b);
                names.add(b.getBankname() + " " + b.getAccountnumber());
            }
        }
        bank.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, names));
    }

    public final void loadRequests() {
        List<String> rows = new ArrayList<>();
        for (MyRequestsListBean r : Constant.MYREQUESTS) {
            // Each row shows the rupee sign, amount, mode and status, with the timestamp on a
            // second line.
            rows.add(AppConfig.RUPEE_SIGN + r.getAmt() + " " + r.getPaymentmode() + " " + r.getStatus() + "\n" + r.getTimestamp());
        }
        listView.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, rows));
    }
}

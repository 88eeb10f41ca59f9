/*
 * Lists the company's bank accounts in a sticky-header list that can be filtered by a search
 * field. onCreate wires up the views and calls getBank, which posts the session token to BANK_URL
 * when the network check passes. BankListRequest answers through onStatus: a "BANK" status builds
 * a BankAdapter from the shared Constant.BANK list, and any other status shows its message as a
 * warning. Typing calls the adapter's filter only after that adapter exists.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.adapter.BankAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.BankListRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The company's bank accounts the user can pay into, with a search field over them.
 */
public class BankDetailsActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "BankDetailsActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public BankAdapter adapter;
    public EditText SEARCH_FIELD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankdetails);
        CONTEXT = this;
        session = new SessionManager(getApplicationContext());
        // Not cancelable, so the wait dialog can only be closed by onStatus dismissing it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bank_details));
        setSupportActionBar(toolbar);
        SEARCH_FIELD = findViewById(R.id.search_field);
        SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Before the list arrives the adapter is null and typing is ignored; afterwards the
            // text is lowercased with the default locale before filtering.
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.filter(s.toString().toLowerCase(Locale.getDefault()));
                }
            }
        });
        getBank();
    }

    public final void getBank() {
        try {
            // Without a connection, only a warning appears and no request is sent.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                pDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The answer comes back through onStatus on this activity.
                BankListRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.BANK_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Any exception is recorded to Crashlytics and swallowed, so the screen stays open.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String type, String message) {
        // Dismissed whatever the outcome, before the status is handled.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (type.equals("BANK")) {
            // The adapter reads the shared Constant.BANK list, which the request fills before
            // reporting "BANK".
            adapter = new BankAdapter(CONTEXT, Constant.BANK);
            StickyListHeadersListView list = findViewById(R.id.activity_listview);
            list.setAdapter(adapter);
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(message).show();
        }
    }
}

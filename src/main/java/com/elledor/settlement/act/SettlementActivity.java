/*
 * Drives the settlement-account screen. onCreate starts the bank-list and account-list requests,
 * and every server reply, whichever request sent it, arrives in onStatus as a key and message. The
 * key decides whether to redraw the list, show a dialog or reload. The add form remembers the last
 * submitted account number, bank and IFSC in fields, so a failed add can reopen it prefilled.
 * bank_id is shared between the bank picker, which sets it, and the form's submit, which requires
 * it. Requests read the API token and location from SessionManager, and the list is drawn from
 * Constant.SETTLEMENTLIST once the "SETTLEMENT" key arrives.
 */
package com.elledor.settlement.act;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RequestListener;
import com.elledor.settlement.adapter.SettlementAdapter;
import com.elledor.settlement.request.AddSettlementRequest;
import com.elledor.settlement.request.SettlementListRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Lists the settlement accounts of the main AEPS balance with the unsettled amount, and adds new
 * accounts. Rows settle to or delete an account (SettlementAdapter); their results come back
 * through onDelete, which reloads the list.
 */
public class SettlementActivity extends AppCompatActivity
        implements View.OnClickListener, RequestListener, DeleteListener {
    /**
     * Used as the Crashlytics log text in every catch block below.
     */
    public static final String TAG = SettlementActivity.class.getSimpleName();

    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public TextView settlement_bal;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public SettlementAdapter adapterSocial;
    public Context CONTEXT;
    /**
     * The type* fields hold the values last submitted from the add form and are null until then.
     * bank_id starts empty, is set only by the picker, and keeps its value after a submit.
     */
    public String typeacno, typeifsc, typebank, bank_id = "";
    public EditText bank;
    public TextView ifsc_select;
    public ListView lv;
    /**
     * The picker's current filtered names. onItemClick indexes into this list by row position, so
     * it must match the adapter that is showing.
     */
    public ArrayList<String> ifsclist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        CONTEXT = SettlementActivity.this;
        // Handed to the request singletons so that their replies come back to onStatus.
        requestListener = this;
        // The adapter reports every settle and delete result here.
        AppConfig.DELETELISTENER = this;

        session = new SessionManager(getApplicationContext());
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reload shows no progress dialog. The spinner is stopped in
                // onStatus, or straight away when there is no network.
                loadSettlement(false);
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SETTLEMENT);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        settlement_bal = findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by the user while a request is in flight; only hideDialog
        // closes it.
        pDialog.setCancelable(false);
        // The bank list is requested first so the picker has data. getbankIFSC shows no progress
        // and does nothing when offline.
        getbankIFSC();
        loadSettlement(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add) {
            AddAccountDialog();
        }
    }

    @Override
    public void onDelete(String id, String status, String id_code) {
        // The arguments are ignored; any settle or delete result from a row just reloads the list
        // quietly.
        loadSettlement(false);
    }

    // Code to Get Settlement Account List
    public final void loadSettlement(boolean bool_progress) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (bool_progress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply reaches onStatus through requestListener.
                SettlementListRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        AppConfig.GET_SETTLEMENT_ACCOUNTS_URL, params);
            } else {
                // No reply will come, so the swipe spinner has to be stopped here.
                swipeRefreshLayout.setRefreshing(false);
                showError(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Code to Get Bank Details, kept in Constant.BANKIFSC_LIST for the bank picker
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetBankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANKLIST_IFSC_URL, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Sends the new account with the picked bank id and the stored location.
    public void AddSettlement(String ac_no, String ifsc, String bankid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ACCOUNTNO, ac_no);
                params.put(AppConfig.CL_IFSC, ifsc);
                // Sends whatever position was last stored in the session, which is an earlier
                // reading, not a fresh fix.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.BANKID, bankid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AddSettlementRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ADD_SETTLEMENT_ACCOUNT_URL, params);
            } else {
                showError(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String key, String msg) {
        try {
            // Every reply closes both progress indicators first, whatever its key.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            // "SETTLEMENT" redraws the balance and rows from values the list request left in the
            // session and in Constant.SETTLEMENTLIST.
            if (key.equals("SETTLEMENT")) {
                settlement_bal.setText(session.getST_Bal_STR());
                setAdapter();
            } else if (key.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(key)
                        .setContentText(msg)
                        .show();
                // The new account shows up in the list.
                loadSettlement(false);
            } else if (key.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(key)
                        .setContentText(msg)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Reopens the form with what was last submitted.
                                AddAccountDialog();
                            }
                        })
                        .show();
            } else if (key.equals("ELSE") || key.equals("ERROR")) {
                showError(msg);
            } else {
                showError(getString(R.string.server));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showError(String msg) {
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(msg)
                .show();
    }

    private void showDialog() {
        // This guard keeps repeated calls, such as an add made during a reload, from showing the
        // same dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Only dismisses when the dialog is showing, so replies that arrive without a dialog, such
        // as swipe reloads, are harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Builds a new adapter on every reload instead of notifying the old one, so all rows are
     * replaced from the current Constant.SETTLEMENTLIST.
     */
    public void setAdapter() {
        RecyclerView recyclerView = findViewById(R.id.activity_listview);
        adapterSocial = new SettlementAdapter(CONTEXT, Constant.SETTLEMENTLIST);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterSocial);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The global listener is cleared only if it still points here, so a newer instance that
        // has registered itself is not unhooked.
        if (AppConfig.DELETELISTENER == this) {
            AppConfig.DELETELISTENER = null;
        }
        super.onDestroy();
    }

    // The add form: account number, IFSC, and a bank picked from the bank list.
    public final void AddAccountDialog() {
        try {
            // A new form is built on each call, including the reopen after "FAILED".
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only Cancel or a valid submit can close the form.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);

            final EditText ac_no = dialog.findViewById(R.id.ac_no);
            // The fields are prefilled from the last submit; on the first open the values are null
            // and the fields stay empty.
            ac_no.setText(typeacno);
            final TextView errorac_no = dialog.findViewById(R.id.errorac_no);
            // Kept in an activity field so that the picker's click handler can write the chosen
            // bank name into it.
            bank = dialog.findViewById(R.id.input_bank);
            bank.setText(typebank);
            final EditText ifsc = dialog.findViewById(R.id.ifsc);
            ifsc.setText(typeifsc);
            final TextView errorifsc = dialog.findViewById(R.id.errorifsc);

            ImageView search = dialog.findViewById(R.id.search);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens over the form, which stays open underneath.
                    createCustomDialog(CONTEXT);
                }
            });

            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String acno = ac_no.getText().toString().trim();
                    String code = ifsc.getText().toString().trim();
                    // Only the account and IFSC fields have error labels. A submit with no bank
                    // picked fails the check below and does nothing visible.
                    errorac_no.setVisibility(acno.length() < 1 ? View.VISIBLE : View.GONE);
                    errorifsc.setVisibility(code.length() < 1 ? View.VISIBLE : View.GONE);
                    // bank_id is set only by picking a bank in the picker.
                    if (acno.length() > 0 && code.length() > 0 && bank_id.length() > 0) {
                        // The typed values are saved before sending so that a "FAILED" reply can
                        // reopen the form with them.
                        dialog.dismiss();
                        typeacno = acno;
                        typebank = bank.getText().toString().trim();
                        typeifsc = code;
                        AddSettlement(acno, code, bank_id);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // The bank names shown in the picker whose name contains the query, ignoring case.
    private void getBankArray(String query) {
        // A new list is built on each call. An empty query keeps every bank, since any name
        // contains "".
        ifsclist = new ArrayList<>();
        for (int i = 0; i < Constant.BANKIFSC_LIST.size(); i++) {
            String name = Constant.BANKIFSC_LIST.get(i).getBank_Name();
            // Matching ignores case and position, so "sbi" matches "SBI Bank".
            if (name.toLowerCase().contains(query.toLowerCase())) {
                ifsclist.add(name);
            }
        }
    }

    // A searchable bank picker: picking a row fills the bank field and sets bank_id.
    public void createCustomDialog(Context pass) {
        View view = View.inflate(pass, R.layout.abc_dialog, null);
        ifsc_select = view.findViewById(R.id.ifsc_select);
        lv = view.findViewById(R.id.banklist);
        // The picker starts with the full bank list.
        getBankArray("");
        lv.setAdapter(new ArrayAdapter<String>(pass, android.R.layout.simple_list_item_1, ifsclist));

        EditText search_field = view.findViewById(R.id.search_field);
        search_field.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keystroke refilters and sets a new adapter, so row positions always index the
            // fresh ifsclist.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getBankArray(s.toString());
                lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, ifsclist));
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked name is mapped back to the full list. The first exact name match
                // wins, so duplicate names resolve to the first bank's id.
                for (int j = 0; j < Constant.BANKIFSC_LIST.size(); j++) {
                    if (Constant.BANKIFSC_LIST.get(j).getBank_Name().equals(ifsclist.get(i))) {
                        bank.setText(Constant.BANKIFSC_LIST.get(j).getBank_Name());
                        bank_id = Constant.BANKIFSC_LIST.get(j).getBank_id();
                        // Shows the picked bank's code inside the picker.
                        ifsc_select.setText(Constant.BANKIFSC_LIST.get(j).getBank_code());
                        break;
                    }
                }
            }
        });

        new AlertDialog.Builder(pass)
                .setView(view)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

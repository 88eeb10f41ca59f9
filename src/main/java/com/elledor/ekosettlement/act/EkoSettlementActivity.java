/*
 * Shows the user's settlement accounts and balance and lets them add a new account, while keeping
 * location permission and device location switched on. onCreate starts two server requests, the
 * settlement list and the bank list, each given this activity as its RequestListener, so results
 * come back through onStatus. onStatus hides the progress dialog and, for the list key, rebuilds
 * the RecyclerView from shared static data. Adding an account runs through AddAccountDialog and
 * the bank picker in createCustomDialog, which share the bank, ifsc and bank_id fields, and then
 * AddSettlement. A bound LocationUpdatesService is asked for updates once permission and settings
 * allow; it is unbound in onStop and bound again in onRestart.
 */
package com.elledor.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.ekosettlement.adapter.EkoSettlementAdapter;
import com.elledor.ekosettlement.request.EkoAddSettlementRequest;
import com.elledor.ekosettlement.request.EkoSettlementListRequest;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.service.LocationUpdatesService;
import com.elledor.utils.Constant;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class EkoSettlementActivity extends AppCompatActivity
        implements View.OnClickListener, RequestListener, DeleteListener {
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult only acts on
     * results that carry this value.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the system dialog that asks to turn location on; onActivityResult matches
     * on it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public static final String TAG = EkoSettlementActivity.class.getSimpleName();

    public static long BACK_PRESS;
    /**
     * Touch listener last added to the list, kept so setAdapter can remove it before adding a new
     * one and listeners do not pile up on repeated refreshes.
     */
    private RecyclerView.OnItemTouchListener touchListener;

    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public LinearLayout settlement_amt;
    public TextView settlement_bal;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public EkoSettlementAdapter adapterSocial;
    public Context CONTEXT;
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;
    public AlertDialog.Builder builder;
    /**
     * typeacno, typebank and typeifsc hold the last submitted form values so a reopened add dialog
     * is prefilled; bank_id stays empty until a bank is picked in createCustomDialog, and submit
     * requires it to be non-empty.
     */
    public String typeacno, typeifsc, typebank, bank_id = "", bank_code = "";
    /**
     * bank and ifsc point at the fields of the most recently opened add dialog, so the bank picker
     * writes into that dialog.
     */
    public EditText bank, ifsc, SEARCH_FIELD;
    public TextView ifsc_select;
    public ListView lv;
    public ArrayAdapter<String> stringArrayAdapter;
    /**
     * Bank names shown in the picker; replaced with a new list on each getBankArray call and on
     * each filter pass.
     */
    public ArrayList<String> ifsclist;
    /**
     * Set only while the service is connected: non-null between onServiceConnected and
     * onServiceDisconnected, and mBound mirrors that state.
     */
    public LocationUpdatesService mService = null;
    public boolean mBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the add dialog has
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        SessionManager sessionManager = new SessionManager(EkoSettlementActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = EkoSettlementActivity.this;
        requestListener = this;
        // Registers this activity in a shared static slot so delete actions elsewhere can call
        // onDelete; onDestroy clears the slot only if it still holds this instance.
        AppConfig.DELETELISTENER = this;

        session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SETTLEMENT);
        setSupportActionBar(toolbar);
        // The toolbar back arrow goes through onBackPressed, which just finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        settlement_amt = findViewById(R.id.settlement_amt);
        settlement_bal = findViewById(R.id.bal);

        View add = findViewById(R.id.add);
        add.setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is pending; only
        // hideDialog closes it, and onStatus calls hideDialog on every result.
        pDialog.setCancelable(false);
        // Loads the bank list that fills Constant.BANKIFSC_LIST, which the bank picker reads;
        // without it the picker shows an empty list.
        getbankIFSC();

        // Passing true shows the progress dialog for the first load; the swipe refresh path passes
        // false because the refresh spinner already shows activity.
        loadSettlement(true);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadSettlement(false);
                }
            });
            // Binding is asynchronous, so mService stays null until mServiceConnection's
            // onServiceConnected runs.
            bindService(new Intent(EkoSettlementActivity.this, LocationUpdatesService.class),
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE);

            // Check if the user revoked runtime permissions.
            if (!checkPermissions()) {
                requestPermissions();
            } else {
                // With permission already granted, only the device location switch remains to
                // check; if it is off the settings prompt is shown.
                boolean status = Common.isLocationEnabled(CONTEXT);
                if (!status) {
                    showSettingDialog();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.add:
                    AddAccountDialog();
                    // Asks the bound service to start location updates as the form opens.
                    mService.requestLocationUpdates();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete(String id, String status, String id_code) {
        // Any delete reported through the shared listener reloads the list without the blocking
        // progress dialog.
        loadSettlement(false);
    }

    // Code to Get Settlement Account List
    public final void loadSettlement(boolean bool_progress) {
        try {
            // When offline no request is sent; the refresh spinner is stopped here because
            // onStatus, which normally stops it, will not be called.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (bool_progress) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<>();
                // Every request sends the session API token and asks for JSON output.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                EkoSettlementListRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        AppConfig.EKO_GET_SETTLEMENT_ACCOUNTS_URL, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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

    // Code to Get Bank Details
    public void getbankIFSC() {

        try {
            // Unlike loadSettlement, the offline branch here does not stop the refresh spinner,
            // since this request never starts one.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                GetBankListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETBANKLIST_IFSC_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the account number, IFSC text, picked bank id and the device location stored in the
     * session; the reply arrives in onStatus as SUCCESS, FAILED or another key.
     */
    public void AddSettlement(String ac_no, String ifsc, String bankid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The progress dialog stays up until onStatus hides it.
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ACCOUNTNO, ac_no);
                params.put(AppConfig.CL_IFSC, ifsc);
                // Location is read from the session rather than from mService, so it holds
                // whatever value was last saved there.
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.BANKID, bankid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);


                EkoAddSettlementRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.EKO_ADD_SETTLEMENT_ACCOUNT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String key, String msg) {
        try {
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            // For the list key the balance is read from the session and the rows from
            // Constant.EKO_SETTLEMENTLIST, so both must already be filled when this key is
            // reported.
            if (key.equals("SETTLEMENT")) {
                settlement_bal.setText(session.getEKOST_Bal_STR());
                setAdapter();
            } else if (key.equals("SUCCESS")) {

                new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(key)
                        .setContentText(msg)
                        .show();
            } else if (key.equals("FAILED")) {

                new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(key)
                        .setContentText(msg)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // Reopens the add form after a failure; it comes back prefilled
                                // because the submit handler saved the typed values before
                                // sending.
                                AddAccountDialog();
                            }
                        })
                        .show();
            } else if (key.equals("ELSE")) {
                // ELSE and ERROR both show the message sent with the key under the generic oops
                // title.
                new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (key.equals("ERROR")) {
                new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                // Any unrecognized key shows the fixed server error text instead of msg.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The isShowing check lets a second request call showDialog while the spinner is already
        // up without showing it twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Guarded the same way, so onStatus can hide the dialog on every result, even those from
        // requests started without it.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;

            // Each successful list response builds a new adapter over Constant.EKO_SETTLEMENTLIST
            // and replaces the earlier touch listener with one whose handlers do nothing.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapterSocial = new EkoSettlementAdapter(EkoSettlementActivity.this, Constant.EKO_SETTLEMENTLIST);
            // Row size does not depend on the adapter contents, so the RecyclerView can skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);
            // Removes the listener added on the previous refresh; without this, each reload would
            // stack another one on the same RecyclerView.
            if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always closes this screen.
        finish();
    }

    /**
     * Builds a new add-account dialog each time it is called, fills it from the last submitted
     * values, and wires its search icon to the bank picker.
     */
    public final void AddAccountDialog() {

        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only Cancel or a valid submit closes the form.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);

            TextView title = dialog.findViewById(R.id.title);

            final EditText ac_no = dialog.findViewById(R.id.ac_no);
            ac_no.setText(typeacno);
            // Moves the cursor to the end of the prefilled text; the bank and IFSC fields below do
            // the same.
            ac_no.setSelection(ac_no.length());

            final TextView errorac_no = dialog.findViewById(R.id.errorac_no);

            // Stored in fields rather than locals so the bank picker's item click can write the
            // chosen bank name into this dialog.
            bank = dialog.findViewById(R.id.input_bank);
            bank.setText(typebank);
            bank.setSelection(bank.length());

            ifsc = dialog.findViewById(R.id.ifsc);
            ifsc.setText(typeifsc);
            ifsc.setSelection(ifsc.length());

            final TextView errorifsc = dialog.findViewById(R.id.errorifsc);

            ImageView search = dialog.findViewById(R.id.search);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

                    // Each field's error label is set on its own, so both empty-field messages can
                    // show at once; trimming means an all-blank entry counts as empty.
                    if (ac_no.getText().toString().trim().length() < 1) {
                        errorac_no.setVisibility(View.VISIBLE);
                    } else {
                        errorac_no.setVisibility(View.GONE);
                    }
                    if (ifsc.getText().toString().trim().length() < 1) {
                        errorifsc.setVisibility(View.VISIBLE);
                    } else {
                        errorifsc.setVisibility(View.GONE);
                    }

                    // Sends only when both fields are non-empty and a bank was picked; if bank_id
                    // is still empty the dialog stays open and nothing is sent.
                    if (ac_no.getText().toString().trim().length() > 0 && ifsc.getText().toString().trim().length() > 0 && bank_id.length() > 0) {
                        dialog.dismiss();

                        // Saved before the request so a FAILED result can reopen the form with
                        // these values.
                        typeacno = ac_no.getText().toString().trim();
                        typebank = bank.getText().toString().trim();
                        typeifsc = ifsc.getText().toString().trim();

                        AddSettlement(ac_no.getText().toString().trim(), ifsc.getText().toString().trim(), bank_id);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the name list from Constant.BANKIFSC_LIST each call; if that list is null or empty
     * the result is an empty list.
     */
    private void getBankArray() {
        ifsclist = new ArrayList<>();

        if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
            for (int i = 0; i < Constant.BANKIFSC_LIST.size(); i++) {
                // Inserting at index i is the same as appending here, since i always equals the
                // current size.
                ifsclist.add(i, Constant.BANKIFSC_LIST.get(i).getBank_Name());
            }
        }
    }

    /**
     * Opens the bank picker: a searchable list of bank names whose item click sets the bank field,
     * bank_id and the bank-code label from the matching entry of Constant.BANKIFSC_LIST.
     */
    public void createCustomDialog(Context pass) {
        try {
            View view = View.inflate(pass, R.layout.abc_dialog, null);
            getBankArray();

            ifsc_select = view.findViewById(R.id.ifsc_select);

            lv = (ListView) view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(pass, android.R.layout.simple_list_item_1, ifsclist);

            // Filter the bank list as the user types
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                // Only onTextChanged does work; the other two callbacks are left empty.
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before,
                                          int count) {
                    // Empty query: show the full list
                    if (s.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, ifsclist));
                    }
                    else {
                        // Each keystroke filters a freshly rebuilt full list, so deleting
                        // characters widens the results again. Example with names North Bank, East
                        // Union and West Bank: the query BANK becomes bank, North Bank and West
                        // Bank match, and the list shows those two rows.
                        getBankArray();
                        ArrayList<String> templist = new ArrayList<>(ifsclist.size());
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < ifsclist.size(); i++) {
                            final String text = ifsclist.get(i);
                            if (text.toLowerCase().contains(query)) {
                                templist.add(text);
                            }

                        }
                        ifsclist.clear();
                        // ifsclist now holds exactly the rows on screen, which the item click
                        // relies on when it reads ifsclist.get(i).
                        ifsclist = templist;
                        lv.setAdapter(new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, ifsclist));
                    }

                    stringArrayAdapter.notifyDataSetChanged();
                }
            });
            lv.setAdapter(stringArrayAdapter);
            // Maps the tapped row back to a bank by comparing names; the first entry with an equal
            // name wins, so duplicate names always resolve to the earliest one.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
                        for (int j = 0; j < Constant.BANKIFSC_LIST.size(); j++) {
                            if (Constant.BANKIFSC_LIST.get(j).getBank_Name().equals(ifsclist.get(i))) {
                                bank.setText(Constant.BANKIFSC_LIST.get(j).getBank_Name());
                                // bank_id is the value AddAccountDialog's submit checks for and
                                // sends; it stays set until another bank is picked.
                                bank_id = Constant.BANKIFSC_LIST.get(j).getBank_id();
                                ifsc_select.setText(Constant.BANKIFSC_LIST.get(j).getBank_code());
                                break;
                            }
                        }
                    }
                }
            });


            // The choice is applied when a row is tapped, so both buttons just close the picker
            // and Cancel does not undo it; AlertDialog buttons close the dialog by themselves.
            builder = new AlertDialog.Builder(pass)
                    .setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }

                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Code to request Location Permission
    private boolean checkPermissions() {
        // Checks only fine location, the same single permission requestPermissions asks for.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // The rationale snackbar stays until the user acts, and its OK action starts the same
            // permission request as the other branch.
            Snackbar.make(
                    findViewById(R.id.coordinator),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // Results for other request codes are passed to super and otherwise ignored.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.

                boolean status = Common.isLocationEnabled(CONTEXT);
                if (!status) {
                    showSettingDialog();
                }
            } else {
                // Permission denied: notify the user via a SnackBar with a link to the app settings.
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a package: URI so the details settings screen opens for
                                // the named package.
                                Uri uri = Uri.fromParts("package",
                                        "com.elledor", null);
                                intent.setData(uri);
                                // Needed to start the settings screen as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Checks whether device settings meet a high-accuracy request with a 10000 ms interval and a
     * 5000 ms fastest interval. If they do, it starts updates on the bound service; if not and the
     * error can be resolved, it shows the system prompt, whose answer arrives in onActivityResult.
     */
    private void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(EkoSettlementActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is read as an ApiException to get its status code; only
                            // RESOLUTION_REQUIRED is handled, and any other code leaves location
                            // off with no message.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system prompt to turn location on; the result
                                        // comes back to onActivityResult with
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(EkoSettlementActivity.this,
                                                REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            try {
                switch (resultCode) {
                    case RESULT_OK:
                        // The user turned location on from the prompt, so updates start on the
                        // bound service.
                        mService.requestLocationUpdates();
                        break;
                    case RESULT_CANCELED:
                        // After a refusal the switch is checked again, and while it stays off the
                        // prompt comes back.
                        boolean status = Common.isLocationEnabled(CONTEXT);
                        if (!status) {
                            showSettingDialog();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Connection to the location updates service
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on LocationUpdatesService returning its LocalBinder from onBind,
            // which holds for a local bind in the same process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process stops unexpectedly, not on unbindService; after it,
            // mService is null and onRestart will bind again.
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Binds again only when no connection is held, which avoids a second binding for the same
        // connection.
        if (!mBound) {
            bindService(new Intent(EkoSettlementActivity.this, LocationUpdatesService.class),
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The service is bound again in onRestart when the activity comes back from the stopped
        // state.
        if (mBound) {
            // Unbinding here and rebinding in onRestart keeps the service bound only while the
            // activity is visible.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the shared slot only if it still points here, so a newer instance that has
        // already registered is not wiped out.
        if (AppConfig.DELETELISTENER == this) {
            AppConfig.DELETELISTENER = null;
        }
        super.onDestroy();
    }
}

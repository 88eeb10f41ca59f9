/*
 * Shows the user's payment requests in a list that can be refreshed by swiping and narrowed with a
 * search bar. onCreate wires the views and calls getRequest, which posts the session API token to
 * the payment request list URL with this activity as the RequestListener. The reply arrives in
 * onStatus, which stops the progress dialog and spinner and, on success, rebuilds the list in
 * setAdapter from Constant.REQUESTS. onDelete, reached through the DeleteListener given to the
 * adapter, reloads the list the same way. Each change in the search field is lowercased and passed
 * to the adapter's filter.
 */
package com.elledor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.RequestsAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.RequestsListRequest;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, DeleteListener {
    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    /**
     * Both listener fields hold this activity, so the request manager and the adapter call back
     * into onStatus and onDelete here.
     */
    public RequestListener requestListener;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RequestsAdapter adapterSocial;
    public static long BACK_PRESS;
    public DeleteListener deleteListener;
    /**
     * Activity context used for network checks, dialogs and the request manager; it is set in
     * onCreate before the first getRequest reads it.
     */
    public Context CONTEXT;
    private RecyclerView.OnItemTouchListener touchListener;
    private TextWatcher searchWatcher;

    // SwipeRefreshLayout
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // the search field; the same mode is applied again when the search bar is closed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        // This SessionManager, built on the activity, only adjusts the window for display cutouts;
        // the one built on the application context below supplies the API token.
        SessionManager sessionManager = new SessionManager(UserPaymentRequestActivity.this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = UserPaymentRequestActivity.this;
        deleteListener = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);

        // The dialog must exist before getRequest runs, because a true dialog argument shows it at
        // once.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // The first load passes the shared static AppConfig.SHOW_DIALOG flag, so the dialog
        // appears only if that flag is true at this moment; setAdapter here sets it true and
        // AccountAdapter paging can set it false.
        getRequest(AppConfig.SHOW_DIALOG);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh passes the constant AppConfig.SHOW_DIALOG_FALSE rather
                    // than the shared flag; onStatus stops the swipe spinner when the reply comes.
                    getRequest(AppConfig.SHOW_DIALOG_FALSE);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onDelete(String id, String requestid, String searchKey) {
        // The deleted row's id, request id and search key are ignored; the whole list is fetched
        // again and rebuilt through onStatus.
        getRequest(AppConfig.SHOW_DIALOG);
    }


    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.search_btn) {
                SEARCH_BAR.setVisibility(View.VISIBLE);

            } else if (i == R.id.search_x) {
                SEARCH_BAR.setVisibility(View.GONE);

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Failures while hiding the keyboard are ignored so the field is still cleared
                    // below.
                    imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                } catch (Exception ignored) {
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing the text fires the watcher set up in setAdapter, which calls the
                // adapter's filter with an empty string; before the first setAdapter no watcher is
                // attached and nothing is filtered.
                SEARCH_FIELD.setText("");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Requests the payment request list only when the network check passes; when it fails, the
     * swipe spinner is stopped, a warning is shown, and neither a request nor the dialog is
     * started.
     */
    public void getRequest(boolean dialog) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                if (dialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The outcome is reported to onStatus through requestListener; getRequest itself
                // does not touch the list.
                RequestsListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PAYMENTREQUEST_LIST_URL, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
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

    @Override
    public void onStatus(String status, String message) {
        try {
            // The dialog and spinner are stopped before the status is checked, so they end for
            // every outcome, including a null status whose equals call throws into the catch
            // below.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);

            // "REQ" and "ELSE" both rebuild the list from Constant.REQUESTS; "ERROR" shows the
            // message from the reply, and any other status shows the generic server warning.
            if (status.equals("REQ")) {
                setAdapter();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                setAdapter();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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


    /**
     * The isShowing checks here and in hideDialog keep repeated calls from showing or dismissing
     * the same dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Each call builds a new adapter and replaces the previous touch listener and text watcher. The
     * watcher reads the adapterSocial field when text changes, so it filters whichever adapter is
     * current.
     */
    public void setAdapter() {
        try {
            // Setting the shared flag true makes later getRequest(AppConfig.SHOW_DIALOG) calls,
            // such as the reload in onDelete, show the dialog; AccountAdapter also reads and
            // clears this flag to gate its paging.
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            adapterSocial = new RequestsAdapter(UserPaymentRequestActivity.this, Constant.REQUESTS, deleteListener);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);

            if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // The field is looked up again although onCreate already set it; the same view comes
            // back, so the removal below finds the watcher added on the previous call.
            SEARCH_FIELD = findViewById(R.id.search_field);
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // filter recycler view when text is changed
                    adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}

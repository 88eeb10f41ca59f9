/*
 * Screen for looking up transactions by a typed value and listing the results, with a separate
 * search bar that filters the shown list locally. onCreate wires up the views and sends all three
 * buttons to onClick. The submit button passes through validateNumber and then loadTrans, which
 * shows a blocking progress dialog and sends the session's API token and the typed value to the
 * transaction endpoint, with this activity as the listener. The reply arrives in onStatus, which
 * closes the dialog and either rebuilds the list through setAdapter or shows a warning. The
 * touchListener and searchWatcher fields keep the last registered listeners, so each new result
 * set replaces them instead of adding more.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.adapter.TransactionAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.TransactionListRequest;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionActivity extends AppCompatActivity implements OnClickListener, RequestListener {

    public static final String TAG = "TransactionActivity";
    public static long BACK_PRESS;
    /**
     * Last item touch listener added by setAdapter. It is kept so the next call can remove it
     * before adding a new one; without that, each search would leave another listener on the
     * RecyclerView.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Last watcher put on SEARCH_FIELD by setAdapter. It is kept for the same reason: repeated
     * searches replace it instead of adding filter callbacks.
     */
    private TextWatcher searchWatcher;
    public EditText search_trans;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public TransactionAdapter adapterSocial;
    public EditText inputDate1, inputDate2;
    public TextInputLayout inputLayoutDate1, inputLayoutDate2;
    public DatePicker picker;
    public int yyyy, mm, dd;
    public Calendar calendar;
    public SimpleDateFormat dateFormatter;
    /**
     * Set to this activity in onCreate and passed to TransactionListRequest, so server replies
     * come back through onStatus.
     */
    public RequestListener requestListener;
    public Intent intent;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        SessionManager session_ = new SessionManager(TransactionActivity.this);
        session_.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;

        requestListener = this;
        session = new SessionManager(CONTEXT);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_trans));
        setSupportActionBar(toolbar);
        // The lint suppression on onCreate covers this older getDrawable(int) call.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        // All three buttons share onClick, which tells them apart by view id.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);
        search_trans = findViewById(R.id.search_trans);
        // The dialog cannot be cancelled by the user, so it stays up until hideDialog runs from
        // onStatus.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        findViewById(R.id.search_btn1).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    // Only reveals the local filter bar; no request is sent.
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_btn1:
                    try {
                        // Blank input fails here with a warning, and nothing is sent. The keyboard
                        // mode below is still reset in either case.
                        if (validateNumber()) {
                            // The trimmed text is sent, e.g. "  1234 " goes out as "1234". The
                            // field is then cleared, ready for the next lookup.
                            loadTrans(search_trans.getText().toString().trim());
                            search_trans.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // If no view has focus, getCurrentFocus returns null and the exception
                            // goes to the catch below. By then the request has already been made.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        // Nested so that a failure while clearing the field or logging is still
                        // recorded, not thrown out of the click handler.
                        try {
                            search_trans.setText("");
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        } catch (Exception e1) {
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e1);
                            e1.printStackTrace();
                        }
                    }
                    break;
                case R.id.search_x:
                    // Closing the bar also clears SEARCH_FIELD. Once setAdapter has registered its
                    // watcher, that setText fires afterTextChanged with "", which resets the
                    // adapter's filter.
                    SEARCH_BAR.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm_ = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm_.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    SEARCH_FIELD.setText("");
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts any text that is non-empty after trimming; no numeric check is made. For example, "
     * " gives false and shows a warning, while "abc" gives true. Any exception also gives false.
     */
    private boolean validateNumber() {
        try {
            String text = search_trans.getText().toString().trim();
            if (text.length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search))
                        .show();

                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void loadTrans(String num) {
        try {
            // When the check fails, only a warning is shown: no progress dialog and no request.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // Request body: the user's API token from the session, the search value under
                // AppConfig.MN, and the response format.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, num);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The progress dialog shown above stays up until the reply reaches onStatus.
                TransactionListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.TRANSACTION_URL, params);
            } else {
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
            // Runs before the status checks, so the progress dialog closes for every outcome,
            // including an exception thrown by the checks below.
            hideDialog();
            // "TRANS" builds the list. "ELSE" and "ERROR" show the message that came back. Any
            // other status shows the generic server string. A null status throws and is only
            // logged.
            if (status.equals("TRANS")) {
                setAdapter();
            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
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
     * The isShowing check prevents showing the same dialog twice when lookups repeat.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes the call harmless if the dialog is already closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Called after each successful reply. It rebuilds the adapter and listeners from scratch
     * rather than updating the existing ones.
     */
    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // A new adapter is built each time from Constant.TRANS, so the list shows whatever
            // that holds when the reply arrives.
            adapterSocial = new TransactionAdapter(CONTEXT, Constant.TRANS);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);

            // Removes the listener from the previous call before attaching the new one, so each
            // result set has exactly one touch listener.
            if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT,
                    recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            SEARCH_FIELD = findViewById(R.id.search_field);
            // Same replacement rule as the touch listener: at most one watcher filters the list.
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapterSocial field, so it always filters the newest adapter. Text
                    // is lower-cased with the default locale, e.g. "ABC" is passed as "abc".
                    adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}

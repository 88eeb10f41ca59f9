/*
 * Shows a fund transfer statement for a chosen date range and switches between two report sources,
 * "main" and "dmr", tracked in REP_SWAP. The date spinner, the two date pickers, swipe-to-refresh
 * and the swap button all set the inputDate1 and inputDate2 texts, check them, and then call
 * loadHistory. loadHistory sends the dates with the session token through FundTransferRequest,
 * choosing the URL by REP_SWAP. The reply comes back to onStatus, and a "FUND" status rebuilds the
 * list in setAdapter. The search field filters whichever adapter matches the current REP_SWAP, so
 * the mode, the date texts and the adapters are state shared by every path.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.FundTransferAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.FundTransferRequest;
import com.elledor.utils.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler, as the RequestListener that gets server replies, and as the
 * HistoryListener passed to the adapter. Its two HistoryListener callbacks are left empty.
 */
public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener,RequestListener, HistoryListener {

    public static final String TAG = FundTransferActivity.class.getSimpleName();
    public static long BACK_PRESS;
    /**
     * Kept so that setAdapter can remove the previous touch listener before adding a new one,
     * because setAdapter runs again on every successful load.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Kept for the same reason as touchListener: without the removal, each reload would add one
     * more watcher to SEARCH_FIELD.
     */
    private TextWatcher searchWatcher;
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    public Context CONTEXT;
    public Toolbar toolbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public SessionManager session;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public HistoryListener historyListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FundTransferAdapter adapterSocial,dmradapterSocial;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public SimpleDateFormat dateFormatter;
    /**
     * Picker start values: day, zero-based month as Calendar.MONTH gives it, and year, for the
     * from-date (1) and the to-date (2). onCreate replaces the literal defaults with today before
     * any picker can open.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2022, DD2 = 1, MM2 = 1, YYYY2 = 2022;
    public Calendar calendar;
    public int dd;
    public int mm;
    public int yyyy;
    public TextView inputDate1, inputDate2;
    public Spinner date;
    /**
     * Holds the label last chosen in the spinner. The branches below compare it with exact English
     * strings, so the spinner entries must match them character for character.
     */
    public String select_date = "Today";
    public DatePicker picker;
    /**
     * Report mode. The shown code only ever assigns "main" or "dmr". It chooses the request URL,
     * the toolbar title, the button icon and which adapter field is built and filtered.
     */
    public String REP_SWAP = "main";
    public FloatingActionButton fab_report_swap;

    static {
        // Runs once when the class loads, before any instance exists. It lets AppCompat load
        // vector drawable resources, such as the icons set on the swap button.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FundTransferActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. requestFocus may later switch the
        // window to ALWAYS_VISIBLE when a date fails its check.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        // This SessionManager is built on the activity so it can apply display cutouts to this
        // window. The one kept in session is built on the application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(this.getWindow(), this.getWindow().getDecorView());
        CONTEXT = FundTransferActivity.this;
        requestListener = this;
        historyListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_FUND_TRANSFER_STATEMENT);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);

        // Not cancelable, so the user can't dismiss it while a request is running. onStatus hides
        // it when a reply arrives.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        calendar = Calendar.getInstance();
        // Both date pairs start at today, so a picker opened before any choice starts on the
        // current day.
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);
        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);
        // Both fields start as today formatted with AppConfig.DD_MM_YYYY. The same pattern is used
        // later to parse inputDate1 in setDateTwo, so the two must stay the same.
        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        date = findViewById(R.id.date);
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The custom date row is hidden for every choice and shown again only in the
                    // "Custom" branch.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(System.currentTimeMillis()));
                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Yesterday")) {
                        // Example: "Yesterday" moves c back one day and puts that same day in both
                        // fields, so the range covers a single day.
                        c.add(Calendar.DATE, -1);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 7 days")) {
                        // The range runs from seven days before now up to today. The 30 and 60 day
                        // branches below work the same way with a different offset.
                        c.add(Calendar.DATE, -7);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 30 days")) {
                        c.add(Calendar.DATE, -30);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 60 days")) {
                        c.add(Calendar.DATE, -60);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Custom")) {
                        // For "Custom" nothing is loaded here. setDateOne opens the from-date
                        // picker, that picker opens the to-date picker, and only the to-date
                        // callback starts a load.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        fab_report_swap = findViewById(R.id.report_swap);
        findViewById(R.id.report_swap).setOnClickListener(this);
        // The preference is stored as a string, so the button shows only when it equals "true"
        // exactly; any other value, or a missing value, hides the swap button.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When either date fails its check, no request is sent, and so no onStatus
                    // call would stop the spinner. That is why the refresh indicator is turned off
                    // here by hand.
                    if (validateDateOne()) {
                        if (validateDateTwo()) {
                            // Uses the current value of the static AppConfig.SHOW_DIALOG to decide
                            // whether the progress dialog appears. The shown code only ever sets
                            // it to true.
                            loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each case has its own try block, so a failure in one button's work is logged to Crashlytics
     * without reaching the outer handler.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    try {
                        // The search bar and the search button take turns being visible; search_x
                        // reverses this.
                        SEARCH_BAR.setVisibility(View.VISIBLE);
                        findViewById(R.id.search_btn).setVisibility(View.GONE);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_x:
                    try {
                        SEARCH_BAR.setVisibility(View.GONE);
                        findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception e) {
                            // keyboard may already be hidden
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Clearing the text fires the watcher from setAdapter with an empty
                        // string, so the current adapter is filtered with "" once a list exists.
                        SEARCH_FIELD.setText("");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon1:
                    try {
                        setDateOne();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon2:
                    try {
                        setDateTwo();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.report_swap:
                    try {
                        // Toggles the mode first and then reloads with the same dates. If a date
                        // fails its check, the mode, icon and title still change, but no new
                        // request is sent.
                        if (REP_SWAP.equals("main")) {
                            REP_SWAP = "dmr";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.MORE_DMR_FUND_TRANSFER_STATEMENT);

                        } else if (REP_SWAP.equals("dmr")) {
                            REP_SWAP = "main";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.MORE_FUND_TRANSFER_STATEMENT);
                        }
                        if (validateDateOne()) {
                            if (validateDateTwo()) {
                                loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                            }
                        }

                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception e) {
                            // keyboard may already be hidden
                        }
                    } catch (Exception e) {
                        // failures while swapping still fall through to hiding the keyboard mode below
                    }
                    // Runs whether or not the swap block threw, because its own try block is
                    // separate from the swap logic above.
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the from-date picker at YYYY1/MM1/DD1. After a date is set, it goes straight to the
     * to-date picker, so a range is always picked in that order.
     */
    private void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The picker's month is zero-based, so one is added before building an
                    // M/d/yyyy string for the legacy Date(String) constructor. For example,
                    // monthOfYear 0 gives a leading "1/". The result is then formatted back with
                    // AppConfig.DD_MM_YYYY.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth
                            + "/" + year);
                    inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;
                    setDateTwo();
                }
            }, YYYY1, MM1, DD1);
            // Future days can't be chosen as the from-date.
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the to-date picker. The days it allows run from the from-date in inputDate1 up to
     * today, and a chosen date starts a load when both fields pass their checks.
     */
    private void setDateTwo() {
        try {
            // If inputDate1 can't be parsed, minDate stays at the current time, and together with
            // the max below only today can be picked.
            long minDate = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth
                            + "/" + year);
                    inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;
                    if (validateDateOne()) {
                        if (validateDateTwo()) {
                            loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                        }
                    }
                }
            }, YYYY2, MM2, DD2);
            try {
                String sel_from_dt = inputDate1.getText().toString().trim();
                SimpleDateFormat sdfF2 = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                // Parses with the same AppConfig.DD_MM_YYYY pattern that wrote the text, so the
                // earliest allowed to-date is the chosen from-date.
                minDate = sdfF2.parse(sel_from_dt).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            toDatePickerDialog.getDatePicker().setMinDate(minDate);
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails on an empty field or when CommonsObjects.validationUtils rejects the text. On failure
     * the text turns red and takes focus; on success the color is reset to black. validateDateTwo
     * does the same for inputDate2.
     */
    private boolean validateDateOne() {

        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else if (!CommonsObjects.validationUtils.validate(inputDate1.getText().toString().trim())) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else {
            inputDate1.setTextColor(Color.BLACK);
        }
        return true;
    }

    private boolean validateDateTwo() {

        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else if (!CommonsObjects.validationUtils.validate(inputDate2.getText().toString().trim())) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else {
            inputDate2.setTextColor(Color.BLACK);
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // Only when focus is actually granted is the window switched to keep the keyboard
            // shown.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the network, optionally shows the progress dialog, then sends the token, paging
     * values, both dates and the response format. The result is not returned here; it arrives
     * later in onStatus through requestListener.
     */
    private void loadHistory(String offset_no, String rows_no, String from_date, String to_date, boolean show_dialog) {
        try {
            // Offline, no request is made. The refresh indicator is stopped and a warning is shown
            // instead, and the progress dialog is never opened.
            final boolean isConnected = CommonsObjects.networkCheck.checkNow(getApplicationContext());
            if (isConnected) {
                if (show_dialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.OFFSET, offset_no);
                jsonParams.put(AppConfig.ROWS, rows_no);
                jsonParams.put(AppConfig.DATE1, from_date);
                jsonParams.put(AppConfig.DATE2, to_date);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                // The "dmr" mode uses its own statement URL. Every other value of REP_SWAP,
                // including "main", uses the regular one.
                if (REP_SWAP.equals("dmr")) {
                    FundTransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMRFUND_TRANSFER_STATEMENT_URL, jsonParams);
                } else {
                    FundTransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.FUND_TRANSFER_STATEMENT_URL, jsonParams);
                }


            } else {
                swipeRefreshLayout.setRefreshing(false);
                // This local SweetAlertDialog has the same name as the progress dialog field, so
                // it hides that field here; the field itself is left as it was.
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles every server reply. The progress dialog and refresh indicator are cleared first,
     * whatever the status. Only "FUND" rebuilds the list; "ELSE" and "ERROR" show the server's
     * message, and any other status shows a generic server error string.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("FUND")) {
                setAdapter();
            } else if (status.equals("ELSE")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.server));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call twice in a row, as happens
     * when loads overlap.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onRefershlist(String status, String message, HistoryBean historyBean) {

    }

    /**
     * Called on each "FUND" reply, so the list gets a new adapter built with the current date
     * texts and REP_SWAP every time. Each mode keeps its own adapter field, so the search watcher
     * can pick the one that is on screen.
     */
    public void setAdapter() {
        try {
            // Sets the static flag back to true, so later swipe refreshes show the progress dialog
            // again.
            AppConfig.SHOW_DIALOG = true;
            RecyclerView mRecyclerView = findViewById(R.id.activity_listview);
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            if (REP_SWAP.equals("dmr")) {
                dmradapterSocial = new FundTransferAdapter(this, Constant.FUND_TRANSFER, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                mRecyclerView.setAdapter(dmradapterSocial);
            } else {
                adapterSocial = new FundTransferAdapter(this, Constant.FUND_TRANSFER, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                mRecyclerView.setAdapter(adapterSocial);
            }
            if (touchListener != null) mRecyclerView.removeOnItemTouchListener(touchListener);
            // The click and long-click callbacks are empty, so this listener does not react to
            // taps on list rows.
            mRecyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT, mRecyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Looks up the same view id that onCreate used, so this points to the same search
            // field.
            SEARCH_FIELD = findViewById(R.id.search_field);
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
                    // The query is lowercased with the device's default locale before it is passed
                    // to the adapter's filter.
                    String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                    // filter the adapter of the statement currently shown
                    FundTransferAdapter adapter = REP_SWAP.equals("dmr") ? dmradapterSocial : adapterSocial;
                    // Before the first successful load of a mode, its adapter field is null, so
                    // typing does nothing until a list exists.
                    if (adapter != null) {
                        adapter.filter(text);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onHistory(HistoryBean historyBean) {

    }

}

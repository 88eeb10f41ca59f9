/*
 * Shows a fund received statement for a chosen date range, with a floating button that switches
 * between a main and a dmr statement. The date spinner, the two date pickers, the swipe refresh
 * and the swap button all write the range into the two date text views and then call loadHistory.
 * loadHistory posts those dates to the URL for the current REP_SWAP value. The request manager
 * answers through onStatus, which on success calls setAdapter to build a fresh FundReceivedAdapter
 * from the same dates and mode. The date fields, REP_SWAP and the static AppConfig.SHOW_DIALOG
 * flag are the shared state that ties these steps together.
 */
package com.elledor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elledor.adapter.FundReceivedAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.FundReceivedRequest;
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
 * Acts as its own click listener, request callback target and history listener. CONTEXT,
 * requestListener and historyListener are self references set in onCreate, so onCreate must run
 * before any request or adapter is built.
 */
public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, HistoryListener {

    /**
     * Tag sent to Crashlytics before each recorded exception, so crash logs show which screen
     * failed.
     */
    public final static String TAG = FundReceivedActivity.class.getSimpleName();
    public static long BACK_PRESS;
    static {
        // Turns on vector drawables loaded from resources for the whole process, so the vector
        // icons used by the swap button can be inflated on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Start and end dates as separate day, month and year, used to preset the two pickers. Months
     * are zero based, as Calendar and DatePickerDialog use them, so 0 is January. onCreate
     * overwrites the starting values with today.
     */
    public int DD1 = 1;
    public int MM1 = 1;
    public int YYYY1 = 2022;
    public int DD2 = 1;
    public int MM2 = 1;
    public int YYYY2 = 2022;
    public TextView inputDate1, inputDate2;
    public int dd, mm, yyyy;
    public Calendar calendar;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public SimpleDateFormat dateFormatter;
    public DatePicker picker;

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Snackbar snackbar;
    public EditText SEARCH_FIELD;
    public LinearLayout SEARCH_BAR;
    public FundReceivedAdapter adapterSocial, dmradapterSocial;
    public RequestListener requestListener;
    public HistoryListener historyListener;
    public Context CONTEXT;
    /**
     * Label of the last chosen spinner entry. The range logic compares it against fixed English
     * labels, so the spinner entries must match those strings exactly.
     */
    public String select_date = "Today";

    public Spinner date;

    // "main" or "dmr": which fund received statement is shown
    public String REP_SWAP = "main";
    public FloatingActionButton fab_report_swap;

    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    /**
     * Set once setAdapter has attached the touch listener and the search text watcher. It keeps
     * later calls from stacking duplicate listeners on the same views.
     */
    private boolean listenersAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens. requestFocus can later switch it
        // to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        new SessionManager(FundReceivedActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = FundReceivedActivity.this;
        requestListener = this;
        historyListener = this;

        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_FUND_RECEIVED_STATEMENT);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);


        // One shared progress dialog for all requests. It cannot be cancelled by the user, so it
        // closes only through hideDialog in onStatus.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        calendar = Calendar.getInstance();
        // Presets both picker dates to today. MONTH comes back zero based, which is the form
        // DatePickerDialog expects.
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);

        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);
        // Both shown dates start as today, formatted with the same pattern that the pickers and
        // setDateTwo use for parsing.
        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        date = findViewById(R.id.date);
        // Android delivers the initial spinner selection to this listener as well, so it can issue
        // the screen's first request. Each preset range rewrites both date fields and then loads
        // from the first offset.
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Hides the manual date row for every preset. Only the Custom branch shows it
                    // again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(System.currentTimeMillis()));
                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        // Forces the progress dialog on for preset changes, whatever an earlier
                        // step left in the shared flag.
                        AppConfig.SHOW_DIALOG = true;
                        // Both ends fall on the same day, today.
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Yesterday")) {
                        cal.add(Calendar.DATE, -1);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 7 days")) {
                        // Example for Last 7 days: if today is the 10th, cal moves to the 3rd. The
                        // range is then the 3rd to the 10th, so today is included as well as the
                        // seven days before it. The 30 and 60 day branches work the same way.
                        cal.add(Calendar.DATE, -7);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 30 days")) {
                        cal.add(Calendar.DATE, -30);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Last 60 days")) {
                        cal.add(Calendar.DATE, -60);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    } else if (select_date.equals("Custom")) {
                        // Custom shows the date row and resets both ends to today. It then opens
                        // the start picker, which in turn opens the end picker; no request is sent
                        // until the end date is set.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();
                    }
                } catch (Exception e) {
                    // Any failure in the range logic is logged and recorded, so a bad selection
                    // leaves the old list on screen instead of closing the screen.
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

        // The swap button appears only when the session preference holds the exact string "true".
        // Any other value, including a different case, keeps it hidden and leaves the screen in
        // main mode.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }

        try {
            // Pull to refresh reloads the range now shown. If either date fails validation, the
            // spinner is stopped right away, because no request will be sent and onStatus would
            // never clear it.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateDateOne() && validateDateTwo()) {
                        // Uses the shared SHOW_DIALOG flag, so whether a progress dialog shows on
                        // top of the refresh spinner depends on what the last preset or setAdapter
                        // call set.
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    try {
                        // Swaps the search button for the search bar. Filtering starts only once
                        // setAdapter has attached its text watcher.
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
                            // Hiding the keyboard is best effort, so a failure here does not stop
                            // the bar from closing.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception ignored) {

                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Clearing the field fires the text watcher with an empty string. This
                        // resets the current adapter's filter, so closing search restores the full
                        // list.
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
                        // Toggles between the two modes and updates the icon and title to match.
                        // The reload below then picks the URL and adapter field from the new
                        // REP_SWAP value.
                        if (REP_SWAP.equals("main")) {
                            REP_SWAP = "dmr";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.MORE_DMR_FUND_RECEIVED_STATEMENT);
                        } else if (REP_SWAP.equals("dmr")) {
                            REP_SWAP = "main";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.MORE_FUND_RECEIVED_STATEMENT);
                        }

                        // Reloads only if both shown dates pass validation. Otherwise the mode and
                        // title change while the old list stays on screen.
                        if (validateDateOne() && validateDateTwo()) {
                            loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                        }

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception ignored) {

                        }
                    } catch (Exception ignored) {

                    }

                    try {
                        // Sets the soft input mode back to hidden, because a failed validation may
                        // have switched it to always visible through requestFocus.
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

    private void setDateOne() {
        try {
            // Opens the start date picker, preset to the stored start date, with no date later
            // than now allowed.
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker month is zero based, so one is added before building an M/d/yyyy
                    // string for the Date string constructor. For example, year 2023, month 0 and
                    // day 5 give "1/5/2023", which is January 5.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY1 = year;
                    MM1 = month;
                    DD1 = dayOfMonth;
                    // Picking a start date leads straight to the end date picker, so the range is
                    // always completed in start then end order.
                    setDateTwo();
                }
            }, YYYY1, MM1, DD1);
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void setDateTwo() {
        try {
            // Fallback lower bound if the start field cannot be parsed. In that case both bounds
            // are now, and only today can be picked.
            long minDate = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Same zero based month adjustment as the start picker.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY2 = year;
                    MM2 = month;
                    DD2 = dayOfMonth;
                    // A completed custom range is loaded at once, but only if both fields
                    // validate.
                    if (validateDateOne() && validateDateTwo()) {
                        loadHistory(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
                    }
                }
            }, YYYY2, MM2, DD2);
            // The end date cannot be before the chosen start date
            try {
                String date1 = inputDate1.getText().toString().trim();
                // Parses the start field with the same pattern used to write it, so the end picker
                // cannot go before the chosen start date.
                Date mDate1 = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).parse(date1);
                minDate = mDate1.getTime();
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
     * Fails if the start field is empty or is rejected by the shared validator. On failure it
     * turns the text red and moves focus to it; on success it resets the colour to black. The end
     * date check below follows the same rules for the other field.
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

    /**
     * Shows the keyboard only when the view actually took focus. onClick resets this mode to
     * hidden after a swap.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends one page request. OFFSET and ROWS are passed through as strings, and both dates as
     * shown text. Nothing is sent when the network check fails.
     */
    public final void loadHistory(final String OFFSET, final String ROWS, final String DATE1, final String DATE2, boolean show_dialog) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (show_dialog) {
                    // The dialog opened here is closed only by onStatus, so every request sent
                    // must lead to a callback there.
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> params = new HashMap<>();
                // The request carries the session API token, the page bounds, both dates and a
                // JSON format flag.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, OFFSET);
                params.put(AppConfig.ROWS, ROWS);
                params.put(AppConfig.DATE1, DATE1);
                params.put(AppConfig.DATE2, DATE2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Any REP_SWAP value other than "dmr" uses the main statement URL.
                if (REP_SWAP.equals("dmr")) {
                    FundReceivedRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DMRFUND_RECEIVED_STATEMENT_URL, params);
                } else {
                    FundReceivedRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.FUND_RECEIVED_STATEMENT_URL, params);
                }
            } else {
                // With no connection the refresh spinner is stopped here, because no callback will
                // arrive to stop it.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(FundReceivedActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles every request outcome. The progress dialog and refresh spinner are cleared before
     * the status is read, so they close even if the status is null and the comparison throws.
     */
    @Override
    public void onStatus(String valid, String message) {
        try {
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            // "FUND" means success and rebuilds the list. "ELSE" and "ERROR" show the server's
            // message. Any other status shows a generic server error string.
            if (valid.equals("FUND")) {
                setAdapter();
            } else if (valid.equals("ELSE")) {
                new SweetAlertDialog(FundReceivedActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (valid.equals("ERROR")) {
                new SweetAlertDialog(FundReceivedActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(FundReceivedActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guards against showing or dismissing the shared dialog twice. This matters because several
     * triggers can overlap.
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

    @Override
    public void onHistory(HistoryBean activHistoryBean) {

    }

    @Override
    public void onRefershlist(String mLoadingStatus, String mComingStatus, HistoryBean activHistoryBean) {

    }

    /**
     * Builds a new layout manager and adapter each time, passing the current dates and mode. Each
     * mode keeps its own adapter field, so the text watcher can pick the adapter that matches the
     * mode currently shown.
     */
    public void setAdapter() {
        try {
            // Turns the progress dialog back on for later refreshes and swaps, which read this
            // shared flag.
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (REP_SWAP.equals("dmr")) {
                dmradapterSocial = new FundReceivedAdapter(FundReceivedActivity.this, Constant.FUND_RECEIVED, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                recyclerView.setAdapter(dmradapterSocial);
            } else {
                adapterSocial = new FundReceivedAdapter(FundReceivedActivity.this, Constant.FUND_RECEIVED, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                recyclerView.setAdapter(adapterSocial);
            }
            // The RecyclerView and search field are the same views on every call, so their
            // listeners are added only the first time. Otherwise each reload would add another
            // filter callback.
            if (listenersAdded) {
                return;
            }
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    // Filters whichever adapter belongs to the current mode, using lower case text
                    // in the default locale. If that mode has not loaded yet, its field is null
                    // and the text change is ignored.
                    FundReceivedAdapter adapter = REP_SWAP.equals("dmr") ? dmradapterSocial : adapterSocial;
                    if (adapter != null) {
                        adapter.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Set only after both listeners are attached. If an exception stops the setup partway,
            // the next call attaches the listeners again.
            listenersAdded = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

/*
 * Shows a server-fetched transaction history list, with a second report type chosen by REP_SWAP.
 * The date and status spinners, the date pickers, the search icon, swipe-to-refresh, the swap
 * button and onHistory all lead to loadHistory. loadHistory builds one parameter map and sends it
 * through either DMRHistoryListRequest or HistoryListRequest, passing this activity as the
 * listener. onStatus hides the progress dialog and, for "HISTORY", calls setAdapter, which
 * rebuilds the RecyclerView adapter and reattaches the search filter. The text of inputDate1 and
 * inputDate2, select_status and REP_SWAP are the shared state that every reload reads, so they
 * must be set before loadHistory runs.
 */
package com.elledor.activity;

import static com.elledor.config.AppConfig.API_TOKEN;
import static com.elledor.config.AppConfig.DATE1;
import static com.elledor.config.AppConfig.DATE2;
import static com.elledor.config.AppConfig.DD_MM_YYYY;
import static com.elledor.config.AppConfig.DMRHISTORY_URL;
import static com.elledor.config.AppConfig.FORMAT;
import static com.elledor.config.AppConfig.HISTORY_URL;
import static com.elledor.config.AppConfig.JSON;
import static com.elledor.config.AppConfig.MN;
import static com.elledor.config.AppConfig.OFFSET;
import static com.elledor.config.AppConfig.OFFSET_NO;
import static com.elledor.config.AppConfig.PLEASEWAIT;
import static com.elledor.config.AppConfig.ROWS;
import static com.elledor.config.AppConfig.ROWS_NO;
import static com.elledor.config.AppConfig.SHOW_DIALOG;
import static com.elledor.config.AppConfig.STATUS;
import static com.elledor.config.CommonsObjects.networkCheck;
import static com.elledor.config.CommonsObjects.validationUtils;
import static com.elledor.utils.Constant.DMRHISTORY;
import static com.elledor.utils.Constant.HISTORY;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.DMRHistoryAdapter;
import com.elledor.adapter.HistoryAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.DMRHistoryListRequest;
import com.elledor.requestmanager.HistoryListRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click listener, RequestListener and HistoryListener. onCreate sets
 * requestListener and historyListener to this instance, and they are handed to the request classes
 * and to the adapters built in setAdapter.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, HistoryListener {

    public static final String TAG = "HistoryActivity";
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public Intent intent;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    public HistoryAdapter adapterSocial;
    public DMRHistoryAdapter dmradapterSocial;
    public SessionManager session;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RequestListener requestListener;
    public HistoryListener historyListener;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD, inputnumber;
    public FloatingActionButton fab_report_swap;
    public static long BACK_PRESS;
    public int mm, dd, yyyy;
    /**
     * The defaults match spinner labels that are compared elsewhere. "Select Status" is the
     * placeholder that loadHistory turns into an empty STATUS parameter. select_date is replaced
     * by whichever label the date spinner reports.
     */
    public String select_date = "Today", select_status = "Select Status";

    public Spinner date, status;
    public TextView inputDate1, inputDate2;
    public DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    public Calendar calendar;
    public DatePicker picker;
    /**
     * Day, zero-based month (as Calendar.MONTH and DatePicker use) and year that seed the
     * from-date picker. onCreate replaces these defaults with today, and each pick is stored back
     * here, so reopening the picker starts on the last chosen day.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2022;
    /**
     * Same role as DD1/MM1/YYYY1, but for the to-date picker opened by setDateTwo.
     */
    public int DD2 = 1, MM2 = 1, YYYY2 = 2022;
    public SimpleDateFormat dateFormatter;

    /**
     * Report mode. "main" uses HISTORY_URL, HistoryAdapter and the transaction-reports title;
     * "dmr" uses DMRHISTORY_URL, DMRHistoryAdapter and the DMR title. Only the report_swap click
     * changes it, while loadHistory, setAdapter and the search watcher all branch on its current
     * value.
     */
    public String REP_SWAP = "main";

    /**
     * Kept so setAdapter can detach the previous touch listener before adding a new one; otherwise
     * every reload would stack another listener on the same RecyclerView.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    /**
     * Kept for the same reason as itemTouchListener: setAdapter removes the old watcher first, so
     * one edit never runs several stale filters.
     */
    private TextWatcher searchWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden. Several click paths reset this mode again after
        // requestFocus may have switched it to ALWAYS_VISIBLE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);

        new SessionManager(HistoryActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = HistoryActivity.this;
        // Both listener fields point at this activity, so the request classes and the adapters
        // call back into the same instance.
        requestListener = this;
        historyListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_TRANSACTION_REPORTS);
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

        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);


        // Progressbar initialization
        pDialog = new ProgressDialog(CONTEXT);
        // A non-cancelable dialog can't be dismissed by the user; hideDialog, called from
        // onStatus, is what closes it.
        pDialog.setCancelable(false);

        //Date
        calendar = Calendar.getInstance();
        // Both pickers are seeded from one Calendar reading, so they open on today's day,
        // zero-based month and year.
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);
        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);
        // Both range fields start as today's date in DD_MM_YYYY format. Every load reads its range
        // from these TextViews, never from the DD/MM/YYYY int fields.
        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        date = findViewById(R.id.date);
        // There is no explicit first load in onCreate. Loads come from this listener, including
        // when Spinner reports its initial item. Each preset label rewrites the two date fields
        // and reloads; "Custom" instead opens the pickers.
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The custom range section is hidden first; only the "Custom" branch shows it
                    // again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(System.currentTimeMillis()));
                    // The label text drives the branch, so the strings below must match the
                    // spinner entries exactly. A label that matches none of them changes nothing
                    // and loads nothing.
                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        // SHOW_DIALOG is a static field in AppConfig, shared beyond this activity.
                        // Setting it true makes this load show the progress dialog.
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else if (select_date.equals("Yesterday")) {
                        // Both fields get the same day, so Yesterday is a single-day range.
                        c.add(Calendar.DAY_OF_MONTH, -1);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else if (select_date.equals("Last 7 days")) {
                        // The from-date moves back seven days from now while the to-date stays
                        // today. For example, on the 10th of a month the fields show the 3rd and
                        // the 10th. The 30-day and 60-day branches work the same way.
                        c.add(Calendar.DAY_OF_MONTH, -7);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else if (select_date.equals("Last 30 days")) {
                        c.add(Calendar.DAY_OF_MONTH, -30);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else if (select_date.equals("Last 60 days")) {
                        c.add(Calendar.DAY_OF_MONTH, -60);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else if (select_date.equals("Custom")) {
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();
                    }
                } catch (Exception e) {
                    // Failures are logged to Crashlytics with the TAG and swallowed, so a bad
                    // selection leaves the previous list on screen.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputnumber = (EditText) findViewById(R.id.inputnumber);
        status = findViewById(R.id.status);
        // Status changes reload with the current date range and an empty MN.
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    select_status = status.getSelectedItem().toString();
                    // The placeholder is skipped, so the status spinner's initial report does not
                    // add a second load. Choosing the placeholder again after a real status also
                    // does not reload.
                    if (!select_status.equals("Select Status")) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    }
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


        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        //Report Swap
        fab_report_swap = findViewById(R.id.report_swap);
        findViewById(R.id.report_swap).setOnClickListener(this);
        // The preference is compared as the string "true". When the button is hidden, the user
        // can't leave the "main" report.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }

        // Load Data from Server
        try {
            // Pull-to-refresh reloads the first page only when both date fields validate.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateDateOne() && validateDateTwo()) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    } else {
                        // No request is sent on this path, so nothing else would stop the refresh
                        // spinner; it is stopped here.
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
    public void onClick(View menuItem) {
        try {
            switch (menuItem.getId()) {

                case R.id.date_icon1:
                    setDateOne();
                    break;

                case R.id.date_icon2:
                    setDateTwo();
                    break;

                case R.id.icon_search:
                    try {
                        // The search icon and the swap button are the only loads that send
                        // inputnumber as the MN filter. The spinners, pickers, refresh and
                        // onHistory all send an empty MN.
                        if (validateDateOne() && validateDateTwo()) {
                            loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputnumber.getText().toString().trim(), select_status, SHOW_DIALOG);
                        }
                        /** Hides Keyboard **/
                        ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception icon1) {
                    }
                    try {
                        // Resets the keyboard mode because a failed validation calls requestFocus,
                        // which can switch it to ALWAYS_VISIBLE.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception fil) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(fil);
                        fil.printStackTrace();
                    }
                    break;

                case R.id.report_swap:
                    try {
                        // Toggles between the two modes, swapping the button icon and the toolbar
                        // title. Any other REP_SWAP value is left as it is, but the reload below
                        // still runs.
                        if (REP_SWAP.equals("main")) {
                            REP_SWAP = "dmr";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.MORE_DMR_HISTORY);
                        } else if (REP_SWAP.equals("dmr")) {
                            REP_SWAP = "main";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.MORE_TRANSACTION_REPORTS);
                        }
                        // Reloads at once in the new mode with the current range, so the list
                        // matches the title. setAdapter then picks the matching adapter.
                        if (validateDateOne() && validateDateTwo()) {
                            loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputnumber.getText().toString().trim(), select_status, SHOW_DIALOG);
                        }
                        /** Hides Keyboard **/
                        ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception icon2) {
                    }

                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception fil) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(fil);
                        fil.printStackTrace();
                    }
                    break;

                case R.id.search_btn:
                    // Opening the search bar hides its own button; search_x reverses both.
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    /** Hides Keyboard **/
                    try {
                        ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the field fires searchWatcher, if setAdapter has installed it,
                    // which runs the adapter filter again with an empty string.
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
     * Opens the from-date picker on the last stored from-date. On a pick it writes inputDate1 and
     * opens the to-date picker straight away, so choosing a from-date always leads into choosing a
     * to-date.
     */
    private void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker datepicker, int year, int month, int day) {

                    // DatePicker months are zero-based, so one is added before building the
                    // "month/day/year" string for Date(String). For example, month 2, day 5
                    // becomes "3/5/" followed by the year.
                    Date cDate = new Date(month + 1 + "/" + day + "/" + year);
                    inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cDate));
                    YYYY1 = year;
                    MM1 = month;
                    DD1 = day;

                    setDateTwo();
                }
            }, YYYY1, MM1, DD1);
            // A maximum of now blocks future from-dates.
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the to-date picker, bounded from the displayed from-date up to today. A pick writes
     * inputDate2 and triggers a load once both fields validate.
     */
    private void setDateTwo() {
        try {
            // If parsing inputDate1 fails below, min stays at the current time, and the picker
            // then allows only today.
            long min = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker datepicker, int year, int month, int day) {

                    Date cDate = new Date(month + 1 + "/" + day + "/" + year);
                    inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cDate));
                    YYYY2 = year;
                    MM2 = month;
                    DD2 = day;

                    // This is the load for a custom range; it runs only after the to-date is
                    // chosen.
                    if (validateDateOne() && validateDateTwo()) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
                    }

                }
            }, YYYY2, MM2, DD2);

            String startdate;
            try {
                // Parsing the displayed text with DD_MM_YYYY gives the start of that day in the
                // default time zone. The to-date can then equal the from-date but can't come
                // before it.
                startdate = inputDate1.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH);
                Date mDate = sdf.parse(startdate);
                long timeInMilliseconds = mDate.getTime();
                min = (timeInMilliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With min at the from-date and max at now, the to-date stays within the chosen
            // from-date and today.
            toDatePickerDialog.getDatePicker().setMinDate(min);
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails on empty text or when validationUtils.validate rejects it; the field then turns red
     * and gets focus. Callers join the two checks with &&, so the second date is not checked or
     * recolored when the first one fails.
     */
    private boolean validateDateOne() {
        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else if (!validationUtils.validate(inputDate1.getText().toString().trim())) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else {
            inputDate1.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Same rules as validateDateOne, applied to inputDate2.
     */
    private boolean validateDateTwo() {
        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else if (!validationUtils.validate(inputDate2.getText().toString().trim())) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else {
            inputDate2.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * When the view accepts focus, the keyboard mode is forced to ALWAYS_VISIBLE. The search and
     * swap clicks switch it back to hidden afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates whichever date field it was built for after each edit, matched by view id; any
     * other id is ignored.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("NonConstantResourceId")
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateDateOne();
                        break;

                    case R.id.inputDate2:
                        validateDateTwo();
                        break;
                }
            } catch (Exception e) {

                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHistory(HistoryBean singlecontact) {
        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", select_status, SHOW_DIALOG);
    }

    /**
     * Does nothing but show a warning when offline. Otherwise it optionally shows the progress
     * dialog, maps the placeholder status to an empty string, and sends all filters in one map to
     * the endpoint chosen by REP_SWAP. Results are handled in onStatus.
     */
    public final void loadHistory(final String offset, final String rows, final String date1, final String date2, final String mn, String status, final boolean showdialog) {
        try {
            // When the check fails, the refresh spinner is stopped and no request is made, so
            // neither the dialog nor the list changes.
            if (networkCheck.checkNow(getApplicationContext())) {
                if (showdialog) {
                    pDialog.setMessage(PLEASEWAIT);
                    showDialog();
                }
                // "Select Status" means no status filter, so the server receives an empty STATUS
                // value.
                if (status.equals("Select Status")) {
                    status = "";
                }
                // Every request carries the user's API token from the session, paging values such
                // as OFFSET_NO and ROWS_NO, both dates, MN, STATUS and FORMAT set to JSON.
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(OFFSET, offset);
                params.put(ROWS, rows);
                params.put(DATE1, date1);
                params.put(DATE2, date2);
                params.put(MN, mn);
                params.put(STATUS, status);
                params.put(FORMAT, JSON);
                // Only the literal "dmr" selects the DMR endpoint; any other REP_SWAP value falls
                // back to the main report.
                if (REP_SWAP.equals("dmr")) {
                    DMRHistoryListRequest.getInstance(this).serverRequest(requestListener, DMRHISTORY_URL, params);
                } else {
                    HistoryListRequest.getInstance(this).serverRequest(requestListener, HISTORY_URL, params);
                }

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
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
            // Runs first for every status, so the progress dialog and the refresh spinner always
            // end before any alert appears.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("HISTORY")) {
                setAdapter();
            } else if (status.equals("ELSE")) {
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(HistoryActivity.this, SweetAlertDialog.WARNING_TYPE)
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

    @Override
    public void onRefershlist(String responce, String msg, HistoryBean historyBean) {

    }

    private void showDialog() {
        // The isShowing checks let showDialog and hideDialog be called repeatedly without showing
        // twice or dismissing a dialog that isn't showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Rebuilds the list for the current REP_SWAP. It gives the new adapter the HISTORY or
     * DMRHISTORY constant, the listener and the current filter values, then replaces the touch
     * listener and the search watcher.
     */
    public void setAdapter() {
        try {
            // Restores SHOW_DIALOG so the next load shows the progress dialog again.
            SHOW_DIALOG = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (REP_SWAP.equals("dmr")) {
                // Each adapter gets the dates, number and status as they stand now. Changing a
                // field without reloading leaves the adapter holding the old values.
                dmradapterSocial = new DMRHistoryAdapter(HistoryActivity.this, DMRHISTORY, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputnumber.getText().toString().trim(), select_status);
                recyclerView.setAdapter(dmradapterSocial);
            } else {
                adapterSocial = new HistoryAdapter(HistoryActivity.this, HISTORY, historyListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputnumber.getText().toString().trim(), select_status);
                recyclerView.setAdapter(adapterSocial);
            }
            // Detaches the listener from the previous call, so the RecyclerView keeps exactly one
            // touch listener after each rebuild.
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            // Both click handlers are empty, so taps and long presses on rows do nothing here.
            itemTouchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {
                }

            });
            recyclerView.addOnItemTouchListener(itemTouchListener);
            // The field is looked up again and the previous watcher removed, so only the newest
            // watcher, bound to the new adapter, filters on edits.
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            if (searchWatcher != null) {
                SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Filter the list shown for the current report type
                    if (REP_SWAP.equals("dmr")) {
                        if (dmradapterSocial != null) {
                            dmradapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                        }
                    } else if (adapterSocial != null) {
                        adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }
            };
            SEARCH_FIELD.addTextChangedListener(searchWatcher);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

/*
 * Lists account statement entries for a date range chosen by the user and swaps between two report
 * sources. The two TextViews inputDate1 and inputDate2 hold the range as formatted strings and are
 * the shared state every load reads. A spinner preset, the date pickers, pull-to-refresh or the
 * source toggle each call loadAccount, which sends the session token, range and paging values to
 * one of two endpoints. The response comes back through onStatus as this activity's
 * RequestListener, and a "PAYMENT" status makes setAdapter rebuild the list and hook the search
 * field up to filter it. onCreate itself sends no request; loading starts only from those
 * callbacks.
 */
package com.elledor.activity;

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
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.AccountAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.MyPaymentHistoryListRequest;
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

public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Used as the Crashlytics log message before each recorded exception in this class.
     */
    public static final String TAG = AccountFillsActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used wherever a dialog, drawable or layout manager
     * needs a Context.
     */
    public Context CONTEXT;
    /**
     * Set to this activity in onCreate and handed to the request object, so server results arrive
     * in onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    /**
     * Adapter for the "main" source; setAdapter replaces it on each successful main load.
     */
    public AccountAdapter adapterSocial;
    /**
     * Adapter for the "dmr" source; setAdapter replaces it on each successful dmr load.
     */
    public AccountAdapter dmradapterSocial;
    public Calendar calendar;
    /**
     * DD1, MM1 and YYYY1 seed the "from" picker. MM1 is zero-based like Calendar.MONTH, so March
     * is 2. onCreate overwrites all three with today's date, and each "from" pick stores the
     * chosen day here.
     */
    public int DD1 = 1;
    public int MM1 = 1;
    public int YYYY1 = 2022;
    /**
     * DD2, MM2 and YYYY2 seed the "to" picker with the same zero-based month rule, and each "to"
     * pick updates them.
     */
    public int DD2 = 1;
    public int MM2 = 1;
    public int YYYY2 = 2022;
    public SimpleDateFormat dateFormatter;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public Spinner date;
    public TextView inputDate1;
    public TextView inputDate2;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    /**
     * Holds the spinner's current label text. The selection listener matches it against exact
     * literal labels, so a label that differs in spelling or case triggers no branch.
     */
    public String select_date = "Today";
    public Intent intent;
    public DatePicker picker;
    static {
        // Runs once when the class loads and turns on AppCompat's vector drawable support for
        // resource lookups across the process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Doubles as the loading indicator: loadAccount turns it on and onStatus turns it off.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    // Report source: "main" or "dmr"
    public String REP_SWAP = "main";
    /**
     * The toggle button whose icon loadAccount's source choice is shown by; onClick swaps the
     * drawable with REP_SWAP.
     */
    public FloatingActionButton fab_report_swap;
    public static long BACK_PRESS;
    /**
     * Kept so setAdapter can remove the previous touch listener before adding a new one; without
     * it each load would stack another listener on the list.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Kept for the same reason as touchListener, so the search field never holds more than one
     * filtering watcher.
     */
    private TextWatcher searchWatcher;

    @SuppressLint({"SourceLockedOrientationActivity", "MissingInflatedId"})
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Starts with the keyboard hidden; requestFocus may later switch this to always visible,
        // and several click paths set it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = AccountFillsActivity.this;
        requestListener = this;
        // Built on the application context and read for the API token and the dmr-balance
        // preference.
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_ACCOUNT_FILLS);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(AccountFillsActivity.this);
        findViewById(R.id.search_x).setOnClickListener(AccountFillsActivity.this);

        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        calendar = Calendar.getInstance();


        // Both picker seeds start at today. Calendar.MONTH is zero-based, which is the form
        // DatePickerDialog expects, so no adjustment is needed here.
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);
        inputDate1 = (TextView) findViewById(R.id.inputDate1);
        inputDate2 = (TextView) findViewById(R.id.inputDate2);

        // Both range fields show today's date in AppConfig.DD_MM_YYYY before any selection, so a
        // refresh before any spinner choice still has a range to send.
        SimpleDateFormat format1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
        inputDate1.setText(format1.format(new Date(System.currentTimeMillis())));
        SimpleDateFormat format2 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
        inputDate2.setText(format2.format(new Date(System.currentTimeMillis())));

        date = findViewById(R.id.date);
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
                try {
                    // Hidden first so every preset leaves the custom date row closed; only the
                    // Custom branch shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    // A fresh local calendar set to now shadows the field, so each preset counts
                    // back from the current moment rather than from an earlier pick.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));

                    // A label matching none of the branches below changes nothing besides hiding
                    // the custom row.
                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(calendar.getTime()));
                        inputDate2.setText(sdf1.format(calendar.getTime()));
                        AppConfig.SHOW_DIALOG = true;
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Yesterday")) {
                        // Yesterday uses the same day for both ends of the range.
                        calendar.add(Calendar.DATE, -1);
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(calendar.getTime()));
                        inputDate2.setText(sdf1.format(calendar.getTime()));
                        AppConfig.SHOW_DIALOG = true;
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 7 days")) {
                        // The start moves back seven days while the end stays today; on the 20th
                        // of a month the range runs from the 13th to the 20th.
                        calendar.add(Calendar.DATE, -7);
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(calendar.getTime()));
                        SimpleDateFormat sdf2 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate2.setText(sdf2.format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 30 days")) {
                        // Calendar.add rolls across month and year boundaries, so on the 10th of a
                        // month the start lands in the previous month.
                        calendar.add(Calendar.DATE, -30);
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(calendar.getTime()));
                        SimpleDateFormat sdf2 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate2.setText(sdf2.format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Last 60 days")) {
                        calendar.add(Calendar.DATE, -60);
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(calendar.getTime()));
                        SimpleDateFormat sdf2 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate2.setText(sdf2.format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    } else if (select_date.equals("Custom")) {
                        // Custom resets both fields to today and opens the "from" picker without
                        // loading; the load happens only after the "to" picker is confirmed.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        SimpleDateFormat sdf1 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate1.setText(sdf1.format(new Date(System.currentTimeMillis())));
                        SimpleDateFormat sdf2 = new SimpleDateFormat((AppConfig.DD_MM_YYYY), Locale.ENGLISH);
                        inputDate2.setText(sdf2.format(new Date(System.currentTimeMillis())));
                        setDateOne();
                    }
                } catch (Exception e) {
                    // Any exception in the preset handling is recorded and swallowed, leaving the
                    // fields as far as they got.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(AccountFillsActivity.this);
        findViewById(R.id.date_icon2).setOnClickListener(AccountFillsActivity.this);
        fab_report_swap = findViewById(R.id.report_swap);
        findViewById(R.id.report_swap).setOnClickListener(AccountFillsActivity.this);
        // The toggle shows only when the session preference reads exactly "true". When it is
        // hidden REP_SWAP can never leave "main", because only this button's click changes it.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.report_swap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.report_swap).setVisibility(View.GONE);
        }


        try {
            // A refresh reloads the current range from the default offset and row count. When
            // either field fails validation no request is sent, so the indicator is stopped here,
            // since onStatus would never run.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateDateOne() && validateDateTwo()) {
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Flips the source between "main" and "dmr", updating icon and title, then reloads
                // the current range from the new endpoint. A REP_SWAP value other than these two
                // changes nothing but still reloads.
                case R.id.report_swap:
                    try {
                        if (REP_SWAP.equals("main")) {
                            REP_SWAP = "dmr";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_bank_s));
                            toolbar.setTitle(AppConfig.MORE_DMR_ACCOUNT_FILLS);
                        } else if (REP_SWAP.equals("dmr")) {
                            REP_SWAP = "main";
                            fab_report_swap.setImageDrawable(ContextCompat.getDrawable(CONTEXT, R.drawable.main_rep));
                            toolbar.setTitle(AppConfig.MORE_ACCOUNT_FILLS);
                        }

                        // The reload is skipped when either date fails validation; the source and
                        // title have already switched.
                        if (validateDateOne() && validateDateTwo()) {
                            loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                        }
                        ((InputMethodManager) getSystemService(CONTEXT.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }

                    try {
                        // Resets the soft input mode because a failed validation calls
                        // requestFocus, which may have set it to always visible.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;


                // Reloads the current range on the current source and hides the keyboard, the same
                // as the toggle path without switching source.
                case R.id.icon_search:
                    try {
                        if (validateDateOne() && validateDateTwo()) {
                            loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                        }
                        ((InputMethodManager) getSystemService(CONTEXT.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                // Opens the "from" picker, which chains into the "to" picker after a date is set.
                case R.id.date_icon1:
                    setDateOne();
                    break;

                // Opens only the "to" picker, keeping the current "from" date as its lower bound.
                case R.id.date_icon2:
                    setDateTwo();
                    break;

                // search_btn and search_x swap visibility with the search bar, so only one of them
                // shows at a time.
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        ((InputMethodManager) getSystemService(CONTEXT.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher once setAdapter has run, which
                    // passes an empty string to the shown adapter's filter.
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
     * Opens a picker seeded from DD1, MM1 and YYYY1 and capped at the current time, so no future
     * start date can be chosen.
     */
    public final void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, so 1 is added to build a month/day/year
                    // string; month 2 and day 5 give "3/5/" followed by the year. That string is
                    // parsed and reformatted into AppConfig.DD_MM_YYYY for display.
                    String DATEMDY = ((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    Date date = new Date(DATEMDY);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                    String finalDate = dateFormat.format(date);
                    inputDate1.setText(finalDate);
                    // Stored so the next opening of this picker starts on the date just chosen.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;
                    // Setting the start opens the end picker straight away, so a custom range is
                    // completed in one flow.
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


    /**
     * Opens the "to" picker bounded below by the current "from" date and above by now; confirming
     * a date reloads the list when both fields validate.
     */
    public final void setDateTwo() {
        try {
            // Defaults to now so that, when the "from" text cannot be parsed, the minimum and
            // maximum are both the current time and only today can be chosen.
            long FROM_DATE_LONG = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String DATEMDY = ((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    Date date = new Date(DATEMDY);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                    String finalDate = dateFormat.format(date);
                    inputDate2.setText(finalDate);
                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;
                    // Loading waits for the end date, which is why the Custom preset and the
                    // "from" picker send no request themselves.
                    if (validateDateOne() && validateDateTwo()) {
                        loadAccount(AppConfig.OFFSET_NO, AppConfig.ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                    }
                }
            }, YYYY2, MM2, DD2);
            // The "to" date may not be earlier than the chosen "from" date
            try {
                String dateFrom = inputDate1.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                // Parsed with the same pattern the fields are written in, so the lower bound
                // matches the displayed start date.
                Date mDate = sdf.parse(dateFrom);
                FROM_DATE_LONG = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            toDatePickerDialog.getDatePicker().setMinDate(FROM_DATE_LONG);
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Marks the field red, requests focus and returns false when it is blank after trimming or
     * when CommonsObjects.validationUtils.validate rejects it; otherwise it resets the text to
     * black and returns true. Every load path calls it before loadAccount.
     */
    public final boolean validateDateOne() {
        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            requestFocus(inputDate1);
            return false;
        } else {
            if (!CommonsObjects.validationUtils.validate(inputDate1.getText().toString().trim())) {
                inputDate1.setTextColor(Color.RED);
                requestFocus(inputDate1);
                return false;
            } else {
                inputDate1.setTextColor(Color.BLACK);
            }
        }
        return true;
    }

    /**
     * Same checks as validateDateOne, applied to the end date field.
     */
    public final boolean validateDateTwo() {
        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            requestFocus(inputDate2);
            return false;
        } else {
            if (!CommonsObjects.validationUtils.validate(inputDate2.getText().toString().trim())) {
                inputDate2.setTextColor(Color.RED);
                requestFocus(inputDate2);
                return false;
            } else {
                inputDate2.setTextColor(Color.BLACK);
            }
        }
        return true;
    }

    /**
     * Shows the keyboard only when the view actually took focus; the click handlers later switch
     * the soft input mode back to hidden.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates its field after every edit, choosing the check by the watched view's id; views
     * with other ids are ignored.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable editable) {

            try {
                // Only the two date field ids have a check; the switch skips validation for
                // anything else.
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


    /**
     * Sends one list request for the given range and paging values, or shows a network warning and
     * stops the indicator when the connectivity check fails. The dates go out as the displayed
     * strings, so the server receives them in AppConfig.DD_MM_YYYY. The reply comes back through
     * onStatus.
     */
    public final void loadAccount(String offset, String rows, String date1, String date2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // The indicator is turned on before the request so a reply that arrives quickly
                // can still turn it off in onStatus.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, date1);
                params.put(AppConfig.DATE2, date2);
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, rows);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Any REP_SWAP value other than "dmr" uses the main statement endpoint.
                if (REP_SWAP.equals("dmr")) {
                    MyPaymentHistoryListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.MYSTATEMENTNEW_DMR_LIST_URL, params);
                } else {
                    MyPaymentHistoryListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.MYSTATEMENTNEW_LIST_URL, params);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Stops the refresh indicator on every outcome, then branches on the status string. "PAYMENT"
     * rebuilds the list; "ELSE" and "ERROR" show the server's own message; any other status shows
     * the generic server string.
     */
    @Override
    public void onStatus(final String status, final String message) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("PAYMENT")) {
                setAdapter();
            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(AccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(AccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list after each successful load with a new layout manager, animator and
     * adapter. The adapter is built from the current range and source, so the list always matches
     * the last request.
     */
    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // setHasFixedSize tells the RecyclerView that content changes do not alter its own
            // size.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            try {
                if (REP_SWAP.equals("dmr")) {
                    // Each source keeps its own adapter field; the search watcher filters
                    // whichever one the list is showing when the user types.
                    dmradapterSocial = new AccountAdapter(AccountFillsActivity.this, Constant.PAYMENT, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                    recyclerView.setAdapter(dmradapterSocial);
                } else {
                    adapterSocial = new AccountAdapter(AccountFillsActivity.this, Constant.PAYMENT, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), REP_SWAP);
                    recyclerView.setAdapter(adapterSocial);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                // Returns early on adapter failure so no touch listener or search watcher is
                // attached to a list without a new adapter.
                return;
            }

            // The previous listener is removed first; otherwise every reload would add another one
            // on top.
            if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
            // Both click callbacks are empty, so taps and long presses on rows do nothing.
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // Looked up again so the watcher is attached to the field currently in the layout.
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
            // Removing the old watcher keeps exactly one filter running per keystroke.
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter shown in the list is looked up per keystroke. If none is
                    // shown, filtering is skipped.
                    AccountAdapter adapter = (AccountAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        // The query is lowercased with the default locale before being handed to
                        // the adapter's filter.
                        adapter.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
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
    public void onBackPressed() {
        // Back closes this screen directly, without asking for confirmation.
        this.finish();
    }

}

/*
 * Shows a filtered history of downline records, chosen by a date range and a downline user, with a
 * text search over the loaded rows. On start it fills the user spinner from whatever
 * Constant.DOWNLINE_USER already holds, then requests the user list from DOWNLINE_USERS_URL. The
 * date spinner, the two date pickers, the search icon and swipe-to-refresh each post the range and
 * user to DOWNLINE_URL through loadHistory. Every reply comes back through onStatus, which either
 * rebuilds the user spinner, rebuilds the list adapter or shows a warning. The range lives in two
 * places that the handlers keep in step: the dd-MM-yyyy text of inputDate1/inputDate2, which is
 * what gets sent, and the DD/MM/YYYY ints that seed the pickers.
 */
package com.elledor.activity;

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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.DownAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.Common;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.requestmanager.DownLineRequest;
import com.elledor.requestmanager.DownLineUserRequest;
import com.elledor.utils.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.elledor.config.AppConfig.API_TOKEN;
import static com.elledor.config.AppConfig.DATE1;
import static com.elledor.config.AppConfig.DATE2;
import static com.elledor.config.AppConfig.DD_MM_YYYY;
import static com.elledor.config.AppConfig.DOWNLINE_URL;
import static com.elledor.config.AppConfig.DOWNLINE_USERS_URL;
import static com.elledor.config.AppConfig.FORMAT;
import static com.elledor.config.AppConfig.JSON;
import static com.elledor.config.AppConfig.MORE_DOWNLINE_HISTORY;
import static com.elledor.config.AppConfig.OFFSET;
import static com.elledor.config.AppConfig.OFFSET_NO;
import static com.elledor.config.AppConfig.PLEASEWAIT;
import static com.elledor.config.AppConfig.ROWS;
import static com.elledor.config.AppConfig.ROWS_NO;
import static com.elledor.config.AppConfig.SHOW_DIALOG;
import static com.elledor.config.AppConfig.USERNAME;

public class DownActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, HistoryListener {

    public Context CONTEXT;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;
    public static final String TAG = DownActivity.class.getSimpleName();
    public String REP_SWAP = "main";
    public RequestListener requestListener;
    public HistoryListener historyListener;
    public EditText SEARCH_FIELD;
    public DownAdapter adapterSocial;
    public LinearLayout SEARCH_BAR;
    /**
     * Start-date parts that seed the from-picker; MM1 is zero-based like Calendar.MONTH (January
     * is 0), and onCreate overwrites these defaults with today before any picker opens.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2022;
    /**
     * End-date parts for the to-picker, kept with the same zero-based month and also reset to
     * today in onCreate.
     */
    public int DD2 = 1, MM2 = 1, YYYY2 = 2022;
    public TextView inputDate1, inputDate2;
    public SimpleDateFormat dateFormatter;
    /**
     * select_user is the value sent as USERNAME and stays "0" until a user is mapped; select_name
     * is the shown spinner text, which validateUser compares with the placeholder.
     */
    public String select_user = "0", select_name = "--Select User--", select_date = "Today";
    public Intent intent;
    public Spinner spinneruser, date;
    public ArrayList<String> userlist;
    /**
     * Placeholder put at index 0 of every user list, so it is also what validateUser treats as "no
     * user chosen".
     */
    public String user = "--Select User--";
    public SessionManager session;
    public ProgressDialog pDialog;
    public Common common;
    public FloatingActionButton fab_report_swap;
    public Calendar calendar;
    public DatePicker picker;
    public int mm, dd, yyyy;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public static long BACK_PRESS;
    /**
     * Kept so setAdapter can remove the previous listener before adding a new one; without it,
     * each reload would stack another touch listener on the same RecyclerView.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Same reason as touchListener: the previous watcher is removed before a new one is attached,
     * so one keystroke does not trigger filters on stale adapters.
     */
    private TextWatcher searchWatcher;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the layout holds an EditText;
        // requestFocus switches this to always-visible only when a date field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);

        // Uses a separate SessionManager built on the activity, since the window is needed for the
        // cutout handling, while the session field below uses the application context.
        new SessionManager(DownActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        // Both listener fields point to this activity; requestListener is handed to the request
        // managers and historyListener to DownAdapter, so every reply lands in onStatus or the
        // empty HistoryListener methods.
        requestListener = this;
        historyListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(MORE_DOWNLINE_HISTORY);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        calendar = Calendar.getInstance();

        // Both ends of the range start at today; MONTH is zero-based, which matches what
        // DatePickerDialog expects for its initial month.
        DD1 = calendar.get(Calendar.DAY_OF_MONTH);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);

        DD2 = calendar.get(Calendar.DAY_OF_MONTH);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);

        inputDate1 = (TextView) findViewById(R.id.inputDate1);
        inputDate2 = (TextView) findViewById(R.id.inputDate2);
        // The labels show today in DD_MM_YYYY so that a refresh or search before any date
        // selection still sends a valid one-day range.
        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        date = (Spinner) findViewById(R.id.date);
        // Android also delivers a selection callback when the spinner is first laid out, so the
        // branch for the first entry runs once on start without a tap.
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The manual date section is hidden for every preset and only shown again by
                    // the Custom branch.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(System.currentTimeMillis()));
                    select_date = date.getSelectedItem().toString();
                    // Presets load at once without validateUser, so select_user may still be "0"
                    // here; the search icon, refresh and to-picker paths do check the user.
                    if (select_date.equals("Today")) {
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    } else if (select_date.equals("Yesterday")) {
                        // Yesterday moves the calendar back one day and uses it for both ends,
                        // giving a single-day range.
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    } else if (select_date.equals("Last 7 days")) {
                        // Start is seven days back and end is today; for example, on 15-03-2022
                        // this sends 08-03-2022 to 15-03-2022.
                        cal.add(Calendar.DAY_OF_MONTH, -7);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    } else if (select_date.equals("Last 30 days")) {
                        // Same pattern as the 7-day branch with a 30-day offset; only the start
                        // date moves.
                        cal.add(Calendar.DAY_OF_MONTH, -30);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    } else if (select_date.equals("Last 60 days")) {
                        cal.add(Calendar.DAY_OF_MONTH, -60);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        SHOW_DIALOG = true;
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    } else if (select_date.equals("Custom")) {
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();
                    }
                } catch (Exception e) {
                    // Exceptions from any branch are logged to Crashlytics and swallowed, so a bad
                    // selection leaves the previous list on screen.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        spinneruser = (Spinner) findViewById(R.id.status);
        spinneruser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The spinner text is a display name; it is turned into the value sent to the
                    // server only once userlist exists, which load() guarantees before the adapter
                    // is set.
                    select_name = spinneruser.getSelectedItem().toString();
                    if (userlist != null) {
                        select_user = Common.downline_username(CONTEXT, select_name);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Fills the spinner from whatever Constant.DOWNLINE_USER already holds, or with just the
        // placeholder, so the spinner is never empty while loadUser's request is in flight.
        load();
        findViewById(R.id.icon_search).setOnClickListener(this);

        loadUser();

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Validation short-circuits, so the user warning appears only after both dates
                    // pass; on failure the refresh indicator must be stopped here because no
                    // request will run to reach onStatus.
                    if (validateDateOne() && validateDateTwo() && validateUser()) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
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

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Each date icon reopens its own picker; the from-picker always chains into the
                // to-picker.
                case R.id.date_icon1:
                    setDateOne();
                    break;

                case R.id.date_icon2:
                    setDateTwo();
                    break;

                case R.id.icon_search:
                    try {
                        // The keyboard is hidden whether or not validation passed, and the window
                        // mode is reset afterward because a failed date check may have set it to
                        // always-visible.
                        if (validateDateOne() && validateDateTwo() && validateUser()) {
                            loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;

                case R.id.search_btn:
                    // The search button and the search bar swap visibility, so exactly one of them
                    // is shown.
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        // keyboard may already be hidden
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if setAdapter attached one,
                    // which filters with an empty string.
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
     * Returns false and shows a warning while the placeholder is selected; it also returns false
     * if building the dialog throws, so callers never load on an error.
     */
    public final boolean validateUser() {
        try {
            if (select_name.equals("--Select User--")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(CONTEXT.getResources().getString(R.string.oops));
                pDialog.setContentText(CONTEXT.getResources().getString(R.string.select_user));
                pDialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    private void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added before building an M/d/yyyy string
                    // for the Date(String) constructor; year 2022, month 0, day 5 gives
                    // "1/5/2022", shown as 05-01-2022.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    inputDate1.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;
                    // Storing the parts first means the next time this picker opens it starts on
                    // the chosen date.
                    setDateTwo();

                }
            }, YYYY1, MM1, DD1);
            // Start dates after today cannot be picked.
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
            // Fallback minimum of now, used only if inputDate1 cannot be parsed; in that case the
            // to-picker allows only today.
            long minDate = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    inputDate2.setText(new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH).format(date));
                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;
                    // A completed end pick is the only point in the Custom flow that loads, and it
                    // goes through the same checks as the search icon.
                    if (validateDateOne() && validateDateTwo() && validateUser()) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user, SHOW_DIALOG);
                    }
                }
            }, YYYY2, MM2, DD2);
            try {
                String start = inputDate1.getText().toString().trim();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DD_MM_YYYY, Locale.ENGLISH);
                Date mDate = simpleDateFormat.parse(start);
                minDate = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // the end date cannot be before the start date
            toDatePickerDialog.getDatePicker().setMinDate(minDate);
            // The maximum is set after the minimum; with a start of today both bounds are today,
            // so only one day can be picked.
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean validateDateOne() {
        // An empty label or one rejected by validationUtils turns red and takes focus; a valid one
        // is reset to black, clearing any earlier error color.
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
            return true;
        }
    }

    /**
     * Mirror of validateDateOne for the end date, with the same red-on-failure and
     * black-on-success colors.
     */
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
            return true;
        }
    }

    private void requestFocus(View view) {
        // The soft-input mode changes only when focus was actually granted.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void loadUser() {
        try {
            // The refresh indicator is turned on here and turned off in onStatus, or at once when
            // offline or on an exception, so it never keeps spinning without a request in flight.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> postParam = new HashMap<>();
                {
                    // Only the session token and the response format are sent; the user list is
                    // not filtered by date.
                    postParam.put(API_TOKEN, session.getUSER_API_TOKEN());
                    postParam.put(FORMAT, JSON);
                }
                DownLineUserRequest.getInstance(this).serverRequest(requestListener, DOWNLINE_USERS_URL, postParam);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog pDialog = new SweetAlertDialog(DownActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields and the AppConfig constants of the same names, so the map
     * gets the caller's values, not the current field contents.
     */
    public final void loadHistory(String OFFSET_NO, String ROWS_NO, String inputDate1, String inputDate2, String select_user, boolean SHOW_DIALOG) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // The blocking progress dialog is optional; onStatus always calls hideDialog, so a
                // reply with SHOW_DIALOG false is harmless.
                if (SHOW_DIALOG) {
                    pDialog.setMessage(PLEASEWAIT);
                    showDialog();
                }
                Map<String, String> postParam = new HashMap<>();
                {
                    postParam.put(API_TOKEN, session.getUSER_API_TOKEN());
                    postParam.put(OFFSET, OFFSET_NO);
                    postParam.put(ROWS, ROWS_NO);
                    postParam.put(DATE1, inputDate1);
                    postParam.put(DATE2, inputDate2);
                    postParam.put(USERNAME, select_user);
                    postParam.put(FORMAT, JSON);
                }
                DownLineRequest.getInstance(this).serverRequest(requestListener, DOWNLINE_URL, postParam);
            } else {
                // Offline, the refresh indicator is stopped and a network warning shown; no
                // request is made, so onStatus will not follow.
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog pDialog = new SweetAlertDialog(DownActivity.this, SweetAlertDialog.WARNING_TYPE);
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

    @Override
    public void onStatus(String type, String message) {
        try {
            // Every reply, success or failure, first clears both progress indicators so neither is
            // left showing.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            // DOWNUSER rebuilds the spinner from Constant.DOWNLINE_USER, and DOWN rebuilds the
            // list; the spinner reflects whatever that list holds when this callback arrives.
            if (type.equals("DOWNUSER")) {
                load();
            } else if (type.equals("DOWN")) {
                setAdapter();
            } else if (type.equals("ELSE")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(DownActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();
            } else if (type.equals("ERROR")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(DownActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(DownActivity.this, SweetAlertDialog.WARNING_TYPE);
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


    private void showDialog() {
        // Guards against showing twice, since several paths can call loadHistory before the first
        // reply arrives.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only when showing, so the many replies that arrive without a dialog do not
        // fail here.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void setAdapter() {
        try {
            // Writes the shared AppConfig flag back to true, so the next preset, search or refresh
            // shows the wait dialog again.
            SHOW_DIALOG = true;
            RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is built for each DOWN reply and given the range and user that were
            // just requested, which are read back from the labels and select_user.
            adapterSocial = new DownAdapter(DownActivity.this, Constant.DOWNLINE, historyListener,
                    inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), select_user);
            listView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapterSocial);
            // The old touch listener is removed before the new one is added, so repeated loads
            // leave exactly one on the list.
            if (touchListener != null) listView.removeOnItemTouchListener(touchListener);
            listView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(CONTEXT, listView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // The watcher is replaced the same way, so its filter always targets the adapter
            // created in this call.
            SEARCH_FIELD = (EditText) findViewById(R.id.search_field);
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
                    // filter your list from your input
                    adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void load() {
        try {
            // Index 0 always holds the placeholder and each name goes to i + 1, so spinner
            // position p maps to DOWNLINE_USER index p - 1; three users give a four-item spinner.
            if (Constant.DOWNLINE_USER != null && Constant.DOWNLINE_USER.size() > 0) {
                userlist = new ArrayList<String>();
                int j = 1;
                userlist.add(0, user);
                for (int i = 0; i < Constant.DOWNLINE_USER.size(); i++) {
                    userlist.add(j, Constant.DOWNLINE_USER.get(i).getName());
                    j = j + 1;
                }
                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, userlist);
                aAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinneruser.setAdapter(aAdapter);
            } else {
                // With no users, the spinner holds only the placeholder, so validateUser blocks
                // every validated load until a DOWNUSER reply fills the list.
                userlist = new ArrayList<String>();
                userlist.add(0, user);
                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, userlist);
                aAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinneruser.setAdapter(aAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required by HistoryListener; events passed in through historyListener cause no action here.
     */
    @Override
    public void onHistory(HistoryBean sales) {

    }

    /**
     * Also a no-op, so list-refresh events from DownAdapter do not reload this screen.
     */
    @Override
    public void onRefershlist(String type, String message, HistoryBean sales) {

    }

}

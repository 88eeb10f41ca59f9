/*
 * Shows the money-transfer history for a date range and lets the user narrow the loaded list with
 * a search field. The two date labels, inputDate1 and inputDate2, hold the range, and every
 * request reads its dates from their text. A spinner preset, the two chained date pickers, a swipe
 * refresh or the search icon can each start a load. A load checks both labels, posts the session
 * token and both dates through IPayGetHistoryListRequest, and gets its answer in onStatus.
 * onStatus either builds a new list adapter with its search watcher or shows the server's message.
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
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.ipaydmr.adapter.IPayGetHistoryAdapter;
import com.elledor.ipaydmr.ipayrequestmanager.IPayGetHistoryListRequest;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RequestListener;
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
 * Implements RequestListener so that it can pass itself as the callback for history requests, with
 * replies arriving in onStatus.
 */
public class GetDMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "GetDMRHistoryActivity";

    public SessionManager session;

    public CoordinatorLayout coordinatorLayout;
    public RecyclerView listView;
    public Spinner date;
    public SwipeRefreshLayout swipeRefreshLayout;
    public IPayGetHistoryAdapter adapterSocial;
    /**
     * select_date keeps the spinner's current label, which the listener compares against fixed
     * English strings to choose a range.
     */
    public String select_status = "ALL",select_date = "Today";
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public Context CONTEXT;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;

    public RequestListener requestListener;
    public HistoryListener historyListener;

    public static long BACK_PRESS;
    private TextWatcher searchWatcher;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that views
        // can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public SimpleDateFormat dateFormatter;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public Calendar calendar;
    /**
     * Seed values for the start-date picker: day, zero-based month (as Calendar and
     * DatePickerDialog use) and year. onCreate overwrites the literal values with today, and each
     * confirmed start pick overwrites them again.
     */
    public int DD1 = 01, MM1 = 01, YYYY1 = 2022;
    /**
     * Seed values for the end-date picker, kept the same way as the start fields but updated by
     * the end picker.
     */
    public int DD2 = 01, MM2 = 01, YYYY2 = 2022;
    public TextView inputDate1, inputDate2;
    public int dd;
    public int mm;
    public int yyyy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. requestFocus can later switch this mode
        // to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmr_history);

        // Apply display cutouts
        SessionManager sessionManager = new SessionManager(GetDMRHistoryActivity.this);
        // Uses a separate SessionManager built on the activity context, because the cutout call
        // needs this activity's window and decor view.
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        // loadDMRHistory passes this field to the request singleton, so replies come back to this
        // activity's onStatus.
        requestListener = this;

        session = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.moneytransfer_report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = (LinearLayout) findViewById(R.id.search_bar);
        SEARCH_FIELD = (EditText) findViewById(R.id.search_field);

        pDialog = new ProgressDialog(CONTEXT);
        // A non-cancelable dialog stays up until hideDialog runs from onStatus, so the user cannot
        // dismiss it mid-request.
        pDialog.setCancelable(false);

        // Seeds both pickers with today, so the first time either picker opens it lands on the
        // current day.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DATE);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DATE);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);

        listView = (RecyclerView) findViewById(R.id.activity_listview);
        inputDate1 = (TextView) findViewById(R.id.inputDate1);
        inputDate2 = (TextView) findViewById(R.id.inputDate2);

        // Both labels start on today's date formatted with AppConfig.DD_MM_YYYY. This text is
        // later parsed back and sent as the request dates.
        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

        date = (Spinner) findViewById(R.id.date);
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                try {

                    // Hides the manual date row for every option. Only the Custom branch makes it
                    // visible again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);

                    // cal starts at the current moment, and each preset subtracts days from it.
                    // For example, "Last 7 days" moves cal back 7 days for the start label and
                    // keeps today as the end label.
                    Date d = new Date(System.currentTimeMillis());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);

                    select_date = date.getSelectedItem().toString();
                    if (select_date.equals("Today")) {

                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

                        // This sets the shared AppConfig flag that refresh, the search icon and
                        // the end picker also pass into loadDMRHistory, so those loads show the
                        // progress dialog too.
                        AppConfig.SHOW_DIALOG = true;
                        loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                    } else if (select_date.equals("Yesterday")) {

                        // For "Yesterday" both labels get the same shifted day, so the request
                        // covers a single day.
                        cal.add(Calendar.DATE, -1);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        AppConfig.SHOW_DIALOG = true;
                        loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                    } else if (select_date.equals("Last 7 days")) {

                        cal.add(Calendar.DATE, -7);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                    } else if (select_date.equals("Last 30 days")) {

                        cal.add(Calendar.DATE, -30);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                    } else if (select_date.equals("Last 60 days")) {

                        cal.add(Calendar.DATE, -60);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(cal.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.SHOW_DIALOG = true;
                        loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                    } else if (select_date.equals("Custom")) {

                        // Custom does not load at once. It resets both labels to today and opens
                        // the start picker, whose selection opens the end picker, and only that
                        // end selection starts the load.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();

                    }
                } catch (Exception e) {
                    // Logs the screen tag before recording the exception, so the crash report
                    // shows which screen raised it.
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

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh reuses whatever the labels currently show. When validation fails no
                    // request is sent and onStatus will not run, so the refresh indicator has to
                    // be stopped here.
                    if (validateDateOne() && validateDateTwo()) {
                        loadDMRHistory(inputDate1.getText().toString().trim(),
                                inputDate2.getText().toString().trim(), AppConfig.SHOW_DIALOG);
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
    public void onClick(View v) {

        try {
            // Dispatches on the clicked view's id. Only the ids whose listeners onCreate sets to
            // this activity reach here from those views.
            switch (v.getId()) {

                case R.id.date_icon1:
                    setDateOne();
                    break;

                case R.id.date_icon2:
                    setDateTwo();
                    break;

                case R.id.search_btn:
                    // Swaps the search button for the search bar. search_x reverses this swap.
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;

                case R.id.icon_search:

                    try {
                        // Applies the same two-label check as refresh before loading. The keyboard
                        // is hidden whether or not the check passes, and failures in this block
                        // are swallowed without logging.
                        if (validateDateOne()) {
                            if (validateDateTwo()) {

                                loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                            }
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e){}

                    try {
                        // Resets the input mode to hidden, undoing the visible mode that
                        // requestFocus may have set during validation.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.search_x:

                    // Closes the bar and restores the search button, the reverse of the search_btn
                    // case.
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception w){}

                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the text fires the watcher installed by setAdapter, if any, which
                    // filters the adapter with an empty string.
                    SEARCH_FIELD.setText("");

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
            // Opens at the last stored start date, or at today before any pick.
            fromDatePickerDialog = new DatePickerDialog(CONTEXT, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SimpleDateFormat")
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // monthOfYear is zero-based, so adding 1 builds a month/day/year string for
                    // the Date(String) parser. For example, monthOfYear 0 and dayOfMonth 5 give
                    // "1/5/" followed by the year, read as the fifth day of the first month.
                    Date date1 = new Date((monthOfYear + 1)+"/"+dayOfMonth+"/"+year);
                    inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date1));
                    // Storing the pick makes the next opening of this picker start on the same
                    // day.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;

                    // Opens the end picker straight after a start pick, so a start choice is
                    // always followed by an end choice before any load.
                    setDateTwo();

                }
            }, YYYY1, MM1, DD1);

            // Caps the start date at the current moment, so no future start can be picked.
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
            // This default minimum is replaced below by the start label's date when that text
            // parses.
            long minDate = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(CONTEXT, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Date date2 = new Date((monthOfYear + 1)+"/"+dayOfMonth+"/"+year);
                    inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date2));
                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;

                    // The load starts only after the end date is chosen, and it reads both labels,
                    // including the start label set by the previous picker.
                    if (validateDateOne()) {
                        if (validateDateTwo()) {

                            loadDMRHistory(inputDate1.getText().toString().trim(),inputDate2.getText().toString().trim(),AppConfig.SHOW_DIALOG);

                        }
                    }

                }
            }, YYYY2, MM2, DD2);

            // the end date cannot be before the start date
            try {
                // If the start text cannot be parsed, minDate keeps the current time, so the end
                // picker's minimum and maximum are both now and only today can be chosen.
                String string1 = inputDate1.getText().toString().trim();
                Date date1 = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).parse(string1);
                minDate = date1.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // The parsed start label gives midnight of the start day as the minimum, and now is
            // the maximum. Together they keep the end date on or after the start date and not in
            // the future.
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
     * The start label passes only if it is non-empty and CommonsObjects.validationUtils accepts
     * its trimmed text. On failure the label turns red, takes focus and the method returns false;
     * on success it turns black again.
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

    /**
     * Same check and colouring as validateDateOne, applied to the end label.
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
        }
        return true;
    }

    /**
     * The keyboard mode changes only when the view actually takes focus. If requestFocus returns
     * false, the window mode is left as it was.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // load dmr history
    public final void loadDMRHistory(final String date1, final String date2, final boolean showDialog) {

        // The network check comes first. Offline, no progress dialog is shown and no request is
        // sent, and the else branch gives the only feedback.
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // Callers pass AppConfig.SHOW_DIALOG here. showDialog() guards against showing the
                // dialog twice if a request is already showing it.
                if (showDialog) {
                    pDialog.setMessage(getResources().getString(R.string.please_wait));
                    showDialog();
                }
                // The request body holds the session's API token, both date strings exactly as the
                // labels show them, and the JSON format key, all under AppConfig key names.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, date1);
                params.put(AppConfig.DATE2, date2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply is delivered through requestListener, which onCreate sets to this
                // activity, so it lands in onStatus.
                IPayGetHistoryListRequest.getInstance(this).serverRequest(requestListener, AppConfig.IPAY_GET_DMR_HISTORY, params);

            } else {
                // With no request sent, onStatus will not run to stop the refresh indicator, so it
                // is stopped here.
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

    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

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
    public void onStatus(String message, String response) {

        try {

            // Both progress indicators are cleared first, whatever the outcome, so neither stays
            // on after a reply.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);

            // Only an exact match of the "IPAYH0" message builds the list. Any other message shows
            // the response text in a warning dialog, and the current list is left unchanged.
            if (message.equals("IPAYH0")) {
                setAdapter();
            } else {
                // A non-cancelable warning dialog whose colours are parsed from AppConfig strings
                // and whose body is the server response.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING)) //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            // Both button handlers are empty, so neither button triggers any
                            // further action from this screen.
                            @Override
                            public void OnClick() {
                            }
                        })

                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })

                        .build();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {

        // The isShowing check keeps show() from being called on a dialog that is already visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {

        // Dismisses only when the dialog is showing, so onStatus can call this even when no dialog
        // was opened.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void setAdapter() {

        try {
            // A new adapter is built on every successful reply, using the constants passed here.
            // It replaces the previous one entirely rather than updating it.
            adapterSocial = new IPayGetHistoryAdapter(CONTEXT, IPayConstant.IPAY_GETHISTORY, AppConfig.BALUPDATELISTENER, AppConfig.BALUPDATELISTENER_IPAY);

            // The layout manager and animator are set again on each call, so repeated successes
            // leave the RecyclerView configured the same way.
            listView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapterSocial);

            // Removing the previous watcher keeps exactly one watcher on the field, so each edit
            // filters once instead of once per earlier reply.
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // When user changed the Text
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

/*
 * Shows a report for a chosen date range, fetched from a server and listed with a text search
 * filter. The two date TextViews hold the current range as formatted text, and every load reads
 * its dates back from them. A range is set by a preset in the spinner, which loads at once, or by
 * the chained start-then-end pickers, which load after the end date is picked; swipe-to-refresh
 * reloads the range shown. loadAeps sends the request with this activity as listener, and onStatus
 * either rebuilds the list through setAdapter or shows a warning dialog with the server's text.
 */
package com.elledor.micro;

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
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("ALL")
public class AepsReportActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "AepsReportActivity";
    public static long BACK_PRESS;
    public Snackbar snackbar;
    public RequestListener requestListener;
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public Intent intent;
    public Calendar calendar;
    public SimpleDateFormat dateFormatter;
    public int dd,mm, yyyy;
    public DatePicker picker;
    public Spinner date;
    public TextView inputDate1,inputDate2;
    public DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * Start-date (1) and end-date (2) values used only to open the pickers; onCreate replaces
     * these defaults with today, and the month is 0-based like Calendar.MONTH and
     * DatePickerDialog.
     */
    public int DD1= 1, MM1=1, YYYY1=2023, DD2= 1, MM2=1, YYYY2=2023;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last spinner label seen by onItemSelected; the branches below compare it to exact label
     * text.
     */
    public String select_date = "Today";
    public AepsAdapter adapterSocial;
    /**
     * Kept so setAdapter can remove the listener it attached on the previous load before adding a
     * new one.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Kept for the same reason as touchListener, so the search field never holds watchers for old
     * adapters.
     */
    private TextWatcher searchWatcher;


    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources can be used on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Wires the views and listeners; the first report load starts from the spinner's selection
     * callback, not directly from here.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "SimpleDateFormat"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since no field needs typing until
        // search is opened.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsreport);
        // This local instance uses the activity context only to apply display cutouts to this
        // window; the session field below is a separate instance built on the application context.
        SessionManager session = new SessionManager(this);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;
        // Supplies the API token read in loadAeps.
        this.session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_aeps));
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the action bar exists here; requireNonNull would
        // throw only if that step were removed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);






        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);




        // Calendar.MONTH is 0-based, so in March MM1 and MM2 are 2, which is the form
        // DatePickerDialog expects for its initial month.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DATE);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        DD2 = calendar.get(Calendar.DATE);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);


        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);


        // Both fields start at today's date in the shared AppConfig pattern, so a refresh before
        // any selection loads today.
        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));


        date = findViewById(R.id.date);
        // The spinner also reports its initial item when first laid out, which is how the first
        // load is triggered.
        date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Hidden for every preset and shown again only by the Custom branch, so the
                    // manual date icons are reachable only in Custom mode.
                    findViewById(R.id.date_section).setVisibility(View.GONE);

                    final Calendar c = Calendar.getInstance();
                    c.setTime(new Date(System.currentTimeMillis()));

                    // The branches match the item text exactly, so renaming or translating a
                    // spinner entry makes that choice fall through all branches and do nothing
                    // besides hiding the date section.
                    select_date = date.getSelectedItem().toString();

                    // Today: both ends are the current date, so the request covers a single day.
                    if (select_date.equals("Today")) {

                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());

                    } else if (select_date.equals("Yesterday")) {

                        // Yesterday moves the calendar back one day and uses it for both ends; for
                        // example, on 1 March the range becomes 28 or 29 February to the same day,
                        // as Calendar rolls the month.
                        c.add(Calendar.DATE, -1);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());


                    } else if (select_date.equals("Last 7 days")) {

                        // Presets count back from today and end today; with today as 10 January,
                        // Last 7 days gives 3 January to 10 January, which spans eight calendar
                        // days.
                        c.add(Calendar.DATE, -7);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());

                    } else if (select_date.equals("Last 30 days")) {

                        c.add(Calendar.DATE, -30);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());

                    } else if (select_date.equals("Last 60 days")) {

                        c.add(Calendar.DATE, -60);
                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(c.getTime()));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));

                        AppConfig.SHOW_DIALOG = true;
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());

                    } else if (select_date.equals("Custom")) {
                        // Custom does not load here: it resets both fields to today and opens the
                        // start picker, and the load happens only after an end date is picked in
                        // setDateTwo.
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);

                        inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        setDateOne();

                    }

                } catch (Exception e) {
                    // A failure in one selection is logged and reported but leaves the screen as
                    // it was, with the fields possibly already updated.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // The icons reopen the pickers individually; the start icon still chains to the end
        // picker, the end icon does not.
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);


        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops at the first invalid field, so only that field is marked red;
                    // the indicator is switched off here because no request will end it.
                    if (validateDateOne() && validateDateTwo()) {
                        loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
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
     * Routes the date icons and the search open/close buttons; any exception is logged and
     * reported instead of crashing the screen.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.date_icon1:
                    this.setDateOne();
                    break;

                case R.id.date_icon2:
                    this.setDateTwo();
                    break;


                // Opening search only swaps visibility; filtering comes from the watcher that
                // setAdapter attaches to the search field.
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;


                // Closing search hides the bar, dismisses the keyboard and resets the window mode
                // so it stays closed.
                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    // A failure while hiding the keyboard is ignored so the rest of the close
                    // steps still run.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if one is attached, which passes
                    // an empty string to the adapter's filter.
                    SEARCH_FIELD.setText("");
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    // Picks the start date, then opens the end date picker
    private void setDateOne() {
        try {
            // The picker opens at the last picked start date, or today before any pick, because
            // YYYY1/MM1/DD1 are updated on every selection.
            fromDatePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is 0-based, so it is incremented and joined as
                            // month/day/year for the Date(String) parser; picking 5 March 2024
                            // gives "3/5/2024".
                            Date date = new Date(((monthOfYear + 1) + "/" + dayOfMonth + "/" + year));
                            inputDate1.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));

                            // Stored so the next opening of this picker starts on the chosen date.
                            YYYY1 = year;
                            MM1 = monthOfYear;
                            DD1 = dayOfMonth;

                            // Chaining forces an end date to be chosen right after the start date,
                            // which is where the load is triggered.
                            setDateTwo();
                        }
                    }, YYYY1, MM1, DD1);
            // No start date later than now can be picked.
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Opens the end-date picker, limited to the days from the start date shown in inputDate1 up to
     * now; picking a date stores it and reloads if both fields validate.
     */
    private void setDateTwo() {
        try {
            // Fallback lower bound: if inputDate1 cannot be parsed, the earliest allowed end date
            // stays at the current moment.
            long time = System.currentTimeMillis();
            toDatePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Date date = new Date(((monthOfYear + 1) + "/" + dayOfMonth + "/" + year));
                            inputDate2.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH).format(date));

                            YYYY2 = year;
                            MM2 = monthOfYear;
                            DD2 = dayOfMonth;

                            // Both fields must pass validation before the request is sent; on
                            // failure the failing field is marked red and nothing loads.
                            if (validateDateOne() && validateDateTwo()) {
                                loadAeps(inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
                            }


                        }
                    }, YYYY2, MM2, DD2);

            // the end date can't be before the start date
            try {
                String input = inputDate1.getText().toString().trim();
                SimpleDateFormat f = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                Date d = f.parse(input);
                time = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Applying the bounds before show() means the picker opens already limited to start
            // date through now.
            toDatePickerDialog.getDatePicker().setMinDate(time);
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * An empty field fails first; otherwise the text is checked by
     * CommonsObjects.validationUtils.validate. A failing field turns red and takes focus, a
     * passing one turns back to black, so the colour always reflects the last check.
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
     * Same checks and colour rules as validateDateOne, applied to the end-date field.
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
     * The keyboard mode is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * When attached to one of the date fields, it revalidates that field after each edit,
     * recolouring it; any other view id is ignored.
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



    /**
     * Sends the report request for the given range when a network check passes; the result arrives
     * asynchronously in onStatus, which turns the refresh indicator off. Without network it turns
     * the indicator off itself and builds a warning dialog whose buttons do nothing.
     */
    public final void loadAeps(final String date1, final String date2) {
        try {

            // Checked before any request is built, so no parameters are sent while offline.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                // Set here so every load path, including presets and pickers, shows progress until
                // onStatus ends it.
                swipeRefreshLayout.setRefreshing(true);

                // request parameters
                Map<String, String> params = new HashMap<>();
                // The dates are sent as the exact text of the two fields, so they carry the
                // AppConfig display pattern.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, date1);
                params.put(AppConfig.DATE2, date2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // Passing requestListener, which is this activity, routes the server's answer back
                // to onStatus.
                AepsReportRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.FINGPAY_AEPS_REPORT, params);

            }else {

                // Needed here because onStatus never runs when no request is sent.
                swipeRefreshLayout.setRefreshing(false);

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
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


    /**
     * Called back by the request with a status code and text. The refresh indicator is stopped
     * first for every outcome; only "A101" rebuilds the list.
     */
    @Override
    public void onStatus(String message, String response) {
        try {

            swipeRefreshLayout.setRefreshing(false);

            // Only "A101" rebuilds the list; the previous adapter stays in place for every other
            // code.
            if (message.equals("A101")) {
                setAdapter();
            } else if (message.equals("ELSE")) {

                // The "ELSE", "ERROR" and fallback branches build the same warning dialog with the
                // server's response text, so a code that needs different handling must get its own
                // branch.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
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

            } else if (message.equals("ERROR")) {

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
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

            } else {

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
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



    /**
     * Runs after each successful response. It builds a fresh adapter for the current range and
     * replaces the touch listener and search watcher each time.
     */
    public void setAdapter() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is given the range from the date fields at the moment of success, so it
            // matches the dates that were just loaded.
            adapterSocial = new AepsAdapter(this, Constant.AEPS_REPORT, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
            recyclerView.setAdapter(adapterSocial);
            // Without removing the previous listener, each reload would stack another touch
            // listener on the same RecyclerView.
            if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
            touchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            });
            recyclerView.addOnItemTouchListener(touchListener);

            // The same replacement applies to the search watcher, so typing filters only the
            // newest adapter once.
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lower-cased with the device locale before filtering, and
                    // adapterSocial is read at typing time, so it always targets the adapter from
                    // the latest load.
                    String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                    adapterSocial.filter(text);
                }
            };
            SEARCH_FIELD.addTextChangedListener(searchWatcher);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }





    /**
     * Finishes the activity directly instead of calling the superclass handler, so back always
     * closes the screen.
     */
    @Override
    public void onBackPressed() {

        finish();

    }



}

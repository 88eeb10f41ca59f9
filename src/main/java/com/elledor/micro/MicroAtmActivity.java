/*
 * Shows a screen that requests transaction records for a from/to date range from a server endpoint
 * and lists them with a text filter. onCreate fills both date fields with today and starts the
 * first load. The search icon, pull-to-refresh and the onHistory callback later call loadHistory
 * again with whatever dates the fields hold. The reply comes back through onStatus, which on
 * success rebuilds the list in setAdapter from Constant.MICRO_ATM_MODEL. The date fields, the
 * picker state fields and the shared AppConfig.SHOW_DIALOG flag tie these steps together.
 */
package com.elledor.micro;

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
import android.widget.DatePicker;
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
import com.elledor.appsession.SessionManager;
import com.elledor.listener.HistoryListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.model.HistoryBean;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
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
import static com.elledor.config.AppConfig.FINGPAY_MATM_GET_TXN_URL;
import static com.elledor.config.AppConfig.FORMAT;
import static com.elledor.config.AppConfig.JSON;
import static com.elledor.config.AppConfig.OFFSET_NO;
import static com.elledor.config.AppConfig.PLEASEWAIT;
import static com.elledor.config.AppConfig.ROWS_NO;
import static com.elledor.config.AppConfig.SHOW_DIALOG;
import static com.elledor.config.CommonsObjects.networkCheck;
import static com.elledor.config.CommonsObjects.validationUtils;

/**
 * Registers itself as the click handler, as the RequestListener that receives server replies and
 * as the HistoryListener. Every UI handler wraps its work in try/catch and reports failures to
 * Crashlytics, so an error is logged instead of closing the screen.
 */
public class MicroAtmActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, HistoryListener {
    
    public static final String TAG = "MicroAtmActivity";

    public Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog pDialog;
    public Intent intent;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public SessionManager session;

    public int mm;
    public int dd;
    public int yyyy;
    public Calendar calendar;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;
    public SimpleDateFormat dateFormatter;
    public EditText inputDate1,inputDate2;
    /**
     * Last chosen date for each field. The month uses the zero-based Calendar/DatePickerDialog
     * convention. onCreate overwrites these defaults with today before any picker can open.
     */
    public int DD1=1,MM1=1,YYYY1=2021,DD2=1,MM2=1,YYYY2=2021;
    public DatePicker picker;

    public static long BACK_PRESS;

    /**
     * Rebuilt on every successful load. The search watcher always filters through the current
     * instance.
     */
    public MicroATMAdapter adapterSocial;
    /**
     * Kept so setAdapter can remove the previous touch listener before adding a new one. Without
     * this, repeated loads would stack listeners on the same RecyclerView.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;
    /**
     * Kept for the same reason as itemTouchListener: each reload replaces the search field's
     * watcher instead of adding another one.
     */
    private TextWatcher searchWatcher;

    public RequestListener requestListener;
    public HistoryListener historyListener;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_microatm);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = MicroAtmActivity.this;
        // requestListener is what loadHistory hands to the request, so replies are delivered to
        // onStatus on this activity.
        requestListener = this;
        historyListener = this;


        session = new SessionManager(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.m_atm_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);

        // Not cancelable, so the user cannot dismiss the wait dialog while a request is running.
        // Only onStatus or hideDialog closes it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);

        // Both ranges start at today. Calendar.MONTH is zero-based, which is the same convention
        // DatePickerDialog expects, so MM1 and MM2 can be passed to the pickers unchanged.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DATE);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);

        DD2 = calendar.get(Calendar.DATE);
        MM2 = calendar.get(Calendar.MONTH);
        YYYY2 = calendar.get(Calendar.YEAR);

        // The fields show text in the DD_MM_YYYY pattern. That same text is trimmed and sent as
        // DATE1/DATE2, so the display format is also the request format.
        SimpleDateFormat SDF = new SimpleDateFormat(DD_MM_YYYY);
        inputDate1.setText(SDF.format(new Date(System.currentTimeMillis())));
        inputDate2.setText(SDF.format(new Date(System.currentTimeMillis())));
        // Each edit re-runs the matching validator, which colours the field red or black as the
        // user types.
        inputDate1.addTextChangedListener(new MicroAtmActivity.MyTextWatcher(inputDate1));
        inputDate2.addTextChangedListener(new MicroAtmActivity.MyTextWatcher(inputDate2));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);


        // Sets the shared flag before the first load so the wait dialog appears.
        SHOW_DIALOG = true;
        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", "", SHOW_DIALOG);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // If a date is invalid, no request is sent, so onStatus will never clear the
                    // spinner. It must be stopped here instead, or the refresh indicator would
                    // keep spinning.
                    if (validateDateOne() && validateDateTwo()) {
                        loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(),"","", SHOW_DIALOG);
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

                // Only reveals the search bar. Filtering itself is done by the watcher that
                // setAdapter attaches to SEARCH_FIELD.
                case R.id.search_btn:
                    try {
                        SEARCH_BAR.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;


                // Hides the bar and the keyboard, then clears the text. Once a list is loaded, the
                // cleared text runs the search watcher, which calls the adapter's filter with an
                // empty string.
                case R.id.search_x:
                    try {
                        SEARCH_BAR.setVisibility(View.GONE);
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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


                // Reloads only when both dates pass validation. On failure the validators have
                // already marked the bad field red and focused it. The keyboard is hidden in
                // either case.
                case R.id.icon_search:
                    try {
                        if (validateDateOne() && validateDateTwo()) {
                            loadHistory(OFFSET_NO, ROWS_NO, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "","",SHOW_DIALOG);
                        }

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }
                    } catch (Exception ignored) {
                    }

                    // Runs outside the inner try block, so the keyboard mode is reset even if the
                    // load step threw.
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
     * Opens a picker preset to the last chosen "from" date. Calling it again creates a new dialog
     * each time rather than reusing the old one.
     */
    private void setDateOne() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added to build a month/day/year string
                    // for the Date(String) parser. For example, monthOfYear 0 with day 5 gives
                    // "1/5/<year>". The parsed date is then reformatted into the DD_MM_YYYY
                    // display pattern.
                    String myFormat = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date d = new Date(myFormat);
                    SimpleDateFormat SDF = new SimpleDateFormat(DD_MM_YYYY);
                    // setText fires MyTextWatcher, so the new value is validated immediately. The
                    // cursor is then moved to the end of the text.
                    inputDate1.setText(SDF.format(d));
                    inputDate1.setSelection(inputDate1.getText().length());
                    // Stores the raw picker values, keeping the zero-based month, so the next
                    // opening starts on this date.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;
                }

            }, YYYY1, MM1, DD1);
            fromDatePickerDialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setDateOne, applied to the "to" field and the second set of stored picker
     * values.
     */
    private void setDateTwo() {
        try {
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    String myFormat = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date d = new Date(myFormat);
                    SimpleDateFormat SDF = new SimpleDateFormat(DD_MM_YYYY);
                    inputDate2.setText(SDF.format(d));
                    inputDate2.setSelection(inputDate2.getText().length());
                    YYYY2 = year;
                    MM2 = monthOfYear;
                    DD2 = dayOfMonth;
                }

            }, YYYY2, MM2, DD2);
            toDatePickerDialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the trimmed text is non-empty and validationUtils accepts it. In both
     * failure cases the text turns red and the field takes focus. A valid value turns the text
     * black again, undoing an earlier red mark.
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
     * Same checks and colouring as validateDateOne, applied to the second date field.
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
     * One instance is attached to each date field. It picks the validator by the view's id, so a
     * view with any other id is ignored.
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

        /**
         * Runs after every change, including text set by the date pickers and by onCreate.
         */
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
     * Shows the keyboard only when the view actually gained focus. The activity otherwise keeps it
     * hidden.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }






    /**
     * Reloads using the dates currently in the fields. It shows the dialog only if the shared
     * SHOW_DIALOG flag is set.
     */
    @Override
    public void onHistory(HistoryBean historyBean) {
        loadHistory("","", inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(),"","",SHOW_DIALOG);
    }




    /**
     * Builds the request from the API token in SessionManager, the two dates and the JSON format
     * flag. offset, numrows, txid and field are not placed in the map. The request is handed to
     * MicroATMTransRequest with requestListener, and the result arrives later in onStatus.
     */
    private void loadHistory(String offset, String numrows, String date1, String date2, String txid, String field, boolean show) {
        try {
            if (networkCheck.checkNow(getApplicationContext())) {
                // The dialog is shown only when there is a network connection. In the offline
                // branch nothing would close it, and this avoids that.
                if(show) {
                    pDialog.setMessage(PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(DATE1, date1);
                params.put(DATE2, date2);
                params.put(FORMAT, JSON);
                MicroATMTransRequest.getInstance(this).serverRequest(requestListener, FINGPAY_MATM_GET_TXN_URL, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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



    /**
     * Handles every reply: the wait dialog and refresh spinner are cleared first, whatever the
     * outcome. "ATM" means data is ready and the list is rebuilt. "ERROR" shows the server's own
     * message from data. Any other status shows a generic server error.
     */
    @Override
    public void onStatus(String msg, String data) {
        try {
            hideDialog();

            swipeRefreshLayout.setRefreshing(false);
            if (msg.equals("ATM")) {
                setAdapter();
            } else if (msg.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
     * The isShowing checks make repeated show or hide calls harmless. For example, loadHistory and
     * onStatus can run more than once per screen.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }



    /**
     * Rebuilds the list from Constant.MICRO_ATM_MODEL after each successful reply, and resets
     * SHOW_DIALOG to true so later loads show the wait dialog.
     */
    public void setAdapter() {
        try {
            SHOW_DIALOG = true;
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is created on each call, so a filter left in place from the previous
            // list does not carry over.
            adapterSocial = new MicroATMAdapter(MicroAtmActivity.this, Constant.MICRO_ATM_MODEL, null, null);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager recyce = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(recyce);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);
            if (itemTouchListener != null) recyclerView.removeOnItemTouchListener(itemTouchListener);
            // Both click callbacks are empty, so tapping a row has no effect. The listener is
            // stored so the next call can remove it.
            recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // filter the list by the search text
            if (searchWatcher != null) SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            // Stored in searchWatcher so the next reload can replace it instead of attaching a
            // second one.
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercases the text with the device locale before passing it to the
                    // adapter's filter.
                    String text = SEARCH_FIELD.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapterSocial.filter(text);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Empty body: list-refresh callbacks from HistoryListener do nothing on this screen.
     */
    @Override
    public void onRefershlist(String i, String refid, HistoryBean loginBean) {

    }

}

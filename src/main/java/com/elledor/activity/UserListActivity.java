/*
 * Shows a list of users for one role, fetched from the server, with local text filtering, a name
 * search, and a spinner that filters by a second list of names when a master-dealer session views
 * vendors. onCreate reads the role, sets the title and calls loadUser. The request classes answer
 * through onStatus, which either rebuilds the RecyclerView from Constant.USELIST via setAdapter or
 * fills the spinner from Constant.FOSLIST via load. Those static lists are the state shared
 * between the requests and this screen. Typing and spinner choices only filter the current
 * adapter, while the search button and swipe refresh send new requests.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.UserListAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.FosUserListRequest;
import com.elledor.requestmanager.UserListRequest;
import com.elledor.requestmanager.UserSearchListRequest;
import com.elledor.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own RequestListener, so every network reply started from this screen is handled in
 * onStatus on this instance.
 */
public class UserListActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Written to the Crashlytics log before each recorded exception, so reports show which screen
     * failed.
     */
    public static final String TAG = "UserListActivity";
    public Context CONTEXT;
    public RequestListener requestListener;
    public SessionManager session;

    public Toolbar toolbar;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first setAdapter call, which setAdapter uses to detect its first run.
     */
    public RecyclerView listView;
    /**
     * Null until the first USER reply; the spinner listener checks for this, and the text watcher
     * is only attached once an adapter exists.
     */
    public UserListAdapter adapterSocial;
    public ProgressDialog pDialog;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    /**
     * Stays Vendor when the launching intent has no extras, and is the role sent with the first
     * load and every refresh.
     */
    public String role = "Vendor";
    public static long BACK_PRESS;
    public Spinner fosname;
    public ArrayList<String> foslist;
    /**
     * user is the spinner placeholder text; select_name holds the current spinner choice, and no
     * filter is applied while it equals that placeholder.
     */
    public String user = "--Select Fos--", select_user = "0", select_name = "--Select Fos--";
    public EditText user_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = UserListActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());

        try {
            // A role passed in the launching intent replaces the default and decides both the
            // toolbar title and the role requested from the server.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                role = (String) extras.get(AppConfig.ROLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Vendor maps to user_list_D, Dealer to user_list_S, MDealer to user_list_MD, and any
        // other role falls through to user_list_V.
        if (role.equals("Vendor"))
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        else if (role.equals("Dealer"))
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        else if (role.equals("MDealer"))
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        else
            toolbar.setTitle(getResources().getString(R.string.user_list_V));

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both search buttons, like the search action attached at the end of onCreate, are handled
        // by the switch in onClick.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);

        // Not cancelable, so once shown the wait dialog stays until onStatus calls hideDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // The offset passed here is "Userlist", never "0", so this first load always goes through
        // UserListRequest, even when role is Dealer, and shows no wait dialog.
        loadUser(AppConfig.ROWS_NO, "Userlist", AppConfig.SHOW_DIALOG_FALSE, role);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // For a master dealer viewing vendors, the spinner is rebuilt from whatever
                    // Constant.FOSLIST holds at this moment before the user list is requested
                    // again.
                    if (session.getUSER_ROLE().equals("MDealer") && role.equals("Vendor")) {
                        load();
                    }
                    loadUser(AppConfig.ROWS_NO, "Userlist", AppConfig.SHOW_DIALOG_FALSE, role);
                }
            });

            if (session.getUSER_ROLE().equals("MDealer") && role.equals("Vendor")) {
                // Same master-dealer case: an extra request asks for the Dealer role, and it uses
                // FosUserListRequest only if AppConfig.OFFSET_NO equals "0". The spinner row is
                // visible only in this case.
                loadUser(AppConfig.ROWS_NO, AppConfig.OFFSET_NO, false, "Dealer");
                findViewById(R.id.spinner).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.spinner).setVisibility(View.GONE);

            fosname = findViewById(R.id.fosname);

            fosname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Example: choosing "Zone A" filters the adapter with "zone a". Choosing
                        // the placeholder leaves the last filter in place, and before setAdapter
                        // has created adapterSocial a choice is only stored.
                        select_name = fosname.getSelectedItem().toString();

                        if (adapterSocial != null && !select_name.equals("--Select Fos--"))
                            adapterSocial.filter(select_name.toLowerCase(Locale.getDefault()));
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        user_name = findViewById(R.id.user_name);

        findViewById(R.id.search).setOnClickListener(this);

    }

    /**
     * Returns true only when the trimmed text has at least one character, so "   " counts as empty
     * and shows a warning. Any exception also returns false, and no search is sent then.
     */
    public final boolean validatename_username() {
        try {
            if (user_name.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.username_name)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the bar hides the keyboard and clears the text. If setAdapter has
                    // attached its watcher, clearing reruns the filter with an empty string.
                    SEARCH_BAR.setVisibility(View.GONE);
                    try {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SEARCH_FIELD.setText("");
                    break;
                case R.id.search:
                    try {
                        // The name is trimmed before sending, and the field is cleared only after
                        // a valid search. The keyboard is hidden whether or not validation passed,
                        // and the results arrive later in onStatus.
                        if (validatename_username()) {
                            searchUser(user_name.getText().toString().trim(), null, true);
                            user_name.setText("");
                        }
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the list request only when the network check passes; the body carries the session
     * token, the role and the format. offset only picks the request class: role Dealer with offset
     * "0" uses FosUserListRequest, and any other pair uses UserListRequest, both against
     * USERLIST_URL.
     */
    public final void loadUser(final String rows, final String offset, boolean showDialog, String selected_role) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (showDialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ROLE, selected_role);
                params.put(AppConfig.FORMAT, AppConfig.JSON);


                if (selected_role.equals("Dealer") && offset.equals("0")) {
                    FosUserListRequest.getInstance(getApplicationContext())
                            .serverRequest(requestListener, AppConfig.USERLIST_URL, params);
                }
                else {
                    UserListRequest.getInstance(getApplicationContext())
                            .serverRequest(requestListener, AppConfig.USERLIST_URL, params);
                }

            } else {
                // With no network no request is made, so onStatus will never stop the refresh
                // indicator; it is stopped here instead.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the name as the INPUT parameter to SEARCHUSERLIST_URL, with the same network check and
     * optional wait dialog as loadUser. The reply is handled in onStatus like any other request.
     */
    public final void searchUser(String input, String selected_role, boolean showDialog) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                if (showDialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.INPUT, input);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                UserSearchListRequest.getInstance(getApplicationContext())
                        .serverRequest(requestListener, AppConfig.SEARCHUSERLIST_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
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
            // Every reply closes the wait dialog and the refresh indicator first, so neither stays
            // up after a failed request.
            hideDialog();
            swipeRefreshLayout.setRefreshing(false);
            // USER rebuilds the list and FOSUSER rebuilds the spinner. ELSE and ERROR show the
            // message sent with the status, and any other type shows the generic server text.
            if (type.equals("USER"))
                setAdapter();
            else if (type.equals("FOSUSER")) {
                load();
            }
            else if (type.equals("ELSE")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing checks make overlapping requests and replies that never showed a dialog
     * harmless: the dialog is neither shown twice nor dismissed when hidden.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;

            // listView is null only before the first bind. Refreshes can therefore replace the
            // adapter while the touch listener and text watcher are each added only once; without
            // this check every refresh would stack another listener.
            final boolean firstBind = listView == null;
            listView = findViewById(R.id.activity_listview);

            // A new adapter is built over Constant.USELIST on each USER reply and replaces the
            // previous one in the RecyclerView.
            adapterSocial = new UserListAdapter(UserListActivity.this, Constant.USELIST, null);

            listView.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapterSocial);
            if (firstBind)
            listView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, listView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // Filters the list as the search text changes
            SEARCH_FIELD = findViewById(R.id.search_field);

            if (firstBind)
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // Reads the adapterSocial field at call time, so after a refresh the watcher
                    // filters the newest adapter, not the one that existed when it was attached.
                    // Text is lowercased with the device locale, as in the spinner filter.
                    adapterSocial.filter(SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the spinner items with the placeholder at index 0 followed by each name in
     * Constant.FOSLIST, in order. Example: names North and South give the items --Select Fos--,
     * North, South.
     */
    private void load() {
        try {
            if (Constant.FOSLIST != null && Constant.FOSLIST.size() > 0) {
                foslist = new ArrayList<>();

                foslist.add(0, user);

                // j always stays one ahead of i, so name i lands at position i + 1, just behind
                // the placeholder.
                int j = 1;
                for (int i = 0; i < Constant.FOSLIST.size(); i++) {
                    foslist.add(j, Constant.FOSLIST.get(i).getName());
                    j++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT,
                        android.R.layout.simple_list_item_1, foslist);

                // The same plain row layout is used for the closed spinner and for its dropdown.
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                fosname.setAdapter(adapter);
            }
            else {
                // A null or empty list still sets an adapter, so any earlier names are replaced by
                // the lone placeholder.
                foslist = new ArrayList<>();

                foslist.add(0, user);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT,
                        android.R.layout.simple_list_item_1, foslist);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                fosname.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}

/*
 * Shows the user's notifications in a pull-to-refresh list and sends three kinds of server
 * request: load the list, mark notifications read, and clear them all. Every request posts the
 * session API token and a JSON format flag, and is given this activity as its RequestListener, so
 * all replies arrive in onStatus. onStatus stops the spinner, then does one of three things:
 * builds the list from the shared static Constant.NOTIFICATIONS on "ND", reloads the list on
 * "SUCCESS", or shows the server message. The adapter reports deletions back through onDelete,
 * which also reloads. Each entry point repeats the same session check before loading or clearing.
 */
package com.elledor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.listener.DeleteListener;
import com.elledor.listener.RecyclerTouchListener;
import com.elledor.listener.RequestListener;
import com.elledor.notificationAdapter.NotificationAdapter;
import com.elledor.requestmanager.ClearNotificationsRequest;
import com.elledor.requestmanager.NotificationListRequest;
import com.elledor.requestmanager.ReadNotificationsRequest;
import com.elledor.utils.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, DeleteListener {
    public static final String TAG = "NotificationsActivity";
    public RecyclerView recycler;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;
    public SessionManager session;
    /**
     * Holds the activity itself, not the application context, because toasts, SweetAlertDialog
     * windows and the layout manager are all built from it, and a dialog needs an activity context
     * to show.
     */
    public Context CONTEXT;
    public LayoutInflater inflater;
    public NotificationAdapter adapterSocial;
    public FloatingActionButton fab;
    /**
     * Both listeners point to this activity once onCreate has run; requests and the adapter
     * receive these fields, so they are null before then.
     */
    public RequestListener requestListener;
    public DeleteListener deleteListener;
    /**
     * Kept between setAdapter calls so the previous touch listener can be detached before a new
     * one is added.
     */
    private RecyclerTouchListener itemTouchListener;

    static {

        // Runs once, when the class loads, so that vector drawables from resources can be used
        // before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // This SessionManager gets the activity context and is used only to apply display cutouts
        // to this window; the session field below uses the application context.
        SessionManager sessionManager=new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        deleteListener = this;
        session = new SessionManager(getApplicationContext());
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_NOTIFICATION);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed by the previous line, so this call
        // must come after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // A list is only fetched with a non-null token that is not "00" and a login state other
            // than "logout"; otherwise a generic error toast is shown.
            if (session.getUSER_API_TOKEN()!=null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                loadNotification();
            } else {
                  Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

            }
            // A pull gesture repeats the same session check; when the check fails, the spinner the
            // gesture started is not cleared here.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (session.getUSER_API_TOKEN()!=null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                        loadNotification();
                    } else {
                        Toast.makeText(CONTEXT,CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

                    }
                }
            });
            // Runs whether or not the session check above passed; its reply also lands in
            // onStatus. An exception thrown earlier in this try block skips it.
            ReadNotification();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Set outside the try block so the clear button is wired up even if the loading steps
        // above threw.
        findViewById(R.id.btn_clear).setOnClickListener(this);


    }

    /**
     * Sends the read request without starting the spinner; when offline it shows the network
     * warning instead of sending.
     */
    public final void ReadNotification() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ReadNotificationsRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.READ_NOTIFICATIONS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete(String id, String tokens, String msg) {
        try {
            if (session.getUSER_API_TOKEN()!=null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                loadNotification();
            } else {

                Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // btn_clear is the only view that registers this activity as its click listener.
            if (view.getId() == R.id.btn_clear) {
                if (session.getUSER_API_TOKEN()!=null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                    clearAllNotification();

                } else {
                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    //load notification
    private void loadNotification() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // The spinner is turned on before the request and turned off in onStatus, whatever
                // status comes back. When offline, the else branch turns it off.
                swipeRefreshLayout.setRefreshing(true);
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                NotificationListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.NOTIFICATIONS_V2_URL, params);
            } else {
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

    //clear all notifications
    public final void clearAllNotification() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // Shares the list's spinner, so a clear shows the same refresh indicator until
                // onStatus runs.
                swipeRefreshLayout.setRefreshing(true);
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ID, "");
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ClearNotificationsRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.CLEARNOTIFICATIONS_URL, params);
            } else {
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

    @Override
    public void onStatus(String sts, String msg) {

        try {
            swipeRefreshLayout.setRefreshing(false);
            // A null status throws at this point, and the catch below only logs it, leaving the
            // spinner already stopped.
            if (sts.equals("ND")) {
                setAdapter();
            } else if (sts.equals("SUCCESS")) {
                if (session.getUSER_API_TOKEN()!=null && !session.getUSER_API_TOKEN().equals("00") && !session.getUSER_LOGIN().equals("logout")) {
                    loadNotification();
                } else {

                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list view from Constant.NOTIFICATIONS, not from anything passed into onStatus.
     */
    public void setAdapter() {
        try {
            AppConfig.SHOW_DIALOG = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // An empty list gets the bell drawable as its background, for example after a clear.
            // One or more items get a gray background instead.
            if (Constant.NOTIFICATIONS.size()>0){
                recyclerView.setBackgroundResource(R.color.gray);
            }else {
                recyclerView.setBackgroundResource(R.drawable.ic_bell);
            }
            // A new adapter is created on every call over the same static list, so the view always
            // shows that list's current contents.
            adapterSocial = new NotificationAdapter(this, Constant.NOTIFICATIONS, deleteListener);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapterSocial);
            // Without this removal, each reload would add another touch listener to the same
            // RecyclerView.
            if (itemTouchListener != null) {
                recyclerView.removeOnItemTouchListener(itemTouchListener);
            }
            itemTouchListener = new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, final int position) {

                }
            });
            recyclerView.addOnItemTouchListener(itemTouchListener);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }
}

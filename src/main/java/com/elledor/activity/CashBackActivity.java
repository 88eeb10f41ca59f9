/*
 * Shows a list of winners fetched from the server in a sticky-header list that can be refreshed
 * with a pull-down gesture. onCreate sets up the toolbar and the refresh colours, then calls
 * getWinner once for the first load and again on each swipe. getWinner checks connectivity. It
 * then either starts the spinner and sends the request with this activity as listener, or stops
 * the spinner and shows a warning. The reply arrives in onStatus, which stops the spinner and, on
 * a WIN status, calls setAdapter to rebuild the list from the shared Constant.WINNER data; any
 * other status shows the server's message.
 */
package com.elledor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.R;
import com.elledor.adapter.WinnerAdapter;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.config.CommonsObjects;
import com.elledor.fancydialog.Animation;
import com.elledor.fancydialog.FancyAlertDialogListener;
import com.elledor.fancydialog.FancyAlertDialogs;
import com.elledor.fancydialog.Icon;
import com.elledor.listener.RequestListener;
import com.elledor.requestmanager.WinnerListRequest;
import com.elledor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CashBackActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {


    /**
     * Written to the Crashlytics log just before each recorded exception, so reports can be traced
     * to this screen.
     */
    public static final String TAG = CashBackActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate before getWinner runs; the request, the dialogs and the
     * drawable lookups all take it, so it must be assigned first.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;

    public SessionManager session;
    public TextView ver;

    /**
     * Set to this activity in onCreate; getWinner hands it to WinnerListRequest so the server
     * reply is delivered to onStatus.
     */
    public RequestListener requestListener;
    public WinnerAdapter adapterSocial;
    /**
     * Replaced by a fresh fade-in wrapper on every successful load, so each refresh drops the
     * previous adapter chain.
     */
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    static {
        // Runs once when the class loads, before any onCreate, so AppCompat can inflate vector
        // drawables that are referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_cashback);

        // Display-cutout handling uses a throwaway SessionManager; the session kept in the field
        // is created separately below with the application context.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = CashBackActivity.this;

        requestListener = this;

        session = new SessionManager(getApplicationContext());

        swipeRefreshLayout = findViewById(R.id.swirefersh);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.app_cashback));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load starts here, before the refresh listener is attached, so the spinner
        // appears on opening without a swipe.
        getWinner();

        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getWinner();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void getWinner() {
        try {
            // Without a connection nothing is sent, so the spinner has to be stopped in this
            // branch; no reply will come to onStatus to stop it.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);

                // A fresh map is built for each call, holding the stored user API token and a
                // format field set to AppConfig.JSON, so repeated refreshes never share
                // parameters.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                WinnerListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.WINNER_URL, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);

                // The warning cannot be dismissed by tapping outside it, and neither button starts
                // another request, so retrying needs another swipe down.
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

    @Override
    public void onStatus(String status, String message) {
        try {
            // The spinner is stopped before the status check so it ends on every reply; a null
            // status throws on the check below after that and is logged by the catch.
            swipeRefreshLayout.setRefreshing(false);

            // Only the exact, case-sensitive string WIN counts as success; any other value,
            // including an empty one, shows the server's message in a non-cancellable warning.
            if (status.equals("WIN")) {
                setAdapter();
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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

    public void setAdapter() {
        try {

            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);

            AppConfig.SHOW_DIALOG = true;

            // Reads the static Constant.WINNER collection as it stands when WIN arrives, so the
            // list shows whatever that shared field holds at that moment.
            adapterSocial = new WinnerAdapter(CashBackActivity.this, Constant.WINNER);

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // The data adapter is wrapped twice, first in a fade-in animation adapter and then in
            // a sticky-header decorator that is given a wrapper around stickyList; only the outer
            // decorator is set on the list.
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(adapterSocial);
            StickyListHeadersAdapterDecorator ANIMATION_ADAPTER_DECORATOR = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);
            ANIMATION_ADAPTER_DECORATOR.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // The inner animation adapter and the decorator both get the same 500 ms start delay
            // before the first rows fade in.
            ANIMATION_ADAPTER.getViewAnimator().setInitialDelayMillis(500);
            ANIMATION_ADAPTER_DECORATOR.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(ANIMATION_ADAPTER_DECORATOR);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
}

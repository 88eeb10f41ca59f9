package com.elledor.reports;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Reports screens: a logged-in retailer, optional session flags, list and dialog readers. */
public abstract class ReportsTestBase extends StandInTest {
    static final String ASHA = "9000000001";
    static final String VIKRAM = "9000000002";

    @Before
    public void pagingOn() {
        AppConfig.SHOW_DIALOG = true;
        // The Picasso AAR's provider hands Picasso its context; no manifest merge here.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    void login(String mobile) {
        new SessionManager(context).setApiToken("login", State.issueToken(mobile), "device-1");
    }

    /** Sets a session flag the login response would store (e.g. separatedmrbalance). */
    void flag(String key, String value) {
        context.getSharedPreferences("AppSession", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() : null;
    }

    static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row view at position i (binding it, as scrolling would). */
    static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }
}

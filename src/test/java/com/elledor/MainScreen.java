package com.elledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.activity.CustomActivity;
import com.elledor.adapter.HomeTabAdapter;
import com.elledor.config.AppConfig;
import com.elledor.fragments.HomeFragment;
import com.elledor.requestmanager.AllOperatorBackGroundRequest;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.GetAepsDeviceListRequest;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.LogoutRequest;
import com.elledor.requestmanager.NotificationListRequest;
import com.elledor.requestmanager.OffersRequest;
import com.elledor.requestmanager.ProviderTypesRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.requestmanager.SliderImage2Request;
import com.elledor.requestmanager.SliderImageRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The main screen (CustomActivity with HomeFragment) after login, as OTPActivity opens it, and its tiles. */
public final class MainScreen {
    private static final List<ActivityController<CustomActivity>> OPENED = new ArrayList<>();

    private MainScreen() {
    }

    /**
     * Fresh request singletons; the screen binds the location service, as the system would, and
     * notifications were allowed before (no prompt among the screens a tile starts).
     */
    public static void prepare(Context context) throws ReflectiveOperationException {
        StandInTest.forget(LoginRequest.class, SliderImageRequest.class, SliderImage2Request.class, LastTenListRequest.class,
                OffersRequest.class, ProviderTypesRequest.class, AllOperatorBackGroundRequest.class, AutoSettingsRequest.class,
                NotificationListRequest.class, GetAepsDeviceListRequest.class, LogoutRequest.class, RechargeRequest.class);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** verifytoken stores the profile of the session's user, then the main screen opens and loads. */
    public static CustomActivity open(Context context, String mobile) throws Exception {
        prepare(context);
        final String[] answer = new String[1];
        LoginRequest.getInstance(context).serverRequest((type, body) -> answer[0] = type, mobile, "1", true,
                AppConfig.VERIFYTOKE_URL, new HashMap<>());
        StandInTest.await(() -> answer[0] != null);
        assertEquals("SUCCESS", answer[0]);
        CustomActivity a = start(context);
        // The screen has loaded once the token check and the last ten have come back.
        RecyclerView lastTen = a.findViewById(R.id.lastten_horizontal_recycler_view);
        StandInTest.await(() -> lastTen.getAdapter() != null
                && !((SwipeRefreshLayout) a.findViewById(R.id.swirefersh)).isRefreshing());
        return a;
    }

    public static CustomActivity start(Context context) {
        ActivityController<CustomActivity> c = Robolectric.buildActivity(CustomActivity.class, new Intent(context, CustomActivity.class));
        OPENED.add(c);
        return c.setup().get();
    }

    /** The main screens opened are closed, as leaving the app would. */
    public static void close() {
        for (ActivityController<CustomActivity> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The tile ids of a grid, in order. */
    public static List<Integer> tiles(CustomActivity a, int grid) {
        List<Integer> ids = new ArrayList<>();
        GridView g = a.findViewById(grid);
        if (g.getAdapter() != null) {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                ids.add(((HomeTabAdapter) g.getAdapter()).getItem(i).getId());
            }
        }
        return ids;
    }

    /** Taps the tile at a position; returns the screen it started, if any. */
    public static Intent tap(CustomActivity a, int grid, int position) {
        GridView g = a.findViewById(grid);
        g.performItemClick(g.getAdapter().getView(position, null, g), position, g.getAdapter().getItemId(position));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the tile with this id. */
    public static Intent tapTile(CustomActivity a, int grid, int id) {
        return tap(a, grid, tiles(a, grid).indexOf(id));
    }

    /** With enablemoneytransferimps on, taps a money-transfer tile that puts its screen in the main screen's place. */
    public static CustomActivity openTransferTile(Context context, String mobile, int id) throws Exception {
        State.user(mobile).profile.addProperty("enablemoneytransferimps", "true");
        CustomActivity main = open(context, mobile);
        tapTile(main, R.id.gridviewtab_dmt, id);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Back leaves the tile's screen: the main screen shows again, and the app stays open. */
    public static void assertBackShowsHome(CustomActivity main) {
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }
}

/*
 * Drives NotificationsActivity under Robolectric against the notifications that State holds for
 * one number. The tests check that opening the screen lists the notifications and marks them read,
 * and that clear-all and a row's delete remove them both on screen and in State. They also check
 * what an expired token, a logged-out session or no network do. Each test stores a session through
 * open, builds the activity, then polls with await until the adapter's count and State agree.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.requestmanager.ClearNotificationsRequest;
import com.elledor.requestmanager.NotificationListRequest;
import com.elledor.requestmanager.ReadNotificationsRequest;
import com.elledor.standin.State;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The notification list opened from the main screen's bell. */
public class NotificationsActivityTest extends StandInTest {
    /**
     * Number whose notifications in State every test reads and asserts on; State.issueToken gives
     * a valid token for it.
     */
    private static final String MOBILE = "9000000001";

    @Before
    public void fresh() throws ReflectiveOperationException {
        // The three notification request classes are handed to forget before each test, beside the
        // list reset below.
        forget(NotificationListRequest.class, ReadNotificationsRequest.class, ClearNotificationsRequest.class);
        // A static field outlives each test, so it is replaced with an empty list before every
        // activity is built.
        Constant.NOTIFICATIONS = new ArrayList<>();
    }

    /**
     * The session must hold the login state and token before the activity is built, because setup
     * runs create, start and resume, so whatever the screen does at start has already run when
     * this returns.
     */
    private NotificationsActivity open(String login, String token) {
        new SessionManager(context).setApiToken(login, token, "device-1");
        return Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(context, NotificationsActivity.class)).setup().get();
    }

    private static int rows(NotificationsActivity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        // Gives -1 while no adapter is set, which the offline test uses to show the list was never
        // filled; otherwise the adapter's item count.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * A RecyclerView creates its row views only in a layout pass, so it is measured and laid out
     * at a fixed 1080 by 1920 before getChildAt can return a row.
     */
    private static RecyclerView laidOut(NotificationsActivity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean allRead() {
        // True when every notification of MOBILE in State has read set; allMatch is also true for
        // an empty list.
        return State.notifications(MOBILE).stream().allMatch(n -> n.get("read").getAsBoolean());
    }

    /**
     * Null when no dialog exists yet or the latest is another kind, so await can poll it from the
     * start.
     */
    private static String dialogText() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() : null;
    }

    @Test
    public void theListIsShownMarkedReadAndClearedAll() throws Exception {
        NotificationsActivity a = open("login", State.issueToken(MOBILE));
        // Three rows and all read in State together show that opening both listed and marked the
        // notifications.
        await(() -> rows(a) == 3 && allRead());
        RecyclerView list = laidOut(a);
        assertEquals("Your wallet was credited with Rs 500.00",
                ((TextView) list.getChildAt(0).findViewById(R.id.text_msg)).getText().toString());

        a.findViewById(R.id.btn_clear).performClick();
        // Clear-all must empty both State and the adapter.
        await(() -> State.notifications(MOBILE).isEmpty() && rows(a) == 0);
    }

    @Test
    public void oneNotificationIsDeletedFromItsRow() throws Exception {
        NotificationsActivity a = open("login", State.issueToken(MOBILE));
        await(() -> rows(a) == 3 && allRead());
        // Row 1 is the second notification; its delete icon opens a SweetAlertDialog whose confirm
        // button sends the delete.
        laidOut(a).getChildAt(1).findViewById(R.id.ic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> rows(a) == 2);
        // After the delete, only two rows are left and State no longer holds id 5002.
        assertTrue(State.notifications(MOBILE).stream().noneMatch(n -> n.get("id").getAsString().equals("5002")));
    }

    @Test
    public void anExpiredSessionIsRefused() throws Exception {
        open("login", "expired-token");
        // The refused token ends in a dialog with this text.
        await(() -> "Session expired".equals(dialogText()));
        // Two notifications in State were unread and still are, so nothing was marked read with
        // the refused token.
        assertEquals(2, State.notifications(MOBILE).stream().filter(n -> !n.get("read").getAsBoolean()).count());
    }

    @Test
    public void aLoggedOutUserGetsNoList() {
        open("logout", "0");
        // The toast is already shown during setup, so it is read without await.
        assertEquals(context.getString(R.string.something), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationsActivity a = open("login", State.issueToken(MOBILE));
        assertEquals(context.getString(R.string.network_conn), dialogText());
        a.findViewById(R.id.btn_clear).performClick();
        assertEquals(3, State.notifications(MOBILE).size());
        // The network dialog came at setup, clear-all changed nothing in State, and rows is -1
        // because no adapter was ever set.
        assertTrue(rows(a) < 0);
    }
}

/*
 * Opens the screens reached from the main screen's menu and offer cards one by one, after a login,
 * and checks what each shows or starts. These are the cashback winners, referral insights and the
 * share chooser, contact us and DTH toll-free. fresh() clears the shared winner and referral-click
 * lists and hands forget the request classes these screens issue. The expired-session tests store
 * "stale-token" instead, and expect the matching error dialog. A shadow class lets MediaStore
 * return a decoded bitmap for the sharing test.
 */
package com.elledor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.CashBackActivity;
import com.elledor.activity.ContactUsActivity;
import com.elledor.activity.DthTollfreeActivity;
import com.elledor.activity.ReferActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.ReferralinsightsClickRequest;
import com.elledor.requestmanager.ReferralinsightsRequest;
import com.elledor.requestmanager.ReferralinsightsUsersRequest;
import com.elledor.requestmanager.SettingsRequest;
import com.elledor.requestmanager.WinnerListRequest;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Screens of the main screen's menu and offer cards: winners, referral, contact us, DTH toll-free. */
public class MoreScreensTest extends HomeTestBase {

    /**
     * Runs before each test, so data loaded by an earlier screen does not carry over into the
     * counts checked here.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(WinnerListRequest.class, ReferralinsightsRequest.class, ReferralinsightsClickRequest.class,
                ReferralinsightsUsersRequest.class, SettingsRequest.class);
        // The adapters show these shared lists, so the row counts awaited below apply only if they
        // start empty.
        Constant.WINNER = new ArrayList<>();
        Constant.REFER_CLICK = new ArrayList<>();
    }

    /**
     * Reads the message view of the latest dialog; it fails with an exception if no dialog has
     * been shown yet.
     */
    private static String fancyMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fancy_message)).getText().toString();
    }

    @Test
    public void cashbackWinnersAreListedByDrawDate() throws Exception {
        login();
        CashBackActivity a = Robolectric.buildActivity(CashBackActivity.class, new Intent(context, CashBackActivity.class)).setup().get();
        StickyListHeadersListView list = a.findViewById(R.id.activity_stickylistheaders_listview);
        // Three winners arrive; row 1 belongs to "Sai Telecom", and the header of position 2
        // carries its draw date.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list.getWrappedList());
        assertEquals("Sai Telecom", ((TextView) row.findViewById(R.id.winner_name)).getText().toString());
        View header = list.getAdapter().getHeaderView(2, null, list.getWrappedList());
        assertEquals("2024-06-01", ((TextView) header.findViewById(R.id.winner_date)).getText().toString());
    }

    @Test
    public void anExpiredSessionGetsNoWinners() throws Exception {
        new SessionManager(context).setApiToken("login", "stale-token", "device-1");
        Robolectric.buildActivity(CashBackActivity.class, new Intent(context, CashBackActivity.class)).setup();
        // The null check comes first, because fancyMessage() would throw while no dialog exists
        // yet.
        await(() -> ShadowDialog.getLatestDialog() != null && "Session expired".equals(fancyMessage()));
    }

    @Test
    public void referralInsightsShowCountsClicksAndUsers() throws Exception {
        login();
        ReferActivity a = Robolectric.buildActivity(ReferActivity.class, new Intent(context, ReferActivity.class)).setup().get();
        // The click count arriving is the sign that the insights have loaded; the other two counts
        // are read after it.
        await(() -> "3".equals(text(a, R.id.click_count)));
        assertEquals("1", text(a, R.id.create_count));
        assertEquals("50.00", text(a, R.id.total_rewards));

        GridView grid = a.findViewById(R.id.gridview_refer);
        // Switches the grid to the clicks: 3 entries, each showing a place and no reward.
        a.findViewById(R.id.ref_click).performClick();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        View click = grid.getAdapter().getView(1, null, grid);
        assertEquals("Noida", ((TextView) click.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, click.findViewById(R.id.rewards).getVisibility());

        // Switches the same grid to the referred users: 1 entry, which shows the reward of "50".
        a.findViewById(R.id.ref_count).performClick();
        await(() -> grid.getAdapter().getCount() == 1);
        View user = grid.getAdapter().getView(0, null, grid);
        assertEquals("Gupta Mobiles", ((TextView) user.findViewById(R.id.text)).getText().toString());
        assertEquals("50", ((TextView) user.findViewById(R.id.rewards)).getText().toString());
    }

    /** MediaStore's getBitmap as on a device: it reads the image the URI names (Robolectric's does not). */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = ReadingMedia.class)
    public void theSharePanelSharesTheReferralLinkThroughAChooser() {
        login();
        new SessionManager(context).setReferralcode("ASHA01");
        ReferActivity a = Robolectric.buildActivity(ReferActivity.class, new Intent(context, ReferActivity.class)).setup().get();
        a.findViewById(R.id.refer_panel).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text has to end with the REFERRAL prefix followed by the session's referral
        // code, "ASHA01".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.REFERRAL + "ASHA01"));
    }

    @Test
    public void referralInsightsOfAnExpiredSessionAreRefused() throws Exception {
        new SessionManager(context).setApiToken("login", "stale-token", "device-1");
        Robolectric.buildActivity(ReferActivity.class, new Intent(context, ReferActivity.class)).setup();
        await(() -> "Session expired".equals(sweetText()));
    }

    @Test
    public void contactUsShowsTheSupportContactsAndDials() throws Exception {
        login();
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class, new Intent(context, ContactUsActivity.class)).setup().get();
        // The support email arriving marks that the settings have loaded; the support hours are
        // read after it.
        await(() -> "support@payportal.example".equals(text(a, R.id.support_email)));
        assertEquals("10:00 AM - 7:00 PM", text(a, R.id.support_hour));
        // The call button shows once the settings hold the call number, on the next visit.
        ContactUsActivity again = Robolectric.buildActivity(ContactUsActivity.class, new Intent(context, ContactUsActivity.class)).setup().get();
        again.findViewById(R.id.btn_customer).performClick();
        // The call button dials the support number with a tel: URI.
        assertEquals("tel:01140000000", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDthTollFreeNumberOpensTheDialer() {
        // No login is needed: the screen makes no request before a number is tapped.
        DthTollfreeActivity a = Robolectric.buildActivity(DthTollfreeActivity.class, new Intent(context, DthTollfreeActivity.class)).setup().get();
        a.findViewById(R.id.dishtv_one).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The dial uses ACTION_VIEW with a tel: URI, which opens the dialer rather than placing a
        // call.
        assertEquals("tel:18602583474", dial.getDataString());
    }
}

/*
 * Drives the main screen that MainScreen.open builds after a login, and follows its tiles, menu
 * entries, offer cards and refresh to the intents they start. Tiles are read and tapped through
 * MainScreen helpers by grid id, and their codes are compared in grid order. Service flags are set
 * on State.user(...).profile before the screen opens, so they decide which tiles appear. Later
 * tests cover wallet recharges and bill payment, the banners, last-ten list and notice from the
 * server, and logging out. Those results are checked against State balances and tokens.
 */
package com.elledor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.activity.CashBackActivity;
import com.elledor.activity.ContactUsActivity;
import com.elledor.activity.CustomActivity;
import com.elledor.activity.DyanmicActivity;
import com.elledor.activity.DthTollfreeActivity;
import com.elledor.activity.MainProfileActivity;
import com.elledor.activity.NotificationsActivity;
import com.elledor.activity.ReferActivity;
import com.elledor.activity.LoginActivity;
import com.elledor.activity.OperatorsActivity;
import com.elledor.activity.PaymentRequestActivity;
import com.elledor.activity.RechargeTestBase;
import com.elledor.activity.ScanPayActivity;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.ekodmr.eko.MoneyActivity;
import com.elledor.settlement.act.SettlementActivity;
import com.elledor.spdmr.utils.SPConstant;
import com.elledor.standin.State;
import com.elledor.upiqrcode.UPIPayActivity;
import com.elledor.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.RemoteBanner;
import bannerslider.views.BannerSlider;

/** The main screen (CustomActivity with HomeFragment) after login, as OTPActivity opens it. */
public class MainScreenTest extends HomeTestBase {
    /**
     * Set by open(), so the session tests can drop this token or check that logout removed it.
     */
    private String token;

    /**
     * Logs ASHA in first, because the screen loads its data with the stored token.
     */
    private CustomActivity open() throws Exception {
        token = login();
        return MainScreen.open(context, ASHA);
    }

    /**
     * Compares only the component's class name, so an intent's extras and flags do not affect the
     * match.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void onlyTheServicesTurnedOnShowAndEachTileOpensItsScreen() throws Exception {
        // Profile flags that turn optional services on; tiles whose flag is absent are left out of
        // their grids.
        for (String flag : new String[] {"enablefastag", "enableekoimps", "enableaepssettlement", "enablescantopay",
                "enablemoneytransferimps", "enablewallettowallettransfer"}) {
            State.user(ASHA).profile.addProperty(flag, "true");
        }
        CustomActivity a = open();
        // The recharge grid reaching 3 tiles is the sign that the profile has been applied; the
        // asserts below read every grid only after that.
        await(() -> MainScreen.tiles(a, R.id.gridviewtab_rech).size() == 3);

        assertEquals(List.of(907), MainScreen.tiles(a, R.id.gridviewtab_addmoney));
        assertEquals(List.of(1002), MainScreen.tiles(a, R.id.gridviewtab_aeps));
        // Codes in display order: with the Google Play flag off, the recharge grid holds 101, 102,
        // 100.
        assertEquals(List.of(101, 102, 100), MainScreen.tiles(a, R.id.gridviewtab_rech));
        assertEquals(List.of(201, 204, 104), MainScreen.tiles(a, R.id.gridviewtab_bill));
        assertEquals(List.of(1102, 1104, 1106, 904, 905), MainScreen.tiles(a, R.id.gridviewtab_dmt));
        assertEquals(List.of(1201, 1202, 1203, 1204), MainScreen.tiles(a, R.id.gridviewtab_social));
        // Sections with no tile turned on for this user stay GONE, while the bill section stays
        // visible.
        for (int section : new int[] {R.id.services_tab_Utility, R.id.services_tab_Booking, R.id.services_tab_panel}) {
            assertEquals(View.GONE, a.findViewById(section).getVisibility());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.services_tab_bill).getVisibility());

        assertOpens(PaymentRequestActivity.class, MainScreen.tap(a, R.id.gridviewtab_addmoney, 0));
        assertOpens(SettlementActivity.class, MainScreen.tap(a, R.id.gridviewtab_aeps, 0));
        // Each recharge tile opens OperatorsActivity, with SELECTTYPE set to the matching entry at
        // the same index.
        String[] rech = {AppConfig.Prepaid, AppConfig.DTH, AppConfig.R_OFFER};
        for (int i = 0; i < 3; i++) {
            Intent started = MainScreen.tap(a, R.id.gridviewtab_rech, i);
            assertOpens(OperatorsActivity.class, started);
            assertEquals(rech[i], started.getStringExtra(AppConfig.SELECTTYPE));
        }
        String[] bills = {AppConfig.Postpaid, AppConfig.Electricity, AppConfig.FASTag};
        for (int i = 0; i < 3; i++) {
            Intent started = MainScreen.tap(a, R.id.gridviewtab_bill, i);
            assertOpens(OperatorsActivity.class, started);
            assertEquals(bills[i], started.getStringExtra(AppConfig.SELECTTYPE));
        }
        assertOpens(MoneyActivity.class, MainScreen.tap(a, R.id.gridviewtab_dmt, 0));
        // DMT positions 3 and 4 open the UPI and scan screens; position 2 is left for the SPaisa
        // check at the end, and position 1 is not tapped.
        assertOpens(UPIPayActivity.class, MainScreen.tap(a, R.id.gridviewtab_dmt, 3));
        assertOpens(ScanPayActivity.class, MainScreen.tap(a, R.id.gridviewtab_dmt, 4));
        String[] social = {AppConfig.YOUTUBE, AppConfig.TELEGRAM, AppConfig.INSTA, AppConfig.FB};
        for (int i = 0; i < 4; i++) {
            // Social tiles start no screen; each tile's intent carries the configured URL as its
            // data string.
            assertEquals(social[i], MainScreen.tap(a, R.id.gridviewtab_social, i).getDataString());
        }

        // The menu, the offer cards and the top bar open theirs.
        int[] entries = {R.id.refer, R.id.contact_us, R.id.dth_tollfree, R.id.imageView, R.id.notification};
        // Paired with entries by index: each clicked view must start the class at the same
        // position.
        Class<?>[] screens = {ReferActivity.class, ContactUsActivity.class, DthTollfreeActivity.class,
                MainProfileActivity.class, NotificationsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // what its own click started.
            assertOpens(screens[i], shadowOf(a).getNextStartedActivity());
        }
        RecyclerView offers = a.findViewById(R.id.offers_horizontal_recycler_view);
        // A RecyclerView lays out no children until it is measured and laid out; 4000 by 400
        // pixels is wide enough for the card at position 1 to exist.
        offers.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        offers.layout(0, 0, 4000, 400);
        offers.getLayoutManager().findViewByPosition(1).findViewById(R.id.ok).performClick();
        assertOpens(CashBackActivity.class, shadowOf(a).getNextStartedActivity());

        // The SPaisa tile puts its screen in the main screen's place, with the notice the settings give.
        await(() -> !SPConstant.SPMSG.getDisplaymessage().isEmpty());
        MainScreen.tap(a, R.id.gridviewtab_dmt, 2);
        // Runs the queued main-thread work, so the swapped-in screen has bound its notice before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.settings().getAsJsonObject("spaisadmr").get("displaymessage").getAsString(), text(a, R.id.spmsg));
    }

    @Test
    public void theGooglePlayTileRechargesFromTheWallet() throws Exception {
        // Turning this flag on adds one tile to the recharge grid, as index 2, which becomes 4
        // tiles.
        State.user(ASHA).profile.addProperty("enablegoogleplayrecharge", "true");
        CustomActivity a = open();
        // The operator list must be loaded as well, or the recharge screen opens with no operators
        // to choose from.
        await(() -> MainScreen.tiles(a, R.id.gridviewtab_rech).size() == 4 && !Constant.OP.isEmpty());
        Intent started = MainScreen.tap(a, R.id.gridviewtab_rech, 2);
        assertOpens(DyanmicActivity.class, started);
        // Builds the recharge screen from the exact intent the tile started, so its extras reach
        // it unchanged.
        DyanmicActivity play = Robolectric.buildActivity(DyanmicActivity.class, started).setup().get();
        ((EditText) play.findViewById(R.id.mnlabel)).setText("9811100055");
        ((EditText) play.findViewById(R.id.input_amount)).setText("100");
        play.findViewById(R.id.recharge).performClick();
        RechargeTestBase.confirm();
        // ASHA shows ₹ 2500.00 on opening; after the 100 recharge is confirmed, the wallet holds
        // 2400.00.
        await(() -> new BigDecimal("2400.00").equals(State.balance(ASHA)));
    }

    /**
     * 9000000005 has every service on: each bill-type tile shows, opens the operators of its type and lists
     * one, and the Loan tile pays a bill it views.
     */
    @Test
    public void eachBillTileListsItsOperatorAndTheLoanTilePaysTheBillItViews() throws Exception {
        // A second user, who has every service turned on.
        String sd = "9000000005";
        // The wallet is set as the default payment mode, so the loan payment below is drawn from
        // the wallet balance.
        State.user(sd).profile.addProperty("defaultpaymentmode", "wallet");
        new SessionManager(context).setApiToken("login", State.issueToken(sd), "device-1");
        CustomActivity a = MainScreen.open(context, sd);
        await(() -> !MainScreen.tiles(a, R.id.gridviewtab_Utility).isEmpty() && !Constant.OP.isEmpty());
        // In each row, element 0 is the grid id and the rest are tile codes, so the loops below
        // start at index 1.
        int[][] tiles = {{R.id.gridviewtab_Utility, 103, 203, 206, 298, 300, 302, 303, 304, 305, 306, 307, 310, 311, 312, 313},
            {R.id.gridviewtab_bill, 202, 309, 308, 104, 105, 301}};
        // Aligned with tiles at index i - 1, because the rows above carry the grid id at index 0.
        String[][] types = {{AppConfig.Data_Card, AppConfig.Broadband, AppConfig.Water, AppConfig.Insurance, AppConfig.TRAFFIC_CHALLAN,
                AppConfig.Clubs_and_Associations, AppConfig.Credit_Card, AppConfig.Education_Fees, AppConfig.Health_Insurance,
                AppConfig.Hospital, AppConfig.Housing_Society, AppConfig.Municipal_Services, AppConfig.Municipal_Taxes,
                AppConfig.Mutual_Fund, AppConfig.Subscription_Fees},
            {AppConfig.Landline, AppConfig.LPG_Gas, AppConfig.Life_Insurance, AppConfig.FASTag, AppConfig.Cable_TV, AppConfig.LOAN}};
        // Declared outside the loops, so once they finish it holds the last screen opened, the
        // Loan tile's operators.
        OperatorsActivity ops = null;
        for (int g = 0; g < tiles.length; g++) {
            for (int i = 1; i < tiles[g].length; i++) {
                Intent started = MainScreen.tapTile(a, tiles[g][0], tiles[g][i]);
                // The tile code is the assert message, so a failure names the tile that opened the
                // wrong type.
                assertEquals("tile " + tiles[g][i], types[g][i - 1], started.getStringExtra(AppConfig.SELECTTYPE));
                ops = Robolectric.buildActivity(OperatorsActivity.class, started).setup().get();
                // Every type should list exactly one operator for this user.
                assertEquals("tile " + tiles[g][i], 1, ((GridView) ops.findViewById(R.id.gridview)).getAdapter().getCount());
            }
        }
        GridView lenders = ops.findViewById(R.id.gridview); // the Loan tile's, the last one opened
        // Clicks the adapter's first lender just as a tap would, which starts the bill screen read
        // off ops below.
        lenders.performItemClick(lenders.getAdapter().getView(0, null, lenders), 0, 0);
        DyanmicActivity loan = Robolectric.buildActivity(DyanmicActivity.class, shadowOf(ops).getNextStartedActivity()).setup().get();
        ((EditText) loan.findViewById(R.id.mnlabel)).setText("EF10020030");
        // Viewing the bill for account "EF10020030" fills the amount with 4500.00 before the
        // payment is made.
        loan.findViewById(R.id.view_bill).performClick();
        await(() -> "4500.00".equals(text(loan, R.id.input_amount)));
        loan.findViewById(R.id.recharge).performClick();
        RechargeTestBase.confirm();
        // The payment is checked on the wallet, through State.balance(sd).
        await(() -> new BigDecimal("75500.00").equals(State.balance(sd)));
    }

    @Test
    public void bannersOffersLastTenAndNoticeComeFromTheServerAndRefreshReloadsTheBalance() throws Exception {
        CustomActivity a = open();
        BannerSlider top = a.findViewById(R.id.banner_slider1);
        BannerSlider bottom = a.findViewById(R.id.banner_slider2);
        RecyclerView lastTen = a.findViewById(R.id.lastten_horizontal_recycler_view);
        // The server's data arrives asynchronously: two top banners, one bottom banner and three
        // last-ten entries mark that it has all been bound.
        await(() -> top.getBanners().size() == 2 && bottom.getBanners().size() == 1 && lastTen.getAdapter() != null
                && lastTen.getAdapter().getItemCount() == 3);
        assertEquals("https://www.payportal.example/images/banners/dth%20offer.png", ((RemoteBanner) top.getBanners().get(1)).getUrl());
        assertEquals("https://www.payportal.example/images/banners/aeps.png", ((RemoteBanner) bottom.getBanners().get(0)).getUrl());
        // Same measure and layout as for the offers list, so the row at position 0 exists to be
        // read.
        lastTen.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        lastTen.layout(0, 0, 4000, 400);
        View first = lastTen.getLayoutManager().findViewByPosition(0);
        assertEquals("3012345678", ((TextView) first.findViewById(R.id.mn)).getText().toString());
        assertEquals("FAILED", ((TextView) first.findViewById(R.id.status_first)).getText().toString());
        assertEquals("Welcome to PayPortal. Services run normally today.", text(a, R.id.marqueetext));
        // The balance label carries the rupee sign and two decimals: 2500.00 shows as "₹ 2500.00".
        assertEquals("₹ 2500.00", text(a, R.id.bal));

        // Pull to refresh verifies the token again and shows the balance the server now holds.
        State.user(ASHA).balance = new BigDecimal("4000.00");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swirefersh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, which has the same effect as a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> "₹ 4000.00".equals(text(a, R.id.bal)));

        // The offer the server sent at start opens on the next start of the main screen.
        await(() -> "Today's offer".equals(new SessionManager(context).getPrefTitle()));
        MainScreen.start(context);
        assertEquals("Today's offer", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() throws Exception {
        CustomActivity a = open();
        // Drops the token while the screen is still open, so the next verification made by the
        // refresh fails.
        State.dropToken(token);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swirefersh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A failed verification finishes the main screen, and the screen it starts is the login
        // screen.
        await(() -> a.isFinishing());
        assertEquals(List.of(LoginActivity.class.getName()), started(a));
    }

    /** The app screens the main screen started (not the permission prompt). */
    private static List<String> started(CustomActivity a) {
        // Drains every queued started intent, and skips any that has no component, such as the
        // permission prompt.
        List<String> out = new ArrayList<>();
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                out.add(i.getComponent().getClassName());
            }
        }
        return out;
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        CustomActivity a = open();
        // The logout button must end the session both on the server and on the device.
        a.findViewById(R.id.logout).performClick();
        await(() -> a.isFinishing());
        assertEquals(List.of(LoginActivity.class.getName()), started(a));
        assertNull(State.userByToken(token));
        // After logout the stored token is "00", not the old one.
        assertEquals("00", new SessionManager(context).getUSER_API_TOKEN());
    }

    @Test
    public void logoutFromAllDevicesEndsEverySession() throws Exception {
        // A token for a second device, issued before this screen opens, must be revoked as well.
        String otherDevice = State.issueToken(ASHA);
        CustomActivity a = open();
        a.findViewById(R.id.logoutall).performClick();
        await(() -> a.isFinishing());
        assertEquals(List.of(LoginActivity.class.getName()), started(a));
        assertNull(State.userByToken(token));
        assertNull(State.userByToken(otherDevice));
        // No token is left for ASHA at all, which covers the two checked above and any others.
        assertTrue(State.tokens(ASHA).isEmpty());
    }
}

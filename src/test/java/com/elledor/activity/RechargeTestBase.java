/*
 * Sets up every recharge and bill test as a logged-in retailer. Before each test it hands the
 * recharge request classes to forget, empties the static operator, last-ten and bill lists in
 * Constant, stores a fresh token and State's balance in the session, then loads the operator
 * catalogue and waits for its callback. Helpers switch the user to gateway payment, tap rows of
 * the gateway popup with raw touch events, and pay a UPI order by completing PaymentManager's
 * chooser. Others read or press dialogs, fields and pick-lists.
 */
package com.elledor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.payment.PaymentManager;
import com.elledor.requestmanager.AllOperatorBackGroundRequest;
import com.elledor.requestmanager.AutoLoadOperatorRequest;
import com.elledor.requestmanager.LastTenListRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.RechargeRequest;
import com.elledor.requestmanager.ViewBillRequest;
import com.elledor.standin.State;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Recharge and bill payment: a logged-in retailer and the operator catalogue from the stand-in. */
public abstract class RechargeTestBase extends StandInTest {
    /**
     * Retailer number that the token, balance and profile changes all refer to.
     */
    public static final String MOBILE = "9000000001";
    /**
     * Set by the catalogue callback to the type it reports; setup waits until it is non-null.
     */
    private String loaded;

    @Before
    public void freshRecharge() throws Exception {
        forget(AllOperatorBackGroundRequest.class, AutoLoadOperatorRequest.class, LastTenListRequest.class,
                LoginRequest.class, RechargeRequest.class, ViewBillRequest.class, UPIOrderIDRequest.class);
        Constant.OP = new ArrayList<>();
        Constant.LASTTEN = new ArrayList<>();
        Constant.BILL = new ArrayList<>();
        SessionManager session = new SessionManager(context);
        session.setApiToken("login", State.issueToken(MOBILE), "device-1");
        // The session balance is copied from State so the screens start with the figure State will
        // debit.
        session.setBalance(State.balance(MOBILE).toPlainString());
        // The catalogue CustomActivity loads at start.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The callback keeps only the reported type, so any result, success or not, ends the wait.
        AllOperatorBackGroundRequest.getInstance(context).serverRequest((type, body) -> loaded = type,
                AppConfig.OPERATORS_LIST_URL, params);
        await(() -> loaded != null);
    }

    /** Re-checks the token as the main screen does, filling the session with the user's profile. */
    void verifyToken() throws InterruptedException {
        String[] got = new String[1];
        // Only a SUCCESS result ends the wait below.
        LoginRequest.getInstance(context).serverRequest((type, msg) -> got[0] = type, MOBILE, "1", true,
                AppConfig.VERIFYTOKE_URL, new HashMap<>());
        await(() -> "SUCCESS".equals(got[0]));
    }

    /** The server makes the user pay through the UPI gateways (icici and mrobo on). */
    void gatewayMode() throws InterruptedException {
        // These profile changes live only in State until verifyToken copies the profile into the
        // session.
        State.user(MOBILE).profile.addProperty("defaultpaymentmode", "gateway");
        State.user(MOBILE).profile.addProperty("enableupinative", "true");
        State.user(MOBILE).profile.addProperty("upinativeapi", "icici,mrobo");
        verifyToken();
    }

    /** Taps a row of the gateway popup, whose list reads touches (RecyclerTouchListener), not clicks. */
    static RecyclerView pickGateway(int row) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Laid out first so the row has a view and a Y position to aim at.
        layOut(list);
        // One pixel below the row's top lands inside it; x is 1.
        float y = list.getChildAt(row).getY() + 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form one tap for the touch listener.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        // Laid out again so the rows bound after the tap, such as a changed upi_check, can be read
        // by the caller.
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Pay and yes on the popups; the UPI app then pays the order PaymentManager asked for. */
    PaymentManager payByUpiApp(Activity a) throws Exception {
        // pay on the gateway popup, then yes on the confirm popup, after which the screen starts
        // PaymentManager.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        confirm();
        // Built from the captured intent, since Robolectric does not start it on its own.
        PaymentManager pm = Robolectric.buildActivity(PaymentManager.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The chooser is started for result after setup, so it is awaited.
        await(() -> shadowOf(pm).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(pm).getNextStartedActivityForResult().intent;
        // The chooser carries the UPI intent in EXTRA_INTENT; its URI must name the payee address
        // and carry the order id as tr.
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(upi.getData().toString().startsWith("upi://pay?pa=payportal@upibank"));
        assertTrue(upi.getData().toString().contains("tr=" + pm.ORDER_ID));
        // The payer's bank pays the order's amount, then the UPI app returns its result.
        payOrder(pm.ORDER_ID, upi.getData().getQueryParameter("am"));
        // The result is delivered only after payOrder, so the order is already paid in State when
        // PaymentManager handles it.
        shadowOf(pm).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
        return pm;
    }

    /** The intent OperatorsActivity sends for a tapped operator. */
    public Intent operatorIntent(String type, String code, String name, String title, String providerTypeId) {
        // Targets DyanmicActivity, the screen a Postpaid tile starts in OperatorsActivityTest, and
        // adds the title and provider type.
        return new Intent(context, DyanmicActivity.class)
                .putExtra(AppConfig.SELECTTYPE, type).putExtra(AppConfig.OPCODE, code)
                .putExtra(AppConfig.OPICON, "").putExtra(AppConfig.OPNAME, name)
                .putExtra(AppConfig.TITLE, title).putExtra(AppConfig.PROVIDERTYPE, providerTypeId);
    }

    /**
     * Null when no dialog exists or the latest is not a SweetAlertDialog, so awaits can call it
     * before any dialog appears.
     */
    public static String sweetText() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() : null;
    }

    public static String text(android.app.Activity a, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a dropdown field's pick-list and taps the row. */
    public static void pick(android.app.Activity a, int searchId, int row) {
        // Clicking the field opens a dialog whose banklist ListView holds the choices; the row's
        // view is built with getView and clicked, then the dialog is dismissed.
        a.findViewById(searchId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.banklist);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        d.dismiss();
    }

    /** Presses the positive button of the confirm popup. */
    public static void confirm() {
        // The latest dialog must be the confirm popup; with any other, findViewById returns null
        // and the click fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_positive).performClick();
    }
}

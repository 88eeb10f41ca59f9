/*
 * Shared base for the downline screen tests. Before each test it passes the request classes to
 * forget, sets the two AppConfig mode flags and replaces every Constant list, so data left by one
 * test cannot satisfy another's waits. Subclasses call login to get a session, open to build a
 * screen, and the static helpers to type, pick, count and read lists and alerts. row lays the
 * RecyclerView out before reading a child, because an unlaid list has no child views.
 */
package com.elledor.downline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.requestmanager.Add_ReverseBalanceRequest;
import com.elledor.requestmanager.Add_WalletBalanceRequest;
import com.elledor.requestmanager.AutoSettingsRequest;
import com.elledor.requestmanager.BankListRequest;
import com.elledor.requestmanager.CreateUserRequest;
import com.elledor.requestmanager.DownLineRequest;
import com.elledor.requestmanager.DownLineUserRequest;
import com.elledor.requestmanager.FosUserListRequest;
import com.elledor.requestmanager.GetUsernameRequest;
import com.elledor.requestmanager.LoginRequest;
import com.elledor.requestmanager.MyRequestsListRequest;
import com.elledor.requestmanager.PackagesRequest;
import com.elledor.requestmanager.PaymentModeRequest;
import com.elledor.requestmanager.PaymentRequestRequest;
import com.elledor.requestmanager.RequestsListRequest;
import com.elledor.requestmanager.UpdateAcceptStatusPaymentRequest;
import com.elledor.requestmanager.UpdateRejectStatusPaymentRequest;
import com.elledor.requestmanager.UserListRequest;
import com.elledor.requestmanager.UserSearchListRequest;
import com.elledor.standin.State;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Shared set-up of the downline screens: a logged-in user and the user's eye on the screen. */
public abstract class DownlineTest extends StandInTest {
    /**
     * Two retailers, a dealer and a fourth user, identified by mobile number as State knows them.
     */
    static final String RETAILER = "9000000001", RETAILER2 = "9000000002", DEALER = "9000000003", MDEALER = "9000000004";

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(LoginRequest.class, CreateUserRequest.class, PackagesRequest.class, PaymentModeRequest.class,
                UserListRequest.class, FosUserListRequest.class, UserSearchListRequest.class, Add_ReverseBalanceRequest.class,
                RequestsListRequest.class, UpdateAcceptStatusPaymentRequest.class, UpdateRejectStatusPaymentRequest.class,
                DownLineRequest.class, DownLineUserRequest.class, PaymentRequestRequest.class, MyRequestsListRequest.class,
                BankListRequest.class, GetUsernameRequest.class, Add_WalletBalanceRequest.class, AutoSettingsRequest.class);
        // Both mode flags are set true for every test, whatever an earlier test left.
        AppConfig.PAYMENT_MODE = true;
        AppConfig.BANK_ID_MODE = true;
        AppConfig.BALUPDATELISTENER = null;
        Constant.PAYMENTMODE = new ArrayList<>();
        Constant.PACKAGE = new ArrayList<>();
        Constant.BANK = new ArrayList<>();
        Constant.USELIST = new ArrayList<>();
        Constant.FOSLIST = new ArrayList<>();
        Constant.REQUESTS = new ArrayList<>();
        Constant.MYREQUESTS = new ArrayList<>();
        Constant.DOWNLINE = new ArrayList<>();
        Constant.DOWNLINE_USER = new ArrayList<>();
    }

    /** Logs the user in as the app does: a token, then verifytoken fills the session. */
    protected void login(String mobile) throws Exception {
        // A one-element array carries the callback's answer out, because a lambda can only capture
        // effectively final locals.
        String[] answer = new String[1];
        // The token issued for this mobile is stored first, since the verify-token call reads the
        // session's token.
        new SessionManager(context).setApiToken("login", State.issueToken(mobile), "device-1");
        LoginRequest.getInstance(context).serverRequest((t, m) -> answer[0] = t, mobile, "1", true, AppConfig.VERIFYTOKE_URL, null);
        await(() -> answer[0] != null);
        // The answer is awaited first, so a failed login shows up here as a wrong answer rather
        // than as a later timeout.
        assertEquals("SUCCESS", answer[0]);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent means a plain intent for the screen class.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(context, screen) : intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Picks a spinner entry as a user would, and lets the selection be reported. */
    static void pick(Activity a, int id, int position) {
        Spinner s = a.findViewById(id);
        s.setSelection(position);
        // Idling delivers the selection to the spinner's listener before the caller acts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(Activity a, int id) {
        Spinner s = a.findViewById(id);
        // Gives 0 while the spinner has no adapter, so a count wait simply keeps waiting.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null for any dialog that is not a SweetAlertDialog; the latest alert is read even
        // after it has been dismissed.
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getContentText() : null;
    }

    static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        // Gives -1 while there is no adapter, so awaiting 0 rows cannot pass before the list has
        // been set up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row view at the position of the screen's list. */
    static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.activity_listview);
        // A measure and layout at 1080 by 4000 makes the RecyclerView create its child views.
        // getChildAt counts only laid-out children, so a position is found only while its row fits
        // in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View v = list.getChildAt(position);
        assertNotNull(v);
        return v;
    }

    static Intent nextStarted(Activity a) {
        // Takes the next started intent from the queue, so a second call returns the start after
        // it.
        return shadowOf(a).getNextStartedActivity();
    }
}

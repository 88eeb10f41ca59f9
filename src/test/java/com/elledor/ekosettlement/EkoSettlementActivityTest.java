/*
 * Exercises the Eko AEPS settlement screen against a logged-in user whose balances and saved
 * accounts the tests then read back. Each test starts in fresh(), which clears the screen's shared
 * lists, binds the location service by hand and stores a login token. The tests then drive the
 * screen through open(). The add and settle helpers are shared with the other settlement screen's
 * tests. The checks cover the user's balances and saved accounts after each step.
 */
package com.elledor.ekosettlement;

import static com.elledor.settlement.SettlementActivityTest.addAccount;
import static com.elledor.settlement.SettlementActivityTest.dialogText;
import static com.elledor.settlement.SettlementActivityTest.rows;
import static com.elledor.settlement.SettlementActivityTest.settle;
import static com.elledor.settlement.SettlementActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.elledor.R;
import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.ekodmr.ekorequestmanager.GetBankListRequest;
import com.elledor.ekosettlement.act.EkoSettlementActivity;
import com.elledor.ekosettlement.request.EkoAddSettlementRequest;
import com.elledor.ekosettlement.request.EkoDoSettlementRequest;
import com.elledor.ekosettlement.request.EkoSettlementListRequest;
import com.elledor.service.LocationUpdatesService;
import com.elledor.standin.State;
import com.elledor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Eko AEPS settlement (HomeFragment tile 1003): add, list and settle. */
public class EkoSettlementActivityTest extends StandInTest {
    /**
     * The user every token and balance check here refers to.
     */
    private static final String MOBILE = "9000000001";

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Hands forget the four request classes this screen issues, before anything below runs.
        forget(EkoSettlementListRequest.class, EkoAddSettlementRequest.class, EkoDoSettlementRequest.class,
                GetBankListRequest.class);
        // open() waits until BANKIFSC_LIST is non-empty, so it must start empty here; a list left
        // by an earlier test would let that wait pass before this screen loaded its banks.
        Constant.EKO_SETTLEMENTLIST = new ArrayList<>();
        Constant.BANKIFSC_LIST = new ArrayList<>();
        // The screen binds the location service, as the system would.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Registers the service's binder for its component, so the activity's bindService call
        // receives a live binder rather than none.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        // Gives the session a token issued for MOBILE, so the screen's requests act on that user's
        // balances and accounts.
        new SessionManager(context).setApiToken("login", State.issueToken(MOBILE), "device-1");
    }

    /**
     * Builds and sets up a new screen, then waits for two things: the balance text must equal the
     * expected string and the bank list must have loaded. Callers fill the add form only after
     * this returns.
     */
    private EkoSettlementActivity open(String balance) throws InterruptedException {
        EkoSettlementActivity a = Robolectric.buildActivity(EkoSettlementActivity.class,
                new Intent(context, EkoSettlementActivity.class)).setup().get();
        await(() -> balance.equals(text(a, R.id.bal)) && !Constant.BANKIFSC_LIST.isEmpty());
        return a;
    }

    @Test
    public void anAccountIsAddedListedAndSettledTo() throws Exception {
        EkoSettlementActivity a = open("Rs. 950.00");
        // Account "998877665544" with IFSC "PUNB0123400"; the last argument is passed through to
        // the shared helper as it stands.
        addAccount(a, "998877665544", "PUNB0123400", 2);
        await(() -> "Settlement account added".equals(dialogText()));

        // A second screen is opened so the list is fetched again; the row count of 1 shows that
        // the add was stored for the user.
        EkoSettlementActivity again = open("Rs. 950.00");
        await(() -> rows(again) == 1);
        // Settling 200 from the 950.00 shown at open leaves 750.00, both on screen and in
        // ekoAepsBalance.
        settle(again, "200");
        await(() -> "Rs. 750.00".equals(text(again, R.id.bal)));
        assertEquals(new BigDecimal("750.00"), State.user(MOBILE).ekoAepsBalance);
        assertEquals(new BigDecimal("1800.00"), State.user(MOBILE).aepsBalance);
    }

    @Test
    public void aRefusedAccountReopensTheFilledForm() throws Exception {
        EkoSettlementActivity a = open("Rs. 950.00");
        // A five-digit account number, which the server answers with "Invalid account number".
        addAccount(a, "12345", "PUNB0123400", 2);
        await(() -> "Invalid account number".equals(dialogText()));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // After the error is confirmed, the latest dialog is the add form again, still holding the
        // typed "12345".
        assertEquals("12345", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ac_no)).getText().toString());
        // The refused add leaves the user with no settlement accounts.
        assertTrue(State.user(MOBILE).ekoSettlementAccounts.isEmpty());
    }
}

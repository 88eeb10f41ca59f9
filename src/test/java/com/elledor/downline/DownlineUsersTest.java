/*
 * Tests the downline screens by driving them as a user would: creating a vendor under a dealer
 * with a role and a package, moving wallet money between a dealer and a retailer, and listing and
 * searching the users below an account. Each test logs in as a fixture user, either directly or
 * through createForm or creditScreen. It then opens an activity, fills views and clicks buttons,
 * waits for the dialog text or screen value that the server's answer produces, and finally checks
 * the stored users and balances in State. createForm and fill drive the create-user path, and
 * creditScreen and submit drive the credit and debit path. Balances in State are BigDecimal values
 * with two decimals, so expected values are written as "3000.00", not "3000".
 */
package com.elledor.downline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.CreateUserActivity;
import com.elledor.activity.CreditAndDebitActivity;
import com.elledor.activity.UserListActivity;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;

import org.junit.Test;

import java.math.BigDecimal;

/** HomeFragment's dashboard tiles 1701-1705: create a downline user, credit and debit, user lists. */
public class DownlineUsersTest extends DownlineTest {

    /**
     * Picks the role at position 1, waits for the package list and picks position 2 before
     * filling. The returned activity lets a caller read error views when the submit is refused. In
     * the first test, package position 2 ends up stored as package "12".
     */
    private CreateUserActivity createForm(String mobile, String pan) throws Exception {
        login(DEALER);
        CreateUserActivity a = open(CreateUserActivity.class, null);
        pick(a, R.id.role, 1);
        // The package spinner only fills after a role is picked, so picking a package before it
        // holds 4 entries would choose from an incomplete list.
        await(() -> count(a, R.id.packages) == 4);
        pick(a, R.id.packages, 2);
        fill(a, mobile, pan);
        return a;
    }

    /**
     * Every field except the mobile and the PAN gets a fixed value, and the add button is clicked
     * last, so a caller can only change a field by typing it again and clicking add itself.
     */
    private static void fill(CreateUserActivity a, String mobile, String pan) {
        type(a, R.id.input_number, mobile);
        type(a, R.id.input_first, "Kiran Stores");
        type(a, R.id.input_email, "kiran@shop.example");
        type(a, R.id.input_district, "Central Delhi");
        type(a, R.id.input_pincode, "110006");
        type(a, R.id.input_address, "5 Chandni Chowk");
        type(a, R.id.input_pancard, pan);
        type(a, R.id.input_aadhaar, "234567890123");
        a.findViewById(R.id.btn_add).performClick();
    }

    // Job 1
    @Test
    public void aDealerCreatesARetailerWithAPackage() throws Exception {
        // "ABCDE1234F" has the standard PAN shape of five letters, four digits and a letter.
        createForm("9000000055", "ABCDE1234F");
        await(() -> "Vendor 9000000055 created".equals(dialogText()));
        State.User u = State.user("9000000055");
        assertEquals(DEALER, u.get("parent"));
        assertEquals("12", u.get("package"));
        // The typed name "Kiran Stores" is expected back as firstname "Kiran" only.
        assertEquals("Kiran", u.get("firstname"));
        assertEquals("ABCDE1234F", u.get("pancard"));
    }

    @Test
    public void aMalformedPanIsRefusedUntilCorrected() throws Exception {
        // "ABCDE1234" lacks the final letter, so the form shows err_msg_v_pan in the PAN error
        // view instead of creating the user; the retyped PAN and a second click then succeed.
        CreateUserActivity a = createForm("9000000055", "ABCDE1234");
        assertEquals(a.getString(R.string.err_msg_v_pan), text(a, R.id.errorinputpancard));
        type(a, R.id.input_pancard, "ABCDE1234F");
        a.findViewById(R.id.btn_add).performClick();
        await(() -> "Vendor 9000000055 created".equals(dialogText()));
        assertEquals("ABCDE1234F", State.user("9000000055").get("pancard"));
    }

    /** A role with a preset package, then one without: its placeholder package is refused. */
    @Test
    public void aRoleWithoutPresetDoesNotKeepThePresetPackage() throws Exception {
        // Giving MDEALER a downline distributor package makes one role come with a preset package;
        // picking role 1 and then role 2 checks that the preset is not kept, so the submit stops
        // at select_package.
        State.user(MDEALER).profile.addProperty("downlinedistributorpackage", "21");
        login(MDEALER);
        CreateUserActivity a = open(CreateUserActivity.class, null);
        pick(a, R.id.role, 1);
        pick(a, R.id.role, 2);
        await(() -> count(a, R.id.packages) == 4);
        fill(a, "9000000055", "ABCDE1234F");
        assertEquals(a.getString(R.string.select_package), dialogText());
    }

    /** After a role change the package list shows its placeholder again, not the last package picked. */
    @Test
    public void aRoleChangeDoesNotCarryTheLastPackage() throws Exception {
        login(MDEALER);
        CreateUserActivity a = open(CreateUserActivity.class, null);
        pick(a, R.id.role, 1);
        await(() -> count(a, R.id.packages) == 4);
        pick(a, R.id.packages, 2);
        pick(a, R.id.role, 2);
        // The role change reloads the packages behind a progress dialog; idling the main looper
        // afterwards lets the spinner's new adapter settle before its selection is read.
        await(() -> !a.pDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select Package", ((Spinner) a.findViewById(R.id.packages)).getSelectedItem());
        fill(a, "9000000055", "ABCDE1234F");
        assertEquals(a.getString(R.string.select_package), dialogText());
    }

    @Test
    public void aTakenMobileIsRefused() throws Exception {
        // RETAILER is already registered under DEALER, so the create is refused, and the parent
        // check shows that the existing user was left as it was.
        createForm(RETAILER, "ABCDE1234F");
        await(() -> "Mobile number already registered".equals(dialogText()));
        assertEquals(DEALER, State.user(RETAILER).get("parent"));
    }

    @Test
    public void withoutAUserTypeNothingIsSent() throws Exception {
        login(DEALER);
        CreateUserActivity a = open(CreateUserActivity.class, null);
        // Clicking add with no field or spinner touched stops at the role check, before anything
        // else is validated.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.select_user_type), dialogText());
    }

    /** The retailer's row in the dealer's list (tile 1705) opens the credit screen for that user. */
    private CreditAndDebitActivity creditScreen() throws Exception {
        // Opens the dealer's "Vendor" list, taps the transfer button of row 0, and opens the
        // intent that this tap starts. The screen comes up with the retailer's number already
        // filled in, and it is returned once the payment modes have loaded.
        login(DEALER);
        Intent tile = new Intent(context, UserListActivity.class).putExtra(AppConfig.ROLE, "Vendor");
        UserListActivity list = open(UserListActivity.class, tile);
        await(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.transfer).performClick();
        CreditAndDebitActivity a = open(CreditAndDebitActivity.class, nextStarted(list));
        assertEquals(RETAILER, text(a, R.id.input_username));
        await(() -> count(a, R.id.select_paymentmode) == 4);
        return a;
    }

    /**
     * Types the user again on each call, so one screen can be reused for a credit and then a
     * debit; mode 0 is the placeholder entry.
     */
    private static void submit(CreditAndDebitActivity a, String user, int mode, String amt) {
        type(a, R.id.input_username, user);
        pick(a, R.id.select_paymentmode, mode);
        type(a, R.id.input_amount, amt);
        type(a, R.id.input_info, "Stock");
        a.findViewById(R.id.btn_credit_debit).performClick();
    }

    // Job 2
    @Test
    public void creditAndDebitMoveMoneyBetweenDealerAndRetailer() throws Exception {
        CreditAndDebitActivity a = creditScreen();
        // The dealer starts at 10000.00 and the retailer at 2500.00. Crediting 500 shows the
        // dealer at 10000 − 500 = 9500.0 and leaves the retailer at 2500 + 500 = 3000.00.
        submit(a, RETAILER, 2, "500");
        await(() -> "₹ 9500.0".equals(text(a, R.id.bal_current)));
        assertEquals(new BigDecimal("3000.00"), State.balance(RETAILER));

        // This switches the screen to debit, so the same submit now takes 200 back: the dealer
        // shows 9500 + 200 = 9700.0 and the retailer is left at 3000 − 200 = 2800.00.
        a.findViewById(R.id.debit).performClick();
        submit(a, RETAILER, 1, "200");
        await(() -> "₹ 9700.0".equals(text(a, R.id.bal_current)));
        assertEquals(new BigDecimal("2800.00"), State.balance(RETAILER));
    }

    @Test
    public void debitingMoreThanTheRetailerHasIsRefused() throws Exception {
        CreditAndDebitActivity a = creditScreen();
        a.findViewById(R.id.debit).performClick();
        // 9000 is more than the retailer's 2500.00, so neither balance moves.
        submit(a, RETAILER, 1, "9000");
        await(() -> "Insufficient balance in the user's wallet".equals(dialogText()));
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
        assertEquals(new BigDecimal("10000.00"), State.balance(DEALER));
    }

    @Test
    public void withoutAPaymentModeNothingIsSent() throws Exception {
        CreditAndDebitActivity a = creditScreen();
        // Mode 0 is the placeholder, so the screen shows select_payment and the retailer's balance
        // stays at 2500.00.
        submit(a, RETAILER, 0, "500");
        assertEquals(a.getString(R.string.select_payment), dialogText());
        assertEquals(new BigDecimal("2500.00"), State.balance(RETAILER));
    }

    // Job 3
    @Test
    public void aMasterDistributorListsSearchesRetailersAndSeesTheFosList() throws Exception {
        // The FOS spinner holds 2 entries, a placeholder at 0 and "Ravi Kumar" at 1.
        login(MDEALER);
        Intent tile = new Intent(context, UserListActivity.class).putExtra(AppConfig.ROLE, "Vendor");
        UserListActivity a = open(UserListActivity.class, tile);
        await(() -> rows(a) == 2 && count(a, R.id.fosname) == 2);
        assertEquals("Ravi Kumar", ((Spinner) a.findViewById(R.id.fosname)).getItemAtPosition(1));
        // Both retailers were created by that FOS.
        ((Spinner) a.findViewById(R.id.fosname)).setSelection(1);
        // Idling the main looper lets the spinner's selection handler run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(a));

        // The search for "vikram" narrows the 2 rows to one, RETAILER2's.
        type(a, R.id.user_name, "vikram");
        a.findViewById(R.id.search).performClick();
        await(() -> rows(a) == 1);
        assertEquals(RETAILER2, ((TextView) row(a, 0).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aSearchWithoutTextOrWithoutMatchIsTurnedAway() throws Exception {
        // An empty search is refused with username_name, while a search for "nobody" reaches the
        // server and comes back with "Record not found!".
        login(DEALER);
        Intent tile = new Intent(context, UserListActivity.class).putExtra(AppConfig.ROLE, "Vendor");
        UserListActivity a = open(UserListActivity.class, tile);
        await(() -> rows(a) == 2);
        a.findViewById(R.id.search).performClick();
        assertEquals(a.getString(R.string.username_name), dialogText());

        type(a, R.id.user_name, "nobody");
        a.findViewById(R.id.search).performClick();
        await(() -> "Record not found!".equals(dialogText()));
    }
}

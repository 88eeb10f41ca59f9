package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.plan.activity.PlanActivity;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** DTH recharge with the plan service's customer info, started as OperatorsActivity starts it. */
public class DthActivityTest extends PlanTestBase {

    /**
     * Operator code SD with provider type 7. Each test gets a fresh screen built from the same
     * intent.
     */
    private DthActivity open() {
        return Robolectric.buildActivity(DthActivity.class,
                rechargeIntent(DthActivity.class, AppConfig.DTH, "SD", "Sky Dish", "7")).setup().get();
    }

    @Test
    public void aCustomerFoundByMobileIsLookedUpRefreshedAndRechargedWithAPlan() throws Exception {
        DthActivity a = open();
        // The menu tab shows the mobile-number field. Typing a known mobile fills the subscriber
        // number and customer name once the lookup returns.
        a.findViewById(R.id.menu_tab).performClick();
        type(a, R.id.input_mobilenumber, "9811100055");
        await(() -> "30112345678".equals(text(a, R.id.input_number)));
        assertEquals("Name : Vikram Sethi", text(a, R.id.customer));

        // Customer info is asked for the subscriber number the lookup filled in. The card shows
        // plan and balance only after the answer arrives.
        a.findViewById(R.id.mdi_customerinfo).performClick();
        await(() -> a.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("=> Plan Name : Family Pack", text(a, R.id.planname));
        assertEquals("=> Balance (₹) : 120.50", text(a, R.id.planbal));

        a.findViewById(R.id.mdi_dthheavy).performClick();
        await(() -> sweetText() != null && sweetText().startsWith("Heavy refresh sent to 30112345678"));

        a.findViewById(R.id.mdi_dthplan).performClick();
        // PlanActivity is built from the intent the DTH screen started. The test hands no result
        // back, so the 250 reaches the DTH screen's amount field through the plan click alone.
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = plans.findViewById(R.id.plan_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("250", text(a, R.id.input_amount));

        a.findViewById(R.id.recharge).performClick();
        confirm();
        await(() -> sweetText() != null && sweetText().startsWith("Sky Dish payment of Rs 250.00 successful"));
        // 2250.00 is the starting 2500.00 less the 250 recharge.
        assertEquals(new BigDecimal("2250.00"), State.balance(MOBILE));
    }

    @Test
    public void theWalletRowOfThePayPopupPaysTheRechargeFromTheWallet() throws Exception {
        // Both settings are put on the profile before verifyToken runs and before the screen
        // opens. With them, Recharge shows the pay popup instead of going straight to the
        // confirmation.
        State.user(MOBILE).profile.addProperty("defaultpaymentmode", "walletandgatewayseparate");
        State.user(MOBILE).profile.addProperty("enableupinative", "true");
        verifyToken();
        DthActivity a = open();
        type(a, R.id.input_number, "30112345678");
        type(a, R.id.input_amount, "250");
        a.findViewById(R.id.recharge).performClick();
        // The wallet row is chosen before Pay. The balance falling by 250 shows the wallet was
        // charged rather than a gateway.
        ShadowDialog.getLatestDialog().findViewById(R.id.wallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        confirm();
        await(() -> sweetText() != null && sweetText().startsWith("Sky Dish payment of Rs 250.00 successful"));
        assertEquals(new BigDecimal("2250.00"), State.balance(MOBILE));
    }

    @Test
    public void customerInfoOfAnUnknownSubscriberIsRefused() throws Exception {
        DthActivity a = open();
        type(a, R.id.input_number, "30199999999");
        a.findViewById(R.id.mdi_customerinfo).performClick();
        await(() -> "No customer found for 30199999999".equals(sweetText()));
        assertEquals(View.GONE, a.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void aMobileNumberWithoutASubscriptionFindsNoCustomer() throws Exception {
        DthActivity a = open();
        a.findViewById(R.id.menu_tab).performClick();
        type(a, R.id.input_mobilenumber, "9811100099");
        // A mobile with no subscription gets the generic retry message, and the subscriber field
        // stays empty.
        await(() -> a.getString(R.string.something_try).equals(sweetText()));
        assertEquals("", text(a, R.id.input_number));
    }
}

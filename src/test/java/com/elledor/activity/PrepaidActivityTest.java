/*
 * Drives PrepaidActivity as OperatorsActivity starts it and checks its flows against State. The
 * number's operator and circle are looked up as it is typed, a recharge is paid from the wallet
 * after confirm or by UPI through the gateway popup, an operator's required dropdown is filled,
 * and a low amount is refused. It also covers the plan and R-offer browsers in PlanActivity.
 * Payments are judged by the dialog text, the balance State keeps for MOBILE and the transaction
 * it records with the number.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.plan.activity.PlanActivity;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Mobile prepaid recharge and its plan browser, started as OperatorsActivity starts it. */
public class PrepaidActivityTest extends PlanTestBase {

    /**
     * Prepaid select type and provider type 1, with the operator code and name a tapped tile would
     * send.
     */
    private PrepaidActivity open(String code, String name) {
        return Robolectric.buildActivity(PrepaidActivity.class,
                rechargeIntent(PrepaidActivity.class, AppConfig.Prepaid, code, name, "1")).setup().get();
    }

    @Test
    public void theNumbersOperatorIsFoundAndTheRechargeIsPaidFromTheWallet() throws Exception {
        PrepaidActivity a = open("NM", "Nova Mobile");
        type(a, R.id.input_prepaidnumber, "9811100011");
        // The lookup replaces the operator the screen was opened with: opened as Nova Mobile, the
        // number resolves to Aster Tel.
        await(() -> "Aster Tel".equals(text(a, R.id.input_op)));
        assertEquals("Delhi NCR", text(a, R.id.input_op_circle));
        type(a, R.id.input_amount, "199");
        a.findViewById(R.id.recharge).performClick();
        // The confirm popup must be accepted before the recharge goes out.
        confirm();
        await(() -> sweetText() != null && sweetText().startsWith("Aster Tel payment of Rs 199.00 successful"));
        // The starting balance of 2500.00 less 199 leaves 2301.00.
        assertEquals(new BigDecimal("2301.00"), State.balance(MOBILE));
        assertTrue(State.transactions.stream().anyMatch(t -> t.get("mn").getAsString().equals("9811100011")));
    }

    @Test
    public void theRechargeIsPaidByUpiThroughTheGatewayPopup() throws Exception {
        // Gateway payment must be on in the session before the screen opens, so it is set first.
        gatewayMode();
        PrepaidActivity a = open("NM", "Nova Mobile");
        type(a, R.id.input_prepaidnumber, "9811100011");
        await(() -> "Aster Tel".equals(text(a, R.id.input_op)));
        type(a, R.id.input_amount, "199");
        a.findViewById(R.id.recharge).performClick();
        // Tapping row 0 selects it: its upi_check turns visible while row 1's stays invisible.
        RecyclerView gateways = pickGateway(0);
        assertEquals(2, gateways.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gateways.getChildAt(0).findViewById(R.id.upi_check).getVisibility());
        assertEquals(View.INVISIBLE, gateways.getChildAt(1).findViewById(R.id.upi_check).getVisibility());
        payByUpiApp(a);
        await(() -> sweetText() != null && sweetText().startsWith("Aster Tel payment of Rs 199.00 successful"));
        // The UPI payment was credited, then the recharge was paid from it.
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
        assertTrue(State.transactions.stream().anyMatch(t -> t.get("mn").getAsString().equals("9811100011")));
    }

    @Test
    public void anOperatorsMandatoryDropdownIsPickedAndTheRechargeIsSent() throws Exception {
        PrepaidActivity a = open("ZM", "Zip Mobile");
        type(a, R.id.input_prepaidnumber, "9000012345");
        // Zip Mobile's required dropdown; row 1 of its pick-list is chosen before the amount is
        // typed.
        pick(a, R.id.search, 1);
        type(a, R.id.input_amount, "199");
        a.findViewById(R.id.recharge).performClick();
        confirm();
        await(() -> sweetText() != null && sweetText().startsWith("Zip Mobile payment of Rs 199.00 successful"));
        assertEquals(new BigDecimal("2301.00"), State.balance(MOBILE));
    }

    @Test
    public void anAmountBelowTheOperatorsMinimumIsNotSent() {
        PrepaidActivity a = open("AT", "Aster Tel");
        type(a, R.id.input_prepaidnumber, "9000012345");
        // 5 is below Aster Tel's minimum, so the amount error shows and State keeps the balance at
        // 2500.00.
        type(a, R.id.input_amount, "5");
        a.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void aPlanPickedForTheCircleFillsTheAmount() throws Exception {
        PrepaidActivity a = open("AT", "Aster Tel");
        type(a, R.id.input_prepaidnumber, "9811100011");
        await(() -> "Delhi NCR".equals(text(a, R.id.input_op_circle)));
        a.findViewById(R.id.mdi_browseplan).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the next screen on its own, so PlanActivity is built from the
        // captured intent.
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, next).setup().get();
        ListView list = plans.findViewById(R.id.plan_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Picking row 1 writes its price, 479, back into the prepaid screen's amount and finishes
        // PlanActivity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("479", text(a, R.id.input_amount));
        assertTrue(plans.isFinishing());
    }

    @Test
    public void rOffersOfANumberOfAnotherOperatorAreRefused() throws Exception {
        PrepaidActivity a = open("AT", "Aster Tel");
        // A number of another operator than Aster Tel, so the offer lookup returns nothing.
        type(a, R.id.input_prepaidnumber, "9770001111");
        a.findViewById(R.id.mdi_roffer).performClick();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        await(() -> "No offers for 9770001111".equals(sweetText()));
        // The offers list stays empty and the dialog names the refused number.
        assertEquals(0, ((ListView) plans.findViewById(R.id.plan_list)).getAdapter().getCount());
    }
}

/*
 * Orders a dynamic UPI QR in QRCodeGenActivity for a given QR type and amount, then follows that
 * order through the shared State. The main test checks the shown QR, the pending order and the
 * unchanged balance, then pays the order and sees the balance rise by the amount. Other tests
 * cover the status poll for the phonepeqr type, a second amount that gets a fresh timer on the
 * main looper, an amount below the minimum, and an expired session.
 */
package com.elledor.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;
import com.elledor.usingupi.UPIOrderIDRequest;
import com.elledor.usingupi.activity.QRCodeGenActivity;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.time.Duration;

/** Add money with a dynamic QR, started as HomeFragment's tile 906 does. */
public class QRCodeGenActivityTest extends UpiTestBase {

    @Before
    public void fresh() throws Exception {
        forget(UPIOrderIDRequest.class);
        // Robolectric does not install content providers by itself, and Picasso's provider is what
        // sets up the context that Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private QRCodeGenActivity order(String amount) {
        // Uses the iciciqr type when none is given.
        return order("iciciqr", amount);
    }

    private QRCodeGenActivity order(String qrType, String amount) {
        // The extras give the UPI payment mode and the QR type, as the tile does.
        Intent i = new Intent(context, QRCodeGenActivity.class).putExtra(AppConfig.PAYMENTMODEID, AppConfig.UPI)
                .putExtra(AppConfig.TYPE, qrType);
        QRCodeGenActivity a = Robolectric.buildActivity(QRCodeGenActivity.class, i).setup().get();
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.btn_add).performClick();
        return a;
    }

    @Test
    public void theQrOfTheOrderIsShownAndTheBankPaymentCreditsTheWallet() throws Exception {
        QRCodeGenActivity a = order("300");
        await(() -> a.findViewById(R.id.qrcode_view).getVisibility() == View.VISIBLE);
        assertEquals("300", text(a, R.id.amount_qrcode));
        assertEquals(AppConfig.MAIN, text(a, R.id.type));
        // ORDER_ID is the order the activity created; State keeps each order as a JsonObject with
        // amt and status fields.
        JsonObject order = State.upiOrders().get(a.ORDER_ID);
        assertEquals("300.00", order.get("amt").getAsString());
        assertEquals("PENDING", order.get("status").getAsString());
        // Showing the QR credits nothing, so the wallet still holds 2500.00.
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
        // The payer's bank pays the QR: the gateway credits the wallet the order was made for.
        payOrder(a.ORDER_ID, "300");
        // 2500.00 + 300 = 2800.00.
        assertEquals(new BigDecimal("2800.00"), State.balance(MOBILE));
    }

    @Test
    public void thePhonePeQrStatusPollReportsThePayment() throws Exception {
        QRCodeGenActivity a = order("phonepeqr", "300");
        await(() -> a.findViewById(R.id.qrcode_view).getVisibility() == View.VISIBLE);
        payOrder(a.ORDER_ID, "300");
        // The first status poll runs five seconds after the QR is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> sweet() != null && context.getString(R.string.success).equals(sweet().getTitleText()));
        assertEquals("Rs 300.00 received by UPI, order " + a.ORDER_ID, sweetText());
    }

    @Test
    public void aNewAmountGetsItsOwnEightMinutes() throws Exception {
        QRCodeGenActivity a = order("300");
        await(() -> a.findViewById(R.id.qrcode_view).getVisibility() == View.VISIBLE);
        // Five minutes of the first QR pass before a new amount is entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        a.findViewById(R.id.enter_amt).performClick();
        type(a, R.id.input_amount, "400");
        a.findViewById(R.id.btn_add).performClick();
        await(() -> a.findViewById(R.id.qrcode_view).getVisibility() == View.VISIBLE);
        // Four minutes into the second QR, nine after the first: the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // If the first QR's eight minutes still applied, they would have run out at minute eight;
        // an open screen at minute nine shows the timer restarted at minute five.
        assertFalse(a.isFinishing());
    }

    @Test
    public void anAmountBelowTheMinimumIsNotOrdered() {
        QRCodeGenActivity a = order("5");
        // 5 is below the minimum of 10, so no order is created.
        assertEquals("Min Amount \u20B910", text(a, R.id.errorinputAmount));
        assertTrue(State.upiOrders().isEmpty());
    }

    @Test
    public void anExpiredSessionGetsNoQr() throws Exception {
        State.dropTokens(MOBILE);
        QRCodeGenActivity a = order("300");
        await(() -> "Session expired".equals(sweetText()));
        // The QR view stays hidden when the order is refused.
        assertEquals(View.GONE, a.findViewById(R.id.qrcode_view).getVisibility());
    }
}

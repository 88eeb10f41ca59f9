/*
 * Runs PaymentManager under Robolectric with the extras a gateway popup passes, and checks the
 * outcome in three places: the screen, the static payment callback and the balance that State
 * holds. open installs a callback that records the reported status, then builds the activity with
 * a gateway, an amount and type "main". In the QR test, PaymentManager starts MobRobQRActivity for
 * a result. The test builds that page from the same intent, then hands RESULT_CANCELED back to the
 * payment screen.
 */
package com.elledor.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elledor.R;
import com.elledor.activity.RechargeTestBase;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/**
 * UPI gateway payment, started with the extras DyanmicActivity's gateway popup sends (the popup
 * and the UPI app: PrepaidActivityTest, DyanmicActivityTest).
 */
public class PaymentManagerTest extends RechargeTestBase {
    /**
     * Last status passed to PaymentSession.CALLBACKLISTENER; it stays null if the callback never
     * runs.
     */
    private String paid;

    private PaymentManager open(String amt) {
        return open("icici", amt);
    }

    private PaymentManager open(String gateway, String amt) {
        // The listener is a static field, so it must be set before the activity is built, and it
        // outlives each test; every open replaces it.
        PaymentSession.CALLBACKLISTENER = (status, regCode, message, json) -> paid = status;
        Intent i = new Intent(context, PaymentManager.class).putExtra(PaymentSession.UPI_PG_TYPE, gateway)
                .putExtra(PaymentSession.AMT, amt).putExtra(PaymentSession.TYPE, "main");
        return Robolectric.buildActivity(PaymentManager.class, i).setup().get();
    }

    @Test
    public void theQrGatewayShowsItsPageAndAnUnpaidOrderStaysPending() throws Exception {
        PaymentManager a = open("mrobo", "50.00");
        // The QR page is started asynchronously. peek does not consume the intent, so the get on
        // the next line still returns it.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent qr = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MobRobQRActivity.class.getName(), qr.getComponent().getClassName());
        MobRobQRActivity page = Robolectric.buildActivity(MobRobQRActivity.class, qr).setup().get();
        // The loaded page URL carries the ORDER_ID that the payment screen generated.
        assertEquals("https://www.payportal.example/upi/qr?orderid=" + a.ORDER_ID,
                shadowOf(page.webview).getLastLoadedUrl());
        // The user closes the page without paying.
        shadowOf(a).receiveResult(qr, Activity.RESULT_CANCELED, null);
        // A cancelled QR page leaves the order PENDING rather than FAILED, and the callback is
        // never called.
        await(() -> "PENDING".equals(text(a, R.id.title)));
        assertEquals(null, paid);
        // Both tests expect the same 2500.00, so neither a pending nor a refused payment moves the
        // balance.
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void anAmountOverTheGatewayLimitIsRefused() throws Exception {
        // 5000.00 is above the 2000 ceiling given in the error text, so the order is refused
        // before any payment starts.
        PaymentManager a = open("5000.00");
        await(() -> "FAILED".equals(text(a, R.id.title)));
        assertEquals("Amount must be between 10 and 2000", text(a, R.id.msg));
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }
}

/*
 * Reaches the phone booking screen the way a retailer does: booking is enabled on the profile,
 * then tile 404 is tapped in the main screen's booking grid. An OTP is then sent to the customer's
 * number and checked. A valid OTP unlocks booking and a wallet payment; a wrong one leaves the
 * booking button hidden.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.elledor.MainScreen;
import com.elledor.R;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Jio phone booking, started from HomeFragment's booking tile 404. */
public class JioBookingActivityTest extends PlanTestBase {

    private JioBookingActivity openWithOtpSent() throws Exception {
        State.user(MOBILE).profile.addProperty("enablejiophonebooking", "true");
        Intent tile = MainScreen.tapTile(MainScreen.open(context, MOBILE), R.id.gridviewtab_Booking, 404);
        assertEquals(JioBookingActivity.class.getName(), tile.getComponent().getClassName());
        JioBookingActivity a = Robolectric.buildActivity(JioBookingActivity.class, tile).setup().get();
        // The screen fills in the booking price of 1499 itself.
        assertEquals("1499", text(a, R.id.input_amount));
        type(a, R.id.input_number, "9811100077");
        a.findViewById(R.id.getotp).performClick();
        await(() -> "OTP sent to 9811100077".equals(sweetText()));
        return a;
    }

    @Test
    public void aPhoneIsBookedAfterTheOtp() throws Exception {
        JioBookingActivity a = openWithOtpSent();
        type(a, R.id.input_otp, State.lastOtp("9811100077"));
        a.findViewById(R.id.validateotp).performClick();
        await(() -> a.findViewById(R.id.recharge).getVisibility() == View.VISIBLE);
        type(a, R.id.input_name, "Ravi Kumar");
        type(a, R.id.input_address, "9 Lake Road, New Delhi");
        type(a, R.id.input_pincode, "110002");
        a.findViewById(R.id.recharge).performClick();
        press(a.getString(R.string.Continue));
        await(() -> button(a.getString(R.string.ok)) != null);
        assertEquals(new BigDecimal("1001.00"), State.balance(MOBILE));
        assertEquals("Ravi+Kumar|9+Lake+Road%2C+New+Delhi|110002", State.transactions.get(State.transactions.size() - 1).get("field2").getAsString());
        press(a.getString(R.string.ok));
        assertEquals("", text(a, R.id.input_number));
    }

    @Test
    public void aWrongOtpKeepsBookingLocked() throws Exception {
        JioBookingActivity a = openWithOtpSent();
        type(a, R.id.input_otp, State.lastOtp("9811100077") + "9");
        a.findViewById(R.id.validateotp).performClick();
        await(() -> "Invalid OTP".equals(sweetText()));
        assertEquals(View.GONE, a.findViewById(R.id.recharge).getVisibility());
    }
}

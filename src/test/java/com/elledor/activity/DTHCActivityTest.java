package com.elledor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.elledor.R;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** A new DTH connection, started as OperatorsActivity starts it for the DTH connection tile. */
public class DTHCActivityTest extends PlanTestBase {

    /**
     * SELECTTYPE DTHCONNS and provider type 9 are the same for both tests; only the operator code
     * and name vary.
     */
    private DTHCActivity open(String code, String name) {
        Intent i = new Intent(context, DTHCActivity.class).putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS)
                .putExtra(AppConfig.OPCODE, code).putExtra(AppConfig.OPICON, "").putExtra(AppConfig.OPNAME, name)
                .putExtra(AppConfig.PROVIDERTYPE, "9");
        return Robolectric.buildActivity(DTHCActivity.class, i).setup().get();
    }

    @Test
    public void aPackageIsPickedAndTheConnectionIsPaid() throws Exception {
        DTHCActivity a = open("SDC", "Sky Dish Connection");
        Spinner box = a.findViewById(R.id.drop_field_box);
        // A count of three means the package list has arrived. Before then, setSelection(2) would
        // have nothing to select.
        await(() -> box.getAdapter() != null && box.getAdapter().getCount() == 3);
        box.setSelection(2);
        // Picking a package fills its price into the amount field and shows the proceed section.
        // Both are awaited before any field is typed.
        await(() -> a.findViewById(R.id.proceed).getVisibility() == View.VISIBLE);
        assertEquals("HD Box", box.getSelectedItem());
        assertEquals("1799", text(a, R.id.input_amount));
        type(a, R.id.text_field_name, "Meena Joshi");
        type(a, R.id.text_field_mobile, "9811100066");
        type(a, R.id.text_field_pin, "110001");
        type(a, R.id.text_field_add, "7 Park Lane, New Delhi");
        a.findViewById(R.id.proceed_btn).performClick();
        press(a.getString(R.string.Continue));
        // 701.00 is the starting 2500.00 less the 1799 paid. The emptied name field shows the form
        // was reset after success.
        await(() -> sweetText() != null && sweetText().startsWith("Sky Dish Connection payment of Rs 1799.00 successful"));
        assertEquals(new BigDecimal("701.00"), State.balance(MOBILE));
        assertEquals("", text(a, R.id.text_field_name));
    }

    @Test
    public void anOperatorWithoutPackagesIsRefused() throws Exception {
        DTHCActivity a = open("SD", "Sky Dish");
        await(() -> "No packages for this operator".equals(sweetText()));
        assertEquals(View.GONE, a.findViewById(R.id.show_drop_field_box).getVisibility());
    }
}

/*
 * Starts OperatorsActivity for the Postpaid type, as a service tile would, and checks its grid of
 * two Postpaid operators. Typing nova into the number field narrows the grid to one tile. Tapping
 * that tile starts DyanmicActivity with the operator's code, name and provider type as extras.
 */
package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.elledor.R;
import com.elledor.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing an operator of a service type, started as HomeFragment's service tiles start it. */
public class OperatorsActivityTest extends RechargeTestBase {

    @Test
    public void theFilteredGridOpensTheScreenOfTheChosenOperator() {
        Intent i = new Intent(context, OperatorsActivity.class)
                .putExtra(AppConfig.TITLE, "Postpaid").putExtra(AppConfig.SELECTTYPE, AppConfig.Postpaid);
        OperatorsActivity a = Robolectric.buildActivity(OperatorsActivity.class, i).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.number)).setText("nova");
        assertEquals(1, grid.getAdapter().getCount());
        // getView builds the tile passed to performItemClick; position 0 is the only match left
        // after the filter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        // Robolectric records started intents instead of launching them, so the next screen is
        // read from the shadow.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DyanmicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NMP", next.getStringExtra(AppConfig.OPCODE));
        assertEquals("Nova Postpaid", next.getStringExtra(AppConfig.OPNAME));
        assertEquals("4", next.getStringExtra(AppConfig.PROVIDERTYPE));
    }
}

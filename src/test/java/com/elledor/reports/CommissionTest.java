/*
 * Opens the commission screen for a logged-in retailer and reads the rates through the expandable
 * list's adapter, one group per provider type with providers as children; a second test stores a
 * stale token and expects the screen to show a JSON parse error.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elledor.R;
import com.elledor.activity.ExpandableSocialListViewActivity;
import com.elledor.requestmanager.CommissionRequest;
import com.elledor.view.AnimatedExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Commission rates by provider type (HomeFragment menu "recharge_comm"). */
public class CommissionTest extends ReportsTestBase {

    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(CommissionRequest.class);
    }

    @Test
    public void ratesAreGroupedByProviderType() throws Exception {
        login(ASHA);
        ExpandableSocialListViewActivity a = Robolectric.buildActivity(ExpandableSocialListViewActivity.class,
                new Intent(context, ExpandableSocialListViewActivity.class)).setup().get();
        AnimatedExpandableListView list = a.findViewById(R.id.expandable_lv_social_list_view);
        // The adapter is null at first, so waiting for it marks the commission load as done.
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals(1, groups.getChildrenCount(1));

        list.expandGroupWithAnimation(1);
        assertTrue(list.isGroupExpanded(1));
        // getChildView with a null convertView inflates a fresh row, so the child can be read
        // without scrolling the list.
        View child = groups.getChildView(1, 0, true, null, list);
        assertEquals("Sky Dish", ((TextView) child.findViewById(R.id.list_provider)).getText().toString());
        // Percent rates are shown as a leading space, a percent sign and two decimals; slab items
        // put a range before the same format.
        assertEquals(" % 3.00", ((TextView) child.findViewById(R.id.list_percent)).getText().toString());
        Spinner slabs = child.findViewById(R.id.list_slab);
        assertEquals("500 to 5000 =  % 3.50", slabs.getAdapter().getItem(2));
        View electricity = groups.getChildView(2, 0, true, null, list);
        // The third group's rate is a flat rupee amount rather than a percentage.
        assertEquals(" \u20B9 5.00", ((TextView) electricity.findViewById(R.id.list_percent)).getText().toString());
    }

    @Test
    public void anExpiredSessionIsRefused() throws Exception {
        // A stale token stored through a fresh SessionManager; the refusal surfaces as a dialog
        // whose text starts with the JSONException class name.
        new com.elledor.appsession.SessionManager(context).setApiToken("login", "stale", "device-1");
        Robolectric.buildActivity(ExpandableSocialListViewActivity.class,
                new Intent(context, ExpandableSocialListViewActivity.class)).setup();
        await(() -> dialogText() != null && dialogText().startsWith("org.json.JSONException"));
    }
}

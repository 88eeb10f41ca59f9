/*
 * Checks the single-transaction search for ASHA. The @Before method opens the screen, and search
 * types into search_trans and clicks search_btn1. Each test then reads the resulting list or
 * SweetAlert message.
 */
package com.elledor.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.elledor.R;
import com.elledor.activity.TransactionActivity;
import com.elledor.requestmanager.TransactionListRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Search one transaction (HomeFragment menu "search_trans"). */
public class TransactionActivityTest extends ReportsTestBase {
    private TransactionActivity a;

    @Before
    public void open() throws ReflectiveOperationException {
        forget(TransactionListRequest.class);
        login(ASHA);
        a = Robolectric.buildActivity(TransactionActivity.class, new Intent(context, TransactionActivity.class)).setup().get();
    }

    private void search(String text) {
        ((EditText) a.findViewById(R.id.search_trans)).setText(text);
        a.findViewById(R.id.search_btn1).performClick();
    }

    @Test
    public void aTransactionIsFoundByItsNumber() throws Exception {
        search("9811122233");
        await(() -> rows(a) == 1);
        assertEquals("Aster Tel", rowText(a, 0, R.id.provider));
        assertEquals("SUCCESS", rowText(a, 0, R.id.status));
        assertEquals("AT778812", rowText(a, 0, R.id.txnid));
    }

    @Test
    public void anUnknownNumberFindsNothing() throws Exception {
        search("9999999999");
        await(() -> "No Record Found!".equals(dialogText()));
        // The list stays without an adapter when nothing is found, so rows reports -1.
        assertEquals(-1, rows(a));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        search("");
        // No wait is needed: the empty-input message is shown at once on the click, with no
        // request made.
        assertEquals(context.getString(R.string.enter_trans_search), dialogText());
    }
}

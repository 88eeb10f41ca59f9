package com.elledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elledor.R;
import com.elledor.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Base64;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The generic bill and recharge screen, started as OperatorsActivity starts it. */
public class DyanmicActivityTest extends RechargeTestBase {

    /**
     * The operator name is passed twice to operatorIntent. The type, code and provider type id
     * decide which fields the screen shows.
     */
    private DyanmicActivity open(String type, String code, String name, String providerTypeId) {
        return Robolectric.buildActivity(DyanmicActivity.class,
                operatorIntent(type, code, name, name, providerTypeId)).setup().get();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Null until a SweetAlertDialog is the latest dialog, so awaiting a title also waits for the
     * result dialog to open.
     */
    private static String resultTitle() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText() : null;
    }

    /** Metro Gas asks for a text, a dropdown and a file field. */
    private DyanmicActivity fillGas(String amount) throws Exception {
        DyanmicActivity a = open("Gas", "MG", "Metro Gas", "6");
        type(a, R.id.mnlabel, "MG1001");
        type(a, R.id.showfield1_textbox, "9811100000");
        pick(a, R.id.showfield2_dropdown_search, 1);
        a.findViewById(R.id.showfield3_file_search).performClick();
        File proof = File.createTempFile("idproof", ".pdf");
        Files.writeString(proof.toPath(), "%PDF-1.4 id proof");
        // The picker intent is taken from the activity's queue first, because receiveResult needs
        // the very intent the file field started.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result carries a file URI, as a document picker would return one.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        type(a, R.id.input_amount, amount);
        return a;
    }

    @Test
    public void aBillIsPaidFromTheWalletAfterTheConfirmPopup() throws Exception {
        DyanmicActivity a = fillGas("250");
        // createTempFile puts a random part between the prefix and the suffix, so the shown name
        // is only checked to start with idproof.
        assertTrue(text(a, R.id.showfield3_file).startsWith("idproof"));
        a.findViewById(R.id.recharge).performClick();
        confirm();
        await(() -> "SUCCESS".equals(resultTitle()));
        assertTrue(sweetText().startsWith("Metro Gas payment of Rs 250.00 successful"));
        // Paid from the wallet: 2250.00 is the starting 2500.00 less the 250 bill.
        assertEquals(new BigDecimal("2250.00"), State.balance(MOBILE));
    }

    @Test
    public void aPdfPickedAsAContentUriIsReadThroughTheContentResolver() {
        DyanmicActivity a = open("Gas", "MG", "Metro Gas", "6");
        a.findViewById(R.id.showfield3_file_search).performClick();
        // No file stands behind this content URI. registerInputStream must come before
        // receiveResult, since the bytes have been read by the time the result is handled.
        Uri pdf = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        byte[] bytes = "%PDF-1.4 id proof".getBytes();
        shadowOf(a.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream(bytes));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pdf));
        // The screen keeps the picked document as the Base64 of its raw bytes in
        // field3_file_base64.
        assertEquals(Base64.getEncoder().encodeToString(bytes), a.field3_file_base64);
    }

    @Test
    public void aBillIsPaidByUpiThroughTheGatewayPopup() throws Exception {
        // In gateway mode, Recharge opens the gateway popup. The first gateway is picked and paid
        // through a UPI app.
        gatewayMode();
        DyanmicActivity a = open("Postpaid", "ATP", "Aster Tel Postpaid", "2");
        type(a, R.id.mnlabel, "9811100077");
        type(a, R.id.input_amount, "499");
        a.findViewById(R.id.recharge).performClick();
        pickGateway(0);
        payByUpiApp(a);
        await(() -> "SUCCESS".equals(resultTitle()));
        assertTrue(sweetText().startsWith("Aster Tel Postpaid payment of Rs 499.00 successful"));
        // The balance stays at 2500.00 because the 499 came through the gateway, not from the
        // wallet.
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        DyanmicActivity a = fillGas("3000");
        a.findViewById(R.id.recharge).performClick();
        confirm();
        await(() -> "FAILED".equals(resultTitle()));
        assertEquals("Insufficient balance", sweetText());
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void aMissingMandatoryFieldStopsThePayment() {
        DyanmicActivity a = open("Gas", "MG", "Metro Gas", "6");
        type(a, R.id.mnlabel, "MG1001");
        type(a, R.id.input_amount, "250");
        a.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Registered Mobile", sweetText());
        assertEquals(new BigDecimal("2500.00"), State.balance(MOBILE));
    }

    @Test
    public void viewBillFillsTheAmountOfAKnownCustomer() throws Exception {
        DyanmicActivity a = open("Electricity", "CP", "City Power", "5");
        // For the electricity operator, Recharge stays hidden until a bill is fetched. View bill
        // then fills the customer name, the amount and the extra info, and shows Recharge.
        assertEquals(View.GONE, a.findViewById(R.id.recharge).getVisibility());
        type(a, R.id.mnlabel, "1234567890");
        pick(a, R.id.showfield1_dropdown_search, 0);
        a.findViewById(R.id.view_bill).performClick();
        await(() -> "Ramesh Gupta".equals(text(a, R.id.bill_cust_name)));
        assertEquals("1450.00", text(a, R.id.input_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recharge).getVisibility());
        assertTrue(text(a, R.id.addinfo).contains("Units : 212"));
    }

    @Test
    public void viewBillOfAnUnknownCustomerIsRefused() throws Exception {
        DyanmicActivity a = open("Electricity", "CP", "City Power", "5");
        type(a, R.id.mnlabel, "9999999999");
        pick(a, R.id.showfield1_dropdown_search, 0);
        a.findViewById(R.id.view_bill).performClick();
        await(() -> "No bill found for this customer number".equals(sweetText()));
        assertEquals(View.GONE, a.findViewById(R.id.recharge).getVisibility());
    }

    @Test
    public void theLastTenListShowsEarlierPayments() throws Exception {
        DyanmicActivity first = open("Postpaid", "ATP", "Aster Tel Postpaid", "2");
        type(first, R.id.mnlabel, "9811100077");
        type(first, R.id.input_amount, "499");
        first.findViewById(R.id.recharge).performClick();
        confirm();
        await(() -> "SUCCESS".equals(resultTitle()));

        // A second screen for the same operator loads the last ten. Its single item is the payment
        // made on the first screen.
        DyanmicActivity a = open("Postpaid", "ATP", "Aster Tel Postpaid", "2");
        RecyclerView list = a.findViewById(R.id.lastten_horizontal_recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child rows until it is measured and laid out, so an explicit
        // 1080 by 600 layout is done before row 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        View row = list.getChildAt(0);
        assertEquals("9811100077", ((TextView) row.findViewById(R.id.mn)).getText().toString());
        // The 499 paid is shown as the decimal 499.0.
        assertEquals("499.0", ((TextView) row.findViewById(R.id.amt)).getText().toString());
        assertEquals("SUCCESS", ((TextView) row.findViewById(R.id.status_first)).getText().toString());
    }
}

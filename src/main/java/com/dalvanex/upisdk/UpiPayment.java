package com.dalvanex.upisdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.TransactionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One UPI payment: opens the upi://pay link (NPCI deep-link parameters) in a UPI app the order
 * allows, reads the app's result ("response" = "txnId=..&responseCode=..&Status=..&txnRef=..") and
 * reports it to the backend through AtomUpiClient.callToBackend.
 */
public class UpiPayment {
    private final AppCompatActivity activity;
    private final OrderUpiResponse orderUpiResponse;
    private final String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;
    private final TRANSACTION_MODE mode;
    /**
     * Not set by the builder, so it stays null unless setTransactionListener is called;
     * onUpiResult passes whatever it holds at reply time.
     */
    private TransactionListener transactionListener;

    private UpiPayment(Builder b) {
        activity = b.activity;
        orderUpiResponse = b.orderUpiResponse;
        payeeVpa = b.payeeVpa;
        payeeName = b.payeeName;
        transactionId = b.transactionId;
        transactionRefId = b.transactionRefId;
        description = b.description;
        amount = b.amount;
        mode = b.mode;
    }

    public void setTransactionListener(TransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void startPayment() {
        // A null description becomes an empty tn, while the currency is always INR; the remaining
        // values go in exactly as they were set on the builder.
        Uri uri = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", payeeVpa)
                .appendQueryParameter("pn", payeeName)
                .appendQueryParameter("tid", transactionId)
                .appendQueryParameter("tr", transactionRefId)
                .appendQueryParameter("tn", description == null ? "" : description)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();
        Intent upi = new Intent(Intent.ACTION_VIEW, uri);
        // Installed UPI apps outside the order's allowed list are left out of the chooser.
        List<String> allowed = orderUpiResponse.getAllowedApiAppList();
        // With a null allowed list nothing is excluded, and an empty list excludes every handler;
        // for allowed [p1] and handlers p1 and p2, only p2 lands here.
        List<ComponentName> excluded = new ArrayList<>();
        for (ResolveInfo ri : activity.getPackageManager().queryIntentActivities(upi, 0)) {
            if (allowed != null && !allowed.contains(ri.activityInfo.packageName)) {
                excluded.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            }
        }
        Intent chooser = Intent.createChooser(upi, "Pay with");
        // EXTRA_EXCLUDE_COMPONENTS expects a Parcelable array, and ComponentName is Parcelable, so
        // the list is copied into one.
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new Parcelable[0]));

        // A one-element array lets the callback reach the launcher it is being registered as,
        // since a local variable cannot be referenced inside its own initializer.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // This register overload takes no LifecycleOwner, so the entry lives until unregister is
        // called; the transactionId in the key keeps payments with different ids on separate
        // entries.
        launcher[0] = activity.getActivityResultRegistry().register("upi_payment_" + transactionId,
                new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                    // Unregistering first frees the key, so a later payment with the same
                    // transactionId can register again.
                    launcher[0].unregister();
                    onUpiResult(result.getResultCode(), result.getData());
                });
        launcher[0].launch(chooser);
    }

    /** Status from the UPI app's response; a back-out without an answer is a cancel. */
    private void onUpiResult(int resultCode, Intent data) {
        // A missing Intent or a missing "response" extra leaves status null, which ends in the
        // cancelled branch.
        String response = data == null ? null : data.getStringExtra("response");
        String status = null;
        if (response != null) {
            for (String pair : response.split("&")) {
                // The limit of 2 keeps any '=' inside a value, so "a=b=c" gives key "a" and value
                // "b=c".
                String[] kv = pair.split("=", 2);
                // The key match ignores case and surrounding spaces, and a later Status pair
                // overwrites an earlier one.
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Status")) {
                    status = kv[1].trim();
                }
            }
        }
        TransactionResponse transactionResponse;
        // For RESULT_OK and "txnId=1&Status=success", status is "success" and is reported as
        // "SUCCESS" together with the full response string.
        if (resultCode == Activity.RESULT_OK && status != null) {
            transactionResponse = new TransactionResponse(status.toUpperCase(), response);
        } else {
            // Any other result code, or RESULT_OK without a Status pair, is reported as cancelled,
            // whatever else the reply held.
            transactionResponse = new TransactionResponse("Cancelled", "Transaction cancelled");
        }
        AtomUpiClient.callToBackend(transactionResponse, transactionListener);
    }

    public static class Builder {
        private final AppCompatActivity activity;
        private final OrderUpiResponse orderUpiResponse;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;
        /**
         * DEFAULT unless setMode is called.
         */
        private TRANSACTION_MODE mode = TRANSACTION_MODE.DEFAULT;

        public Builder(AppCompatActivity activity, OrderUpiResponse orderUpiResponse) {
            this.activity = activity;
            this.orderUpiResponse = orderUpiResponse;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setMode(TRANSACTION_MODE mode) {
            this.mode = mode;
            return this;
        }

        public UpiPayment build() {
            return new UpiPayment(this);
        }
    }
}

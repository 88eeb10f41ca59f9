package com.dalvanex.upisdk.listeners;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;

/**
 * The host's callbacks: the order was refused, the order was created (the UPI payment follows), or
 * the backend answered the payment report.
 */
public interface TransactionListener {
    void onOrderFailed(String message);

    void onOrderResponse(OrderUpiResponse orderUpiResponse);

    void onTransactionCompleted(TransactionRes transactionRes);
}

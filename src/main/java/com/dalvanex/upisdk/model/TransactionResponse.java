/*
 * Carries a payment result: status and message come from the constructor, and order id, format,
 * amount and generated URI are filled in by setters afterwards. Only status is readable, and
 * toString leaves out format and generatedUri.
 */
package com.dalvanex.upisdk.model;

/** The payment result reported to the order's callback (the JSON body of confirmTransaction). */
public class TransactionResponse {
    private String status;
    private String message;
    private String orderId;
    private String format;
    private String amt;
    private String generatedUri;

    public TransactionResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setGeneratedUri(String generatedUri) {
        this.generatedUri = generatedUri;
    }

    @Override
    public String toString() {
        return "TransactionResponse{status='" + status + "', message='" + message + "', orderId='" + orderId
                + "', amt='" + amt + "'}";
    }
}

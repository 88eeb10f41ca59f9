package com.dalvanex.upisdk.model;

/**
 * The backend's answer to a payment report: statuscode SUCCESS, PENDING or FAILED and a message.
 * Built locally (message and order id only, no status code) when the report could not be sent.
 */
public class TransactionRes {
    private String statuscode;
    private String status;
    private String orderId;

    public TransactionRes(String message, String orderId) {
        this.status = message;
        this.orderId = orderId;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{statuscode='" + statuscode + "', status='" + status + "', orderId='" + orderId + "'}";
    }
}

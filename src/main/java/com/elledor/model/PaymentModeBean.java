/*
 * Pairs a payment mode's id with its label as two strings, each null until set; neither value is
 * checked here.
 */
package com.elledor.model;

// A payment mode for balance transfers.
public class PaymentModeBean {

    private String id;
    private String paymentmode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }
}

/*
 * Holds eight string fields of one request with plain getters and setters. paymentmode and
 * paymentmodeid are stored separately, so nothing here keeps the two consistent. amt and timestamp
 * are text for the caller to parse, and an unset field is null.
 */
package com.elledor.model;

// One of the user's own payment requests.
public class MyRequestsListBean {

    private String prid;
    /**
     * type is free text, so callers telling request kinds apart compare its exact string.
     */
    private String type;
    private String amt;
    private String paymentmode;
    private String paymentmodeid;
    private String paymentinfo;
    /**
     * status is a string as well, so a null means it was never set.
     */
    private String status;
    private String timestamp;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

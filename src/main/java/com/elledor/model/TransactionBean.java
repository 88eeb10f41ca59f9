/*
 * Holds one transaction-search row as ten strings with plain getters and setters; no field is
 * parsed or validated. Status and the two refund fields are text flags, so callers compare strings
 * rather than booleans.
 */
package com.elledor.model;

// One row of a transaction search.
public class TransactionBean {

    private String providername;
    private String mn;
    /**
     * The amount stays text; summing rows needs parsing and a plan for null.
     */
    private String amt;
    /**
     * Three separate ids are kept here (optranid, reqid, tranid); each is set independently and
     * nothing here links them.
     */
    private String optranid;
    private String status;
    private String timestamp;
    /**
     * The refund-requested and refund-processed values are separate strings, and nothing here ties
     * the two together.
     */
    private String isrefundrequest;
    private String isrefundprocessed;
    private String reqid;
    private String tranid;

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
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

    public String getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }
}

/*
 * Plain holder for one AEPS transaction. AepsReportRequest fills every field with getString from
 * the same-named JSON key, and AepsAdapter reads the fields back for display and search. All
 * values stay strings, including amounts.
 */
package com.elledor.model;

// One AEPS transaction (element of Constant.AEPS_REPORT).
public class AepsReportBean {

    private String tranid;
    /**
     * Server text whose "T" separators AepsAdapter replaces with spaces for display.
     */
    private String timestamp;
    private String txntype;
    private String bankname;
    /**
     * Displayed in the idno view but left out of AepsAdapter's search.
     */
    private String aadhaar;
    private String mn;
    /**
     * No arithmetic is done on it here; it is only shown and searched as text.
     */
    private String amt;
    private String balance;
    /**
     * Searched by AepsAdapter's filter together with type, bank, mn, amount and status.
     */
    private String rrn;
    private String status;

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTxntype() {
        return txntype;
    }

    public void setTxntype(String txntype) {
        this.txntype = txntype;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

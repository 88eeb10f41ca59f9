/*
 * Holds ten string fields of one transaction with plain getters and setters and no validation. amt
 * and balance are text, so arithmetic needs parsing first, and an unset field returns null.
 */
package com.elledor.model;

// One micro-ATM transaction (element of Constant.MICRO_ATM_MODEL).
public class MicroATMModel {

    private String tranid;
    private String timestamp;
    /**
     * txntype is a string, so code that branches by transaction kind must match its exact text.
     */
    private String txntype;
    private String bankname;
    /**
     * cardno is stored exactly as given; nothing here formats, shortens or checks it.
     */
    private String cardno;
    private String mn;
    private String amt;
    private String balance;
    /**
     * rrn, tranid and status are independent strings, and none is derived from another.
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

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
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

/*
 * Holds ten string fields of one statement row: the same credit, debit, balance and payment fields
 * as FundReceivedBean, plus userName and firstName in place of paymentby. Every value is text with
 * a plain getter and setter, so numeric or date handling belongs to the caller and an unset field
 * returns null.
 */
package com.elledor.model;

// One row of the fund transfer statement.
public class FundTransferBean {

    /**
     * CREDIT and DEBIT keep the upper-case accessors getCREDIT and getDEBIT; computing a row's net
     * as credit minus debit needs both parsed, so "0" and "250" give -250.
     */
    private String CREDIT;
    private String DEBIT;
    private String userId;
    private String balance;
    private String paymentinfo;
    private String tranid;
    private String timestamp;
    private String paymentMode;
    /**
     * userName and firstName are stored independently; neither is derived from the other or from
     * userId.
     */
    private String userName;
    private String firstName;

    public String getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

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

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}

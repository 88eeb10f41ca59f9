/*
 * Holds one downline payment request as ten strings; the getters come first, then the setters, all
 * plain. Amount, account number and ids stay text, which keeps leading zeros but means the amount
 * must be parsed before any sum.
 */
package com.elledor.model;

// A payment request from a downline user.
public class RequestsListBean {

    private String prid;
    private String type;
    private String amt;
    /**
     * The mode's label and its id are kept side by side and set separately, so nothing here makes
     * the two agree.
     */
    private String paymentmode;
    private String paymentmodeid;
    /**
     * The account number is text rather than a number, so a long value cannot overflow and leading
     * zeros survive.
     */
    private String accountnumber;
    private String bank;
    private String name;
    /**
     * The name and username are separate fields, each set on its own.
     */
    private String username;
    /**
     * The timestamp is kept as given; ordering requests by it compares strings unless it is parsed
     * first.
     */
    private String timestamp;

    public String getPrid() {
        return prid;
    }

    public String getType() {
        return type;
    }

    public String getAmt() {
        return amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getBank() {
        return bank;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

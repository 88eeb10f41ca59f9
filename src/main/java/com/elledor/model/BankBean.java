/*
 * Carries one bank account record as ten string properties. Each has a plain getter and setter
 * that store and return the reference unchanged. No field is validated or converted, so flags such
 * as isdmr, ismain and allowpaymentrequest stay strings and each caller decides how to read them;
 * an unset field reads as null.
 */
package com.elledor.model;

// A bank account of the company, shown for payments.
public class BankBean {

    /**
     * The identifier is a string, so comparing two records by id must use equals rather than ==.
     */
    private String id;
    private String bankname;
    private String accountname;
    private String accountnumber;
    private String branchname;
    private String ifsc;
    private String wallettype;
    /**
     * These three flags are strings, not booleans, so a caller testing them must compare text, and
     * a null means the value was never set.
     */
    private String isdmr;
    private String ismain;
    private String allowpaymentrequest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getWallettype() {
        return wallettype;
    }

    public void setWallettype(String wallettype) {
        this.wallettype = wallettype;
    }

    public String getIsdmr() {
        return isdmr;
    }

    public void setIsdmr(String isdmr) {
        this.isdmr = isdmr;
    }

    public String getIsmain() {
        return ismain;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public String getAllowpaymentrequest() {
        return allowpaymentrequest;
    }

    public void setAllowpaymentrequest(String allowpaymentrequest) {
        this.allowpaymentrequest = allowpaymentrequest;
    }
}

/*
 * Stores one transfer record as eight private text fields, reachable only through the accessors,
 * with no checks or conversion.
 */
package com.elledor.ekodmr.ekomodel;

// A transfer of the Eko history (Constant.EKO_TRANSACTION).
public class GetTransactionsBean {

    /**
     * Every field is a String that stays null until its setter runs.
     */
    private String acno;
    private String ifsc;
    private String bank;
    private String optxn;
    private String status;
    /**
     * Amount and time are text, so totals or date ordering require parsing, and a null value
     * breaks that.
     */
    private String amount;
    private String timestamp;
    /**
     * Stored as given; nothing here enforces uniqueness across records.
     */
    private String t_id;

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOptxn() {
        return optxn;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}

/*
 * Holds twelve string fields of one history row, with plain getters and setters and no logic.
 * Amounts, balance, timestamp and the two refund flags are all text, so sorting, summing or flag
 * tests must parse or compare them in the caller; an unset field is null.
 */
package com.elledor.model;

// One row of the DMR transaction history.
public class DMRHistoryBean {

    private String summary;
    /**
     * deduction and amt are separate fields; nothing here relates one to the other or computes
     * either from the other.
     */
    private String deduction;
    private String amt;
    private String balance;
    private String status;
    private String timestamp;
    /**
     * isrefundrequest and isrefundprocessed are independent strings, so any combination of the two
     * can be stored.
     */
    private String isrefundrequest;
    private String isrefundprocessed;
    private String opname;
    private String mn;
    /**
     * tranid and optranid are two distinct identifiers, and neither is derived from the other.
     */
    private String tranid;
    private String optranid;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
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

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }
}

/*
 * Carries one request's result as seven string fields with plain accessors; nothing is parsed, so
 * status and balance stay text and each field is null until its setter runs.
 */
package com.elledor.model;

// Result of a recharge or DMR transfer request.
public class RechargeBean {

    private String status;
    private String remark;
    /**
     * The balance is text, so a caller that shows or compares it must parse it and handle null.
     */
    private String balance;
    private String mn;
    /**
     * Because the id is a string, a numeric-looking value keeps any leading zeros it arrives with.
     */
    private String reqid;
    private String field1;
    private String ec;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }
}

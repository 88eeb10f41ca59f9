/*
 * Holds ten string fields of a fetched bill with plain getters and setters. Amounts, dates and the
 * part-payment flag are kept as text exactly as set, so any arithmetic, date parsing or flag test
 * happens in the caller, and an unset field returns null.
 */
package com.elledor.model;

// The bill fetched for a biller (element of Constant.BILL).
public class BillBean {

    private String customername;
    /**
     * billAmount and maxBillAmount are both strings, so compare them only after parsing: as text,
     * "900" sorts after "1000".
     */
    private String billAmount;
    private String maxBillAmount;
    private String dueDate;
    private String billdate;
    private String billnumber;
    private String billperiod;
    /**
     * acceptPartPay is a string flag rather than a boolean, so callers test its text value and
     * must allow for null.
     */
    private String acceptPartPay;
    /**
     * response and statusMessage sit beside the bill data in the same object, so one instance
     * carries both the bill fields and these status strings.
     */
    private String response;
    private String statusMessage;

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBilldate() {
        return billdate;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getBillperiod() {
        return billperiod;
    }

    public void setBillperiod(String billperiod) {
        this.billperiod = billperiod;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}

/*
 * Holds one wallet's daily figures as nine strings with plain getters and setters. Every amount is
 * text, so any arithmetic on the report must parse each field first and cope with null or
 * non-numeric values.
 */
package com.elledor.model;

// Today's report of one wallet (Constant.REPORT, Constant.REPORTDMR).
public class ReportBean {

    /**
     * The user is stored beside the figures as plain text and is not checked against anything
     * here.
     */
    private String user;
    /**
     * Each amount field is set on its own, so nothing here keeps the opening and closing balances
     * consistent with the movements listed after them.
     */
    private String openingbal;
    private String closingbalance;
    private String addbalance;
    private String baltransfer;
    private String totalrecharge;
    private String addoldrefund;
    /**
     * Commission and surcharge are stored as given; neither is added to or taken from any balance
     * here.
     */
    private String commission;
    private String surcharge;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOpeningbal() {
        return openingbal;
    }

    public void setOpeningbal(String openingbal) {
        this.openingbal = openingbal;
    }

    public String getClosingbalance() {
        return closingbalance;
    }

    public void setClosingbalance(String closingbalance) {
        this.closingbalance = closingbalance;
    }

    public String getAddbalance() {
        return addbalance;
    }

    public void setAddbalance(String addbalance) {
        this.addbalance = addbalance;
    }

    public String getBaltransfer() {
        return baltransfer;
    }

    public void setBaltransfer(String baltransfer) {
        this.baltransfer = baltransfer;
    }

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public void setTotalrecharge(String totalrecharge) {
        this.totalrecharge = totalrecharge;
    }

    public String getAddoldrefund() {
        return addoldrefund;
    }

    public void setAddoldrefund(String addoldrefund) {
        this.addoldrefund = addoldrefund;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }
}

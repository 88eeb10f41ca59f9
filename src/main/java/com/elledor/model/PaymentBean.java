/*
 * Holds one statement row as six strings behind plain getters and setters; every field is null
 * until its setter runs, and nothing here parses or checks a value.
 */
package com.elledor.model;

// One row of the account statement.
public class PaymentBean {

    private String id;
    /**
     * Credit, debit and balance are text, so any sum or comparison must parse them first and deal
     * with null or non-numeric values.
     */
    private String credit;
    private String debit;
    private String balance;
    private String summary;
    /**
     * The timestamp is stored as given, with no format or time zone applied here.
     */
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

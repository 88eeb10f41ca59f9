/*
 * Keeps one settlement account's id, account number, bank name and IFSC as plain strings. Each is
 * read and written through its own getter and setter, with no checks.
 */
package com.elledor.ekosettlement.model;

// A bank account the AEPS balance is settled to.
public class EkoSettlementBean {

    /**
     * Every field stays null until its setter runs, and setters store the value exactly as given.
     */
    private String id;
    private String accountno;
    private String bank;
    private String ifsc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}

/*
 * Holds one downline user's row as ten strings with plain accessors. Two wallets are tracked side
 * by side, each with a balance field and a matching "balanced" field, and the lock state is text
 * as well.
 */
package com.elledor.model;

// A downline user.
public class UserListBean {

    private String username;
    private String name;
    /**
     * balance and dmrbalance are separate wallets; neither setter touches the other.
     */
    private String balance;
    private String dmrbalance;
    /**
     * userid and username are separate fields; either may be set without the other.
     */
    private String userid;
    private String outletname;
    private String createdby;
    /**
     * balanced and dmrbalanced sit beside their balances but are set on their own, so nothing here
     * keeps each pair in step.
     */
    private String balanced;
    private String dmrbalanced;
    /**
     * The lock state is a string, not a boolean, so any check must compare its text.
     */
    private String islocked;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOutletname() {
        return outletname;
    }

    public void setOutletname(String outletname) {
        this.outletname = outletname;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getBalanced() {
        return balanced;
    }

    public void setBalanced(String balanced) {
        this.balanced = balanced;
    }

    public String getDmrbalanced() {
        return dmrbalanced;
    }

    public void setDmrbalanced(String dmrbalanced) {
        this.dmrbalanced = dmrbalanced;
    }

    public String getIslocked() {
        return islocked;
    }

    public void setIslocked(String islocked) {
        this.islocked = islocked;
    }
}

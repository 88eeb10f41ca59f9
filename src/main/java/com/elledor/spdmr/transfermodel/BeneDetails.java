/*
 * Holds the details of one beneficiary account as Strings: holder name, account number, IFSC,
 * bank, branch, address, state, city and a message. Every field starts as an empty string, so a
 * getter returns "" rather than null unless a setter was passed null. The fields are public and
 * also have plain getters and setters, and both routes read and write the same value.
 */
package com.elledor.spdmr.transfermodel;

import com.elledor.model.BaseSerializable;

public class BeneDetails extends BaseSerializable {
    public String BeneficiaryName = "";
    public String AccountNo = "";
    public String IFSC = "";
    public String BankName = "";
    public String BranchName = "";
    public String Address = "";
    public String State = "";
    public String City = "";
    public String Message = "";

    /**
     * The empty constructor keeps every field at its empty-string default.
     */
    public BeneDetails() {

    }

    public String getBeneficiaryName() {
        return BeneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        BeneficiaryName = beneficiaryName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

package com.elledor.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetail {

    /**
     * Status and the two Org* fields are mapped alongside the bank details, so one object can hold
     * both the result of a request and the beneficiary it concerns.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("OrgTransRefNum")
    @Expose
    private String orgTransRefNum;
    @SerializedName("OrgAckNo")
    @Expose
    private String orgAckNo;

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("BankBranch")
    @Expose
    private String bankBranch;
    @SerializedName("BankCity")
    @Expose
    private String bankCity;
    @SerializedName("BankIfscode")
    @Expose
    private String bankIfscode;
    /**
     * Kept as a String so leading zeros and long account numbers survive parsing unchanged.
     */
    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;
    @SerializedName("BeneficiaryType")
    @Expose
    private String beneficiaryType;
    /**
     * Note the capital B: "BeneficiaryCode" is a different key from "beneficiaryCode".
     */
    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The bankName
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * @param bankName The bankName
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * @return The bankBranch
     */
    public String getBankBranch() {
        return bankBranch;
    }

    /**
     * @param bankBranch The bankBranch
     */
    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    /**
     * @return The bankCity
     */
    public String getBankCity() {
        return bankCity;
    }

    /**
     * @param bankCity The bankCity
     */
    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    /**
     * @return The bankIfscode
     */
    public String getBankIfscode() {
        return bankIfscode;
    }

    /**
     * @param bankIfscode The bankIfscode
     */
    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    /**
     * @return The bankAccountNumber
     */
    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    /**
     * @param bankAccountNumber The bankAccountNumber
     */
    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    /**
     * @return The beneficiaryType
     */
    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    /**
     * @param beneficiaryType The beneficiaryType
     */
    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    /**
     * @return The beneficiaryCode
     */
    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    /**
     * Setter for the "BeneficiaryCode" key; passing null clears the stored code.
     */
    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The orgTransRefNum
     */
    public String getOrgTransRefNum() {
        return orgTransRefNum;
    }

    /**
     * @param orgTransRefNum The orgTransRefNum
     */
    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    /**
     * @return The orgAckNo
     */
    public String getOrgAckNo() {
        return orgAckNo;
    }

    /**
     * @param orgAckNo The orgAckNo
     */
    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }
}

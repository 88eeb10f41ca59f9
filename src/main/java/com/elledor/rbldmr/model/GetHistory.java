package com.elledor.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one transaction history row. Key casing is mixed: "tranid", "status", "amount",
 * "transfertype" and "timestamp" are lowercase, while "AckNo", "BankName" and the others are
 * capitalised. Each must match the server exactly, or that field stays null.
 */
public class GetHistory {

    @SerializedName("tranid")
    @Expose
    private String tranid;
    @SerializedName("AckNo")
    @Expose
    private String ackNo;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Amount is kept as the raw String, so callers must parse it before doing any arithmetic; an
     * empty or absent value is not converted.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("transfertype")
    @Expose
    private String transfertype;
    /**
     * The timestamp is stored unparsed, in whatever format the server sends.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;
    @SerializedName("BankIfscode")
    @Expose
    private String bankIfscode;
    /**
     * Reads the "UTR" key. The field is uTR but the accessors are getUTR/setUTR, so look up the
     * accessors by that name.
     */
    @SerializedName("UTR")
    @Expose
    private String uTR;
    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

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
     * @return The uTR
     */
    public String getUTR() {
        return uTR;
    }

    /**
     * @param uTR The UTR
     */
    public void setUTR(String uTR) {
        this.uTR = uTR;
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
     * @return The amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * @param amount The amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * @return The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return The tranid
     */
    public String getTranid() {
        return tranid;
    }

    /**
     * @param tranid The tranid
     */
    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    /**
     * @return The ackNo
     */
    public String getAckNo() {
        return ackNo;
    }

    /**
     * @param ackNo The AckNo
     */
    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    /**
     * @return The transfertype
     */
    public String getTransfertype() {
        return transfertype;
    }

    /**
     * @param transfertype The transfertype
     */
    public void setTransfertype(String transfertype) {
        this.transfertype = transfertype;
    }

    /**
     * @return The beneficiaryCode
     */
    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    /**
     * @param beneficiaryCode BeneficiaryCode
     */
    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}

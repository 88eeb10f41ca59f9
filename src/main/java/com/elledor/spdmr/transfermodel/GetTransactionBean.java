/*
 * Describes one transaction record: several transaction identifiers, date-time, amount, status, a
 * reinitiate value, beneficiary account number, an original transaction id and a remark. Every
 * value, including amount and date-time, is a String, so any numeric or date handling falls to the
 * caller. The fields are public and also reachable through getters and setters on the same field.
 * None has an initial value, so each stays null until set.
 */
package com.elledor.spdmr.transfermodel;

import com.elledor.model.BaseSerializable;

public class GetTransactionBean extends BaseSerializable {
    public String AgentTransId;
    public String MrTransId;
    public String TopupTransId;
    public String TransDateTime;
    /**
     * Amount stays text, so equals compares strings: "10" and "10.00" are not equal.
     */
    public String Amount;
    public String Status;
    public String Reinitiate;
    public String BenefAccNo;
    public String OriginalTransId;
    public String Remark;

    public GetTransactionBean() {

    }

    public String getAgentTransId() {
        return AgentTransId;
    }

    public void setAgentTransId(String agentTransId) {
        AgentTransId = agentTransId;
    }

    public String getMrTransId() {
        return MrTransId;
    }

    public void setMrTransId(String mrTransId) {
        MrTransId = mrTransId;
    }

    public String getTopupTransId() {
        return TopupTransId;
    }

    public void setTopupTransId(String topupTransId) {
        TopupTransId = topupTransId;
    }

    public String getTransDateTime() {
        return TransDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        TransDateTime = transDateTime;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getReinitiate() {
        return Reinitiate;
    }

    public void setReinitiate(String reinitiate) {
        Reinitiate = reinitiate;
    }

    public String getBenefAccNo() {
        return BenefAccNo;
    }

    public void setBenefAccNo(String benefAccNo) {
        BenefAccNo = benefAccNo;
    }

    public String getOriginalTransId() {
        return OriginalTransId;
    }

    public void setOriginalTransId(String originalTransId) {
        OriginalTransId = originalTransId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}

/*
 * Plain holder with public fields and matching getters and setters. All three start as empty
 * strings, so an unset field reads "" rather than null.
 */
package com.elledor.rbldmr.model;

import com.elledor.model.BaseSerializable;

/**
 * A beneficiary just registered: the reference and code its OTP validation needs.
 */
public class BeneficiaryRegistration extends BaseSerializable {

    public String TransactionRefNo = "";
    public String AckNo = "";
    /**
     * No setter checks or trims its value; passing null stores null.
     */
    public String BeneficiaryCode = "";

    public String getTransactionRefNo() {
        return TransactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        TransactionRefNo = transactionRefNo;
    }

    public String getAckNo() {
        return AckNo;
    }

    public void setAckNo(String ackNo) {
        AckNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return BeneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        BeneficiaryCode = beneficiaryCode;
    }
}

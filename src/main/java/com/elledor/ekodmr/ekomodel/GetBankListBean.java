/*
 * Stores one bank entry as three private text fields, reachable only through its accessors.
 */
package com.elledor.ekodmr.ekomodel;

// A bank of the Eko bank list (Constant.BANKIFSC_LIST).
public class GetBankListBean {

    private String bank_id;
    private String bank_code;
    /**
     * The capital N carries into getBank_Name and setBank_Name.
     */
    private String bank_Name;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_Name() {
        return bank_Name;
    }

    public void setBank_Name(String bank_Name) {
        this.bank_Name = bank_Name;
    }
}

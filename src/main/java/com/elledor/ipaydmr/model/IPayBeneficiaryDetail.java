/*
 * Holds one beneficiary as public string fields with getter and setter pairs, and extends
 * BaseSerializable. Nothing is parsed or checked, so status, imps and the last-success values stay
 * as text. Entries are held in IPayConstant.IPAY_BENEFICIARYDETAIL.
 */
package com.elledor.ipaydmr.model;

import com.elledor.model.BaseSerializable;

// A beneficiary of the remitter (data.beneficiary[]); status "1" = verified, response = its raw JSON.
public class IPayBeneficiaryDetail extends BaseSerializable {

    /**
     * The public fields can be set directly as well as through the setters, and all of them start
     * null.
     */
    public String id;
    public String name;
    public String mobile;
    public String account;
    public String bank;
    public String ifsc;
    /**
     * Held as text, so a test for "1" needs equals, and the field can still be null if it is never
     * set.
     */
    public String status;
    public String imps;
    /**
     * The three last_success_ fields are independent strings; nothing here ties them together or
     * formats the date.
     */
    public String last_success_date;
    public String last_success_name;
    public String last_success_imps;
    /**
     * Kept beside the parsed fields, so a key that was not copied into them can still be read from
     * it.
     */
    public String response;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImps() {
        return imps;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public String getLast_success_date() {
        return last_success_date;
    }

    public void setLast_success_date(String last_success_date) {
        this.last_success_date = last_success_date;
    }

    public String getLast_success_name() {
        return last_success_name;
    }

    public void setLast_success_name(String last_success_name) {
        this.last_success_name = last_success_name;
    }

    public String getLast_success_imps() {
        return last_success_imps;
    }

    public void setLast_success_imps(String last_success_imps) {
        this.last_success_imps = last_success_imps;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}

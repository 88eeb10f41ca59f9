/*
 * Stores one bank entry as public String fields with getter and setter pairs, and extends
 * BaseSerializable. Every flag is kept as raw text rather than a boolean, including the enabled
 * modes, is_down, ifscrequired and isverificationavailable, so callers compare string values.
 * Entries are held in IPayConstant.IPAY_BANKIFSC.
 */
package com.elledor.ipaydmr.model;

import com.elledor.model.BaseSerializable;

// A bank of the IPay bank list (bank_details), with its branch IFSC and enabled modes.
public class IPayBankListBean extends BaseSerializable {

    /**
     * The fields are public, so code can skip the accessors and read or write them directly.
     */
    public String id;
    /**
     * bank_name and bank_sort_name are both kept; nothing here derives one from the other.
     */
    public String bank_name;
    /**
     * No conversion happens here: whatever text the source supplies for a mode flag is stored and
     * returned unchanged.
     */
    public String imps_enabled;
    public String aeps_enabled;
    public String neft_enabled;
    public String bank_sort_name;
    /**
     * branch_ifsc and ifsc_alias are separate values, and neither is derived from the other.
     */
    public String branch_ifsc;
    public String ifsc_alias;
    public String bank_iin;
    /**
     * Like the flags below, is_down is text and stays null until set.
     */
    public String is_down;
    public String ifscrequired;
    public String isverificationavailable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getImps_enabled() {
        return imps_enabled;
    }

    public void setImps_enabled(String imps_enabled) {
        this.imps_enabled = imps_enabled;
    }

    public String getAeps_enabled() {
        return aeps_enabled;
    }

    public void setAeps_enabled(String aeps_enabled) {
        this.aeps_enabled = aeps_enabled;
    }

    public String getNeft_enabled() {
        return neft_enabled;
    }

    public void setNeft_enabled(String neft_enabled) {
        this.neft_enabled = neft_enabled;
    }

    public String getBank_sort_name() {
        return bank_sort_name;
    }

    public void setBank_sort_name(String bank_sort_name) {
        this.bank_sort_name = bank_sort_name;
    }

    public String getBranch_ifsc() {
        return branch_ifsc;
    }

    public void setBranch_ifsc(String branch_ifsc) {
        this.branch_ifsc = branch_ifsc;
    }

    public String getIfsc_alias() {
        return ifsc_alias;
    }

    public void setIfsc_alias(String ifsc_alias) {
        this.ifsc_alias = ifsc_alias;
    }

    public String getBank_iin() {
        return bank_iin;
    }

    public void setBank_iin(String bank_iin) {
        this.bank_iin = bank_iin;
    }

    public String getIs_down() {
        return is_down;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public String getIfscrequired() {
        return ifscrequired;
    }

    public void setIfscrequired(String ifscrequired) {
        this.ifscrequired = ifscrequired;
    }

    public String getIsverificationavailable() {
        return isverificationavailable;
    }

    public void setIsverificationavailable(String isverificationavailable) {
        this.isverificationavailable = isverificationavailable;
    }
}

/*
 * Holds one saved payee as eight text fields, reachable both directly and through the matching
 * getters and setters. Neither path checks, trims or converts anything, so a value reads back
 * exactly as it was stored.
 */
package com.elledor.clare.claremodel;

import com.elledor.model.BaseSerializable;

// A beneficiary of the Clare DMR customer (bank account or UPI handle).
public class BeneficiariesListBean extends BaseSerializable {

    /**
     * Every field is a public String with no initial value, so each stays null until a setter or
     * direct assignment fills it.
     */
    public String id;
    public String acname;
    public String acno;
    public String ifsc;
    public String mobile;
    public String bankname;
    /**
     * Held as text, not a boolean, so any test of it must compare strings.
     */
    public String isactive;
    /**
     * This and the account fields are independent; nothing here requires one to be set when the
     * other is empty.
     */
    public String upihandle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getUpihandle() {
        return upihandle;
    }

    public void setUpihandle(String upihandle) {
        this.upihandle = upihandle;
    }
}

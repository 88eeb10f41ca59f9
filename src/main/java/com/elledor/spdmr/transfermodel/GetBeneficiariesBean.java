/*
 * Carries one beneficiary entry as Strings: nickname, beneficiary code, account number, account
 * type, IFSC and bank name. Each has a public field plus a matching getter and setter. No field
 * has an initial value, so each getter returns null until its setter runs.
 */
package com.elledor.spdmr.transfermodel;

import com.elledor.model.BaseSerializable;

public class GetBeneficiariesBean extends BaseSerializable {
    public String acnickname;
    public String benecode;
    public String acnumber;
    public String actype;
    public String acifsc;
    public String bankname;

    /**
     * Fields stay null after construction, unlike BeneDetails, whose fields start as empty
     * strings.
     */
    public GetBeneficiariesBean() {

    }

    public String getAcnickname() {
        return acnickname;
    }

    public void setAcnickname(String acnickname) {
        this.acnickname = acnickname;
    }

    public String getBenecode() {
        return benecode;
    }

    public void setBenecode(String benecode) {
        this.benecode = benecode;
    }

    public String getAcnumber() {
        return acnumber;
    }

    public void setAcnumber(String acnumber) {
        this.acnumber = acnumber;
    }

    public String getActype() {
        return actype;
    }

    public void setActype(String actype) {
        this.actype = actype;
    }

    public String getAcifsc() {
        return acifsc;
    }

    public void setAcifsc(String acifsc) {
        this.acifsc = acifsc;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}

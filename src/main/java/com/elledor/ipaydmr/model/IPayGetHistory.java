/*
 * Holds one history record as eighteen public string fields with getter and setter pairs, and
 * extends BaseSerializable. Amounts, timestamps and flags such as allowrefund are plain text, so
 * any sorting, summing or yes/no test needs the caller to parse them first. Records are collected
 * in IPayConstant.IPAY_GETHISTORY.
 */
package com.elledor.ipaydmr.model;

import com.elledor.model.BaseSerializable;

// A money-transfer record of gethistoryipaydmr; status SUCCESS, PENDING or FAILED.
public class IPayGetHistory extends BaseSerializable {

    public String acno;
    public String ifsc;
    public String bank;
    public String optxn;
    /**
     * Compared as text, and nothing here limits it to the three values named above; matching with
     * equals is case-sensitive.
     */
    public String status;
    /**
     * Because this is a string, comparing amounts as text misorders them: "9" sorts after "10"
     * because '9' is greater than '1'.
     */
    public String amount;
    /**
     * Stored unformatted, so its text order matches time order only if the source's format makes
     * it so.
     */
    public String timestamp;
    /**
     * tranid, ipay_id, cust_id, dmttxnid, groupid and uniquetxnid are each stored separately, and
     * none is derived from another here.
     */
    public String tranid;
    public String ipay_id;
    public String cust_id;
    /**
     * type and opcode are free text; this class fixes no set of values for them.
     */
    public String type;
    public String bene_name;
    public String opcode;
    public String source;
    public String dmttxnid;
    public String groupid;
    public String uniquetxnid;
    /**
     * A text flag with no default, so it stays null until set.
     */
    public String allowrefund;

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

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOptxn() {
        return optxn;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getIpay_id() {
        return ipay_id;
    }

    public void setIpay_id(String ipay_id) {
        this.ipay_id = ipay_id;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBene_name() {
        return bene_name;
    }

    public void setBene_name(String bene_name) {
        this.bene_name = bene_name;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDmttxnid() {
        return dmttxnid;
    }

    public void setDmttxnid(String dmttxnid) {
        this.dmttxnid = dmttxnid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUniquetxnid() {
        return uniquetxnid;
    }

    public void setUniquetxnid(String uniquetxnid) {
        this.uniquetxnid = uniquetxnid;
    }

    public String getAllowrefund() {
        return allowrefund;
    }

    public void setAllowrefund(String allowrefund) {
        this.allowrefund = allowrefund;
    }

}

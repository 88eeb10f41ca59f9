/*
 * Carries one transfer record as eight text fields that only store and return what they are given.
 */
package com.elledor.clare.claremodel;

import com.elledor.model.BaseSerializable;

// A Clare DMR transfer row of the customer's transaction list.
public class TransaListBean extends BaseSerializable {

    /**
     * All fields start null and are never validated or converted here.
     */
    public String acname;
    public String acno;
    public String ifsc;
    /**
     * Both money values are text, so summing or comparing them needs parsing first, and a null one
     * fails that parse.
     */
    public String amt;
    public String yourcost;
    public String status;
    public String rrn;
    /**
     * Kept as the raw text supplied, so ordering rows by it is a string comparison unless it is
     * parsed.
     */
    public String timestamp;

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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getYourcost() {
        return yourcost;
    }

    public void setYourcost(String yourcost) {
        this.yourcost = yourcost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

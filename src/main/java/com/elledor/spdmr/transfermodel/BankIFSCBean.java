package com.elledor.spdmr.transfermodel;

import com.elledor.model.BaseSerializable;

// A bank of the DMR bank list (getbanks) with the IFSC to fill in for it.
public class BankIFSCBean extends BaseSerializable {

    public String bankname;
    public String ifsc;

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}

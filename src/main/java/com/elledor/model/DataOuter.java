/*
 * Describes one provider's commission either as a single commission string or as a list of Slab
 * entries, with isslab and ispercent held as real booleans.
 */
package com.elledor.model;

import java.util.List;

// Commission of one provider, flat or by slabs.
public class DataOuter {

    private String providername;
    private String providercode;
    /**
     * ispercent and isslab are primitive booleans, so both read false until set.
     */
    private boolean ispercent;
    private String commission;
    private boolean isslab;
    /**
     * slabcount is kept independently of slab, so it is not guaranteed to equal slab.size(); slab
     * itself is null until set.
     */
    private int slabcount;
    private List<Slab> slab;

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public boolean ispercent() {
        return ispercent;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    /**
     * commission is kept as text, so any numeric use needs parsing first; nothing here ties it to
     * ispercent.
     */
    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public boolean isslab() {
        return isslab;
    }

    public void setIsslab(boolean isslab) {
        this.isslab = isslab;
    }

    public int getSlabcount() {
        return slabcount;
    }

    public void setSlabcount(int slabcount) {
        this.slabcount = slabcount;
    }

    public List<Slab> getSlab() {
        return slab;
    }

    public void setSlab(List<Slab> slab) {
        this.slab = slab;
    }
}

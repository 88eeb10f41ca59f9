/*
 * Groups one provider type with an icon string, a provider count and a list of DataOuter entries.
 */
package com.elledor.model;

import java.util.List;

// Commission rates of one provider type.
public class Commission {

    private String providertype;
    private String icon;
    /**
     * providerscount is stored separately from data and is never derived from data.size(), so the
     * two can differ.
     */
    private int providerscount;
    private List<DataOuter> data;

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getProviderscount() {
        return providerscount;
    }

    public void setProviderscount(int providerscount) {
        this.providerscount = providerscount;
    }

    public List<DataOuter> getData() {
        return data;
    }

    /**
     * setData keeps the caller's list reference, so later changes to that list show through
     * getData.
     */
    public void setData(List<DataOuter> data) {
        this.data = data;
    }
}

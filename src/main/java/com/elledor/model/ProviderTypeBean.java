package com.elledor.model;

// A service type from /providertypes: which wallet pays for it and whether it asks for the PIN.
public class ProviderTypeBean {

    private String providertype;
    private String usemainwallet;
    private String enablepin;

    public String getProvidertype() {
        return providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }

    public String getEnablepin() {
        return enablepin;
    }
}

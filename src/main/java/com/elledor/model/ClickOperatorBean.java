/*
 * Stores seven string properties of one operator with plain getters and setters that neither
 * validate nor copy. isenabled is a string, so an enabled check compares text and must handle
 * null, which is what a field that was never set returns.
 */
package com.elledor.model;

// An operator shown on the operators screen.
public class ClickOperatorBean {

    private String id;
    private String providername;
    private String providercode;
    /**
     * providericon is kept as a plain string and is not resolved or loaded here.
     */
    private String providericon;
    private String providersmscode;
    /**
     * providertype is text, so grouping operators by it relies on exact string equality.
     */
    private String providertype;
    private String isenabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getProvidericon() {
        return providericon;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }
}

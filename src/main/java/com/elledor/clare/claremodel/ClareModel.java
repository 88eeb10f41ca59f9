/*
 * Keeps the amount range, two messages and the mode list as text fields with non-null defaults,
 * readable directly or through the accessors.
 */
package com.elledor.clare.claremodel;

import com.elledor.model.BaseSerializable;

// Limits, messages and enabled modes of the Clare DMR transfer (settings "claredmr").
public class ClareModel extends BaseSerializable {

    /**
     * Reads "IMPS" until replaced, so an unfilled object still yields a mode name.
     */
    public String name = "IMPS";
    /**
     * Both amounts are text defaulting to "0", so a caller comparing against them must parse
     * first, and an unfilled object reports a range of "0" to "0".
     */
    public String minamt = "0";
    public String maxamt = "0";
    /**
     * These three default to "" rather than null, so string calls on an unfilled object need no
     * null check.
     */
    public String displaymessage = "";
    public String validationmessage = "";
    public String transfermodes = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinamt() {
        return minamt;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public String getMaxamt() {
        return maxamt;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public String getDisplaymessage() {
        return displaymessage;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public String getValidationmessage() {
        return validationmessage;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }

    public String getTransfermodes() {
        return transfermodes;
    }

    public void setTransfermodes(String transfermodes) {
        this.transfermodes = transfermodes;
    }
}

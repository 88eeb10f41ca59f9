/*
 * Holds the name, amount limits and two messages as public strings with defaults. A new instance
 * reads "IMPS", "0", "0" and two empty messages before anything is set, and the public fields can
 * be written without the setters.
 */
package com.elledor.model;

// Limits and messages of the Eko DMR transfer (settings "ekodmr").
public class EkoModel extends BaseSerializable {

    public String name = "IMPS";
    /**
     * minamt and maxamt are strings, so a caller must parse both; at their "0" defaults, a check
     * min <= amount <= max admits only zero.
     */
    public String minamt = "0";
    public String maxamt = "0";
    public String displaymessage = "";
    public String validationmessage = "";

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
}

/*
 * Holds the settings for one RBL transfer mode: a name that starts as "IMPS", minimum and maximum
 * amounts kept as strings that start at "0", and two message strings that start empty.
 * MoneyRBLFragment shows the display message from the shared RBLConstant.RBLDMR instance.
 */
package com.elledor.rbldmr.model;

import com.elledor.model.BaseSerializable;

public class RBLModel extends BaseSerializable {

    /**
     * These field defaults apply until a setter replaces them, so a fresh instance never returns
     * null from its getters.
     */
    public String name = "IMPS";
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

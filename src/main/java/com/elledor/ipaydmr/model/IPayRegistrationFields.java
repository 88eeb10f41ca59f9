/*
 * Describes one registration form field: its name and title, input type, length bounds, value
 * format, default, enabled and mandatory flags, request parameter name and validation pattern.
 * Unlike the other IPay models, it keeps flags as booleans and lengths as ints, so unset values
 * read as false and 0 rather than null. Lists of these are held in
 * IPayConstant.IPAY_REGISTRATIONFIELDS.
 */
package com.elledor.ipaydmr.model;

import com.elledor.model.BaseSerializable;

// A field of the remitter registration form (registrationfields[]), posted as <parametername>=value.
public class IPayRegistrationFields extends BaseSerializable {

    public String name;
    public String title;
    public String type;
    public boolean ismandatory;
    /**
     * Both bounds are 0 until set, and nothing here checks that minlength does not exceed
     * maxlength.
     */
    public int minlength;
    public int maxlength;
    public String valueformat;
    public String defaultvalue;
    /**
     * enabled and ismandatory are independent, so nothing here makes a disabled field
     * non-mandatory.
     */
    public boolean enabled;
    public String parametername;
    /**
     * Kept as pattern text rather than a compiled pattern, and null until set.
     */
    public String validationregex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIsmandatory() {
        return ismandatory;
    }

    public void setIsmandatory(boolean ismandatory) {
        this.ismandatory = ismandatory;
    }

    public int getMinlength() {
        return minlength;
    }

    public void setMinlength(int minlength) {
        this.minlength = minlength;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public String getValueformat() {
        return valueformat;
    }

    public void setValueformat(String valueformat) {
        this.valueformat = valueformat;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getParametername() {
        return parametername;
    }

    public void setParametername(String parametername) {
        this.parametername = parametername;
    }

    public String getValidationregex() {
        return validationregex;
    }

    public void setValidationregex(String validationregex) {
        this.validationregex = validationregex;
    }

}

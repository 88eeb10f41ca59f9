/*
 * Describes one operator through identity strings, mn rules, amount limits, a fixed-price option,
 * a fetch-bill switch and ten numbered optional input fields. Each input field has a show flag, a
 * label, a type, a data type and a mandatory flag. The class has only getters and no constructor
 * or setters, so its private fields can be set only by reflection. Any field never set keeps
 * Java's default: null for strings, 0 for ints and false for booleans. Types are mixed: the mn
 * lengths, minamt and maxamt are ints, while isfixedprice, price and the showfieldN flags are
 * strings.
 */
package com.elledor.model;

// An operator of the /operators catalogue (Constant.OP), filled by Gson.
public class OperatorBean {

    /**
     * Identity fields are strings; id and providercode are separate values, and neither is checked
     * against the other.
     */
    private String id;
    private String providername;
    private String providercode;
    private String providertype;
    private String providericon;
    private String providersmscode;
    /**
     * isenabled is a string flag rather than a boolean, so an enabled check compares text and must
     * handle null.
     */
    private String isenabled;
    private String mnlabel;
    /**
     * mnlengthmin and mnlengthmax default to 0 when never set, so a check min <= length <= max
     * with both at 0 accepts only an empty entry; nothing here ensures min <= max.
     */
    private int mnlengthmin;
    private int mnlengthmax;
    /**
     * mndatatype is free text, and how it restricts input is left to the caller.
     */
    private String mndatatype;
    private String amtlabel;
    /**
     * minamt and maxamt are ints, so limits are whole numbers here; if neither is set both read 0,
     * and a check such as 0 <= 150 <= 0 fails for any positive amount.
     */
    private int minamt;
    private int maxamt;
    /**
     * amtcontent is held as one unparsed string, and any structure inside it is read by the
     * caller.
     */
    private String amtcontent;
    /**
     * isfixedprice and price are strings, so a fixed-price check compares text, and price must be
     * parsed before use.
     */
    private String isfixedprice;
    private String price;
    private String note;
    /**
     * enablefetchbill is a primitive boolean, so an operator that never had it set reads false.
     */
    private boolean enablefetchbill;
    /**
     * Each of the ten fields uses the same five members: showfieldN as a string flag, fieldNlabel,
     * fieldNtype, fieldNdatatype, and fieldNismandatory as a boolean that defaults to false.
     */
    private String showfield1;
    private String field1label;
    private String field1type;
    private String field1datatype;
    /**
     * The mandatory flag is separate from showfield1, so a field can be marked mandatory while its
     * show flag says hidden; nothing here reconciles the two.
     */
    private boolean field1ismandatory;
    private String showfield2;
    private String field2label;
    private String field2type;
    private String field2datatype;
    private boolean field2ismandatory;
    private String showfield3;
    private String field3label;
    private String field3type;
    private String field3datatype;
    private boolean field3ismandatory;
    private String showfield4;
    private String field4label;
    private String field4type;
    private String field4datatype;
    private boolean field4ismandatory;
    private String showfield5;
    private String field5label;
    private String field5type;
    private String field5datatype;
    private boolean field5ismandatory;
    private String showfield6;
    private String field6label;
    private String field6type;
    private String field6datatype;
    private boolean field6ismandatory;
    private String showfield7;
    private String field7label;
    private String field7type;
    private String field7datatype;
    private boolean field7ismandatory;
    private String showfield8;
    private String field8label;
    private String field8type;
    private String field8datatype;
    private boolean field8ismandatory;
    private String showfield9;
    private String field9label;
    private String field9type;
    private String field9datatype;
    private boolean field9ismandatory;
    /**
     * Field 10 is the last slot and there is no array or list, so an eleventh input would need new
     * fields and getters here.
     */
    private String showfield10;
    private String field10label;
    private String field10type;
    private String field10datatype;
    private boolean field10ismandatory;

    public String getId() {
        return id;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    /**
     * getMnlengthmin and getMnlengthmax return the int fields directly, giving 0 when the value
     * was never set.
     */
    public int getMnlengthmin() {
        return mnlengthmin;
    }

    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public int getMinamt() {
        return minamt;
    }

    public int getMaxamt() {
        return maxamt;
    }

    public String getAmtcontent() {
        return amtcontent;
    }

    public String getIsfixedprice() {
        return isfixedprice;
    }

    public String getPrice() {
        return price;
    }

    public String getNote() {
        return note;
    }

    /**
     * isEnablefetchbill uses the isXxx form of a boolean getter, unlike the string flags, which
     * use getXxx.
     */
    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }

    public String getShowfield1() {
        return showfield1;
    }

    public String getField1label() {
        return field1label;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField1datatype() {
        return field1datatype;
    }

    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2type() {
        return field2type;
    }

    public String getField2datatype() {
        return field2datatype;
    }

    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public String getShowfield3() {
        return showfield3;
    }

    public String getField3label() {
        return field3label;
    }

    public String getField3type() {
        return field3type;
    }

    public String getField3datatype() {
        return field3datatype;
    }

    public boolean isField3ismandatory() {
        return field3ismandatory;
    }

    public String getShowfield4() {
        return showfield4;
    }

    public String getField4label() {
        return field4label;
    }

    public String getField4type() {
        return field4type;
    }

    public String getField4datatype() {
        return field4datatype;
    }

    public boolean isField4ismandatory() {
        return field4ismandatory;
    }

    public String getShowfield5() {
        return showfield5;
    }

    public String getField5label() {
        return field5label;
    }

    public String getField5type() {
        return field5type;
    }

    public String getField5datatype() {
        return field5datatype;
    }

    public boolean isField5ismandatory() {
        return field5ismandatory;
    }

    public String getShowfield6() {
        return showfield6;
    }

    public String getField6label() {
        return field6label;
    }

    public String getField6type() {
        return field6type;
    }

    public String getField6datatype() {
        return field6datatype;
    }

    public boolean isField6ismandatory() {
        return field6ismandatory;
    }

    public String getShowfield7() {
        return showfield7;
    }

    public String getField7label() {
        return field7label;
    }

    public String getField7type() {
        return field7type;
    }

    public String getField7datatype() {
        return field7datatype;
    }

    public boolean isField7ismandatory() {
        return field7ismandatory;
    }

    public String getShowfield8() {
        return showfield8;
    }

    public String getField8label() {
        return field8label;
    }

    public String getField8type() {
        return field8type;
    }

    public String getField8datatype() {
        return field8datatype;
    }

    public boolean isField8ismandatory() {
        return field8ismandatory;
    }

    public String getShowfield9() {
        return showfield9;
    }

    public String getField9label() {
        return field9label;
    }

    public String getField9type() {
        return field9type;
    }

    public String getField9datatype() {
        return field9datatype;
    }

    public boolean isField9ismandatory() {
        return field9ismandatory;
    }

    /**
     * getShowfield10 returns the string flag as stored; callers compare its text to decide whether
     * field 10 appears.
     */
    public String getShowfield10() {
        return showfield10;
    }

    public String getField10label() {
        return field10label;
    }

    public String getField10type() {
        return field10type;
    }

    public String getField10datatype() {
        return field10datatype;
    }

    /**
     * isField10ismandatory returns false for an operator that never had this flag set.
     */
    public boolean isField10ismandatory() {
        return field10ismandatory;
    }
}

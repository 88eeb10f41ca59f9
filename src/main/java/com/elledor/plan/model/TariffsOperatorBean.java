/*
 * Plain holder with getters and setters and no logic; every field is null until set.
 */
package com.elledor.plan.model;

// A mobile operator of the plan service (remote config MPLAN_OP): plans and R-offers it offers.
public class TariffsOperatorBean {

    private String operator;
    private String code;
    /**
     * simple and roffer are kept as plain strings; this class neither parses nor checks them.
     */
    private String simple;
    private String roffer;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }
}

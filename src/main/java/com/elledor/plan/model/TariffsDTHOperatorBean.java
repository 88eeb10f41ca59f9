package com.elledor.plan.model;

// A DTH operator of the plan service (remote config MPLAN_DTH_OP); custinfo is its name in the customer-info calls.
public class TariffsDTHOperatorBean {

    private String operator;
    private String code;
    private String custinfo;
    private String plan;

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

    public String getCustinfo() {
        return custinfo;
    }

    public void setCustinfo(String custinfo) {
        this.custinfo = custinfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}

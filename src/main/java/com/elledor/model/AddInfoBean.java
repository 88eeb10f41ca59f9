package com.elledor.model;

// One "name : value" line of extra bill information (element of Constant.ADDINFO).
public class AddInfoBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

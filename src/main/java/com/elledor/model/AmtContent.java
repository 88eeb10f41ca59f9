/*
 * Holds a name and a value as two plain strings, with a getter and setter for each and no checks
 * or conversion.
 */
package com.elledor.model;

// A named amount offered for an operator.
public class AmtContent {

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

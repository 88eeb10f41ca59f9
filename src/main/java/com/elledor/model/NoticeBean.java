/*
 * Pairs a type string with a message string through plain accessors; neither is checked, so an
 * unset one reads as null.
 */
package com.elledor.model;

// A notice sent with the login response.
public class NoticeBean {

    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Holds the order parameters the host fills in through setters before the order call is made.
 */
package com.dalvanex.upisdk.model;

import java.util.List;

/**
 * The order the host asks for. Every getter becomes a request parameter named after it (see
 * AtomUpiClient.convertObjectToMap), so the class holds no other getters.
 */
public class OrderUpiRequest {
    /**
     * Field names begin with a capital so that they match the getter-derived parameter names.
     */
    private String DomainName;
    private String ApiToken;
    private String Amt;
    private String Type;
    private String Format;
    /**
     * UpiPayment reads this list from the order after it is copied there: null disables app
     * filtering, and an empty list hides every UPI app.
     */
    private List<String> AllowedApiAppList;

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String domainName) {
        DomainName = domainName;
    }

    public String getApiToken() {
        return ApiToken;
    }

    public void setApiToken(String apiToken) {
        ApiToken = apiToken;
    }

    public String getAmt() {
        return Amt;
    }

    public void setAmt(String amt) {
        Amt = amt;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFormat() {
        return Format;
    }

    public void setFormat(String format) {
        Format = format;
    }

    public List<String> getAllowedApiAppList() {
        return AllowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        AllowedApiAppList = allowedApiAppList;
    }
}

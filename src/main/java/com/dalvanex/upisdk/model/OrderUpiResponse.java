package com.dalvanex.upisdk.model;

import java.util.List;

/**
 * The backend's order: its id, the hash proving it (SHA-512 of "apiToken|orderId"), the base URL
 * the payment result is reported to, and the UPI intent parameters. apiToken and the allowed UPI
 * apps are copied in from the request before the payment starts.
 */
public class OrderUpiResponse {
    private String statusCode;
    private String status;
    private String orderId;
    private String hash;
    private String callback;
    private IntentParams intentParams;
    private transient String apiToken;
    private transient List<String> allowedApiAppList;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHash() {
        return hash;
    }

    public String getCallback() {
        return callback;
    }

    public IntentParams getIntentParams() {
        return intentParams;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }

    @Override
    public String toString() {
        return "OrderUpiResponse{statusCode='" + statusCode + "', status='" + status + "', orderId='" + orderId
                + "', callback='" + callback + "', intentParams=" + intentParams + "}";
    }

    /** The upi://pay parameters: payee VPAs (pa), payee name (pn) and note (tn). */
    public static class IntentParams {
        private List<String> pa;
        private String pn;
        private String tn;

        public List<String> getPa() {
            return pa;
        }

        public String getPn() {
            return pn;
        }

        public String getTn() {
            return tn;
        }

        @Override
        public String toString() {
            return "{pa=" + pa + ", pn='" + pn + "', tn='" + tn + "'}";
        }
    }
}

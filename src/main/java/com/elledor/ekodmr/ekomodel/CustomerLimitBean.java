package com.elledor.ekodmr.ekomodel;

// One transfer limit of the Eko customer (Constant.EKO_CUST_LIMIT); status "1" is active.
public class CustomerLimitBean {

    private String status;
    private String remaining;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }
}

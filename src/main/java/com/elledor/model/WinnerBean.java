/*
 * Holds one winner as four strings with plain accessors, each null until set; none is parsed.
 */
package com.elledor.model;

// A cashback winner of the winners list (CashBackActivity), grouped by draw date.
public class WinnerBean {
    private String name;
    private String mobile;
    private String amt;
    /**
     * The draw date is text, so grouping or sorting by it works on the string as stored unless it
     * is parsed first.
     */
    private String drawdate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDrawdate() {
        return drawdate;
    }

    public void setDrawdate(String drawdate) {
        this.drawdate = drawdate;
    }
}

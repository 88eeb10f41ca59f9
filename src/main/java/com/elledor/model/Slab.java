/*
 * Describes one commission band: an int range, a flag that chooses percent or flat, and the
 * commission as text.
 */
package com.elledor.model;

// Commission for one amount range.
public class Slab {

    /**
     * Whether min and max are inclusive is not fixed here, and nothing checks that min does not
     * exceed max.
     */
    private int min;
    private int max;
    private boolean ispercent;
    /**
     * The commission is a string even when ispercent is true, so it must be parsed before use.
     */
    private String commission;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean getIspercent() {
        return ispercent;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}

/*
 * Records one referral-link click as three strings (time, place, reward), each null until set; the
 * getters come before the setters but work the same way.
 */
package com.elledor.model;

// A click on the user's referral link.
public class ReferClick {

    private String clickedAt;
    private String location;
    /**
     * The reward stays text, so adding rewards up needs parsing first.
     */
    private String rewardValue;

    public String getClickedAt() {
        return clickedAt;
    }

    public String getLocation() {
        return location;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setClickedAt(String clickedAt) {
        this.clickedAt = clickedAt;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }
}

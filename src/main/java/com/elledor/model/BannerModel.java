/*
 * Holds the same two string fields as Banner2Model, position and banner URL, with plain accessors;
 * neither value is checked or parsed here.
 */
package com.elledor.model;

// A home slider banner.
public class BannerModel {

    private String position;
    private String bannerurl;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBannerurl() {
        return bannerurl;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }
}

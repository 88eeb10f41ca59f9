package com.elledor.model;

// An operator item of the spinner.
public class ItemData {

    private String text;
    private String imageurl;

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}

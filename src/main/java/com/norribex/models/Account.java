package com.norribex.models;

/**
 * A coupon in the store and category coupon lists: image URL, expiry (time remaining), store name,
 * the HTML description and the coupon id.
 */
public class Account {
    private String image;
    private String expiry;
    private String storeName;
    private String description;
    private String couponId;

    public Account(String image, String expiry, String storeName, String description, String couponId) {
        this.image = image;
        this.expiry = expiry;
        this.storeName = storeName;
        this.description = description;
        this.couponId = couponId;
    }

    public String getImage() {
        return image;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getDescription() {
        return description;
    }

    public String getCouponId() {
        return couponId;
    }
}

/*
 * Holds one featured store as five strings fixed at construction. The name has no getter, so only
 * slug, logo and the two counts can be read back.
 */
package com.norribex.models;

/**
 * A featured store: slug, name, logo URL, coupon count and offer count.
 */
public class StoreItem {
    private String slug;
    private String name;
    private String logo;
    private String couponCount;
    private String offerCount;

    /**
     * Counts arrive as text, so comparing them as strings would rank "3" above "12" unless they
     * are parsed first.
     */
    public StoreItem(String slug, String name, String logo, String couponCount, String offerCount) {
        this.slug = slug;
        this.name = name;
        this.logo = logo;
        this.couponCount = couponCount;
        this.offerCount = offerCount;
    }

    public String getSlug() {
        return slug;
    }

    public String getLogo() {
        return logo;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getOfferCount() {
        return offerCount;
    }
}

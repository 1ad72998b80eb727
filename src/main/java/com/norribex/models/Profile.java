package com.norribex.models;

/**
 * A store coupon as the offer list shows it, in the coupon screen's order: title, description,
 * coupon id, offer time, hits (the like count), views, coupon flag ("1" = has a code), code and the
 * liked flag. The offer list reads them under profile names: getId the title, getName the
 * description, getEmail the coupon id, getPhone the time, getCountry the hits, getCity the views,
 * getBio the coupon flag and getWebsite the liked flag.
 */
public class Profile {
    private String title;
    private String description;
    private String couponId;
    private String time;
    private String hits;
    private String views;
    private String couponFlag;
    private String code;
    private String isLiked;

    public Profile(String title, String description, String couponId, String time, String hits, String views,
                   String couponFlag, String code, String isLiked) {
        this.title = title;
        this.description = description;
        this.couponId = couponId;
        this.time = time;
        this.hits = hits;
        this.views = views;
        this.couponFlag = couponFlag;
        this.code = code;
        this.isLiked = isLiked;
    }

    public String getId() {
        return title;
    }

    public String getName() {
        return description;
    }

    public String getEmail() {
        return couponId;
    }

    public String getPhone() {
        return time;
    }

    public String getCountry() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getCity() {
        return views;
    }

    public String getBio() {
        return couponFlag;
    }

    public String getWebsite() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}

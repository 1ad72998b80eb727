package com.norribex.models;

/**
 * A store coupon as the offer list shows it, in the coupon screen's order: title, description,
 * coupon id, offer time, hits (the like count), views, coupon flag ("1" = has a code), code and the
 * liked flag.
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

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTime() {
        return time;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getViews() {
        return views;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}

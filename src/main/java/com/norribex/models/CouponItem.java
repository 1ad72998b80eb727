package com.norribex.models;

/**
 * A deal or coupon card: title, old price (a coupon's expiry), new price (a coupon's code), id, image,
 * link, store name, and status ("1" deal, "2" coupon). The lists fill some slots with other values
 * and read them under their own names, noted at each getter.
 */
public class CouponItem {
    private String title;
    private String oldPrice;
    private String newPrice;
    private String id;
    private String imageUrl;
    private String link;
    private String storeName;
    private String status;

    public CouponItem(String title, String oldPrice, String newPrice, String id, String imageUrl, String link,
                      String storeName, String status) {
        this.title = title;
        this.oldPrice = oldPrice;
        this.newPrice = newPrice;
        this.id = id;
        this.imageUrl = imageUrl;
        this.link = link;
        this.storeName = storeName;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    /** A coupon's expiry (the old-price slot). */
    public String getExpiry() {
        return oldPrice;
    }

    /** A coupon's code (the new-price slot). */
    public String getCouponCode() {
        return newPrice;
    }

    /** A live deal's store logo (the link slot). */
    public String getStoreImage() {
        return link;
    }

    /** A live deal's views text (the store-name slot). */
    public String getPriceText() {
        return storeName;
    }

    /** A live deal's store name (the status slot). */
    public String getStoreName() {
        return status;
    }

    /** A home-feed cashback deal's cashback amount (the store-name slot). */
    public String getCashbackAmount() {
        return storeName;
    }

    /** A coupon's store ("storename" on the view-all tile; the store-name slot). */
    public String getStoreId() {
        return storeName;
    }

    /** "1" makes the coupon row's button open the link (the status slot). */
    public String getShareFlag() {
        return status;
    }

    /** The link the coupon row's button opens (the link slot). */
    public String getShareText() {
        return link;
    }
}

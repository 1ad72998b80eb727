package com.norribex.models;

/**
 * A deal in a list, in the order the lists build it: slug, image, title, poster image, poster name,
 * posted time, price, offer price, store logo, sponsored flag, store name, hot flag, cashback flag.
 * The price is the old (struck) price and the offer price the new one. Two lists fill a slot with
 * something else and read it under its own name: the wallet's deal list the shop-now URL in the
 * poster-image slot (getDealUrl), the deal-of-the-day list the shop URL in the store-name slot
 * (getLink).
 */
public class Deal {
    private String slug;
    private String image;
    private String title;
    private String userImage;
    private String userName;
    private String time;
    private String price;
    private String offerPrice;
    private String storeImage;
    private String sponsored;
    private String storeName;
    private String hotDeal;
    private String cashback;

    public Deal(String slug, String image, String title, String userImage, String userName, String time,
                String price, String offerPrice, String storeImage, String sponsored, String storeName,
                String hotDeal, String cashback) {
        this.slug = slug;
        this.image = image;
        this.title = title;
        this.userImage = userImage;
        this.userName = userName;
        this.time = time;
        this.price = price;
        this.offerPrice = offerPrice;
        this.storeImage = storeImage;
        this.sponsored = sponsored;
        this.storeName = storeName;
        this.hotDeal = hotDeal;
        this.cashback = cashback;
    }

    public String getDealId() {
        return slug;
    }

    public String getDealImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUserImage() {
        return userImage;
    }

    /** The wallet's deal list keeps the shop-now URL in the poster-image slot. */
    public String getDealUrl() {
        return userImage;
    }

    public String getPostedBy() {
        return userName;
    }

    public String getPostedTime() {
        return time;
    }

    public String getOldPrice() {
        return price;
    }

    public String getNewPrice() {
        return offerPrice;
    }

    public String getStoreImage() {
        return storeImage;
    }

    /** "1" sponsored, "2" expired. */
    public String getDealStatus() {
        return sponsored;
    }

    public String getStoreName() {
        return storeName;
    }

    /** The deal-of-the-day list keeps the shop URL in the store-name slot. */
    public String getLink() {
        return storeName;
    }

    /** The hot-deal flag, "1" = hot. */
    public String isHot() {
        return hotDeal;
    }

    public String getCashback() {
        return cashback;
    }
}

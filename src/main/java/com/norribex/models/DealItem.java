package com.norribex.models;

/**
 * A deal a user saved, built like Deal: slug, image, title, poster image, poster name, posted time,
 * price, offer price, store logo, sponsored flag, store name, hot flag, and the post type last.
 */
public class DealItem {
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
    private String type;

    public DealItem(String slug, String image, String title, String userImage, String userName, String time,
                    String price, String offerPrice, String storeImage, String sponsored, String storeName,
                    String hotDeal, String type) {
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
        this.type = type;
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

    /** The grid adapter reads the poster image under this name. */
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

    public String getExpiryStatus() {
        return sponsored;
    }

    public String getStoreName() {
        return storeName;
    }

    public String isHot() {
        return hotDeal;
    }

    public String isDeal() {
        return type;
    }
}

package com.norribex.models;

import org.json.JSONArray;

/**
 * A post in a user's feed: slug, title, image, new price, old price, posted time, store logo, like
 * status, save status, sponsored flag, the comments as the server sent them, like count, save count,
 * type ("0" deal, "1" discussion), store name, and the poster, whose profile a tap on "Posted by"
 * opens.
 */
public class Discussion {
    private String slug;
    private String title;
    private String image;
    private String newPrice;
    private String oldPrice;
    private String time;
    private String storeImage;
    private String likeStatus;
    private String saveStatus;
    private String sponsored;
    private JSONArray comments;
    private String likeCount;
    private String saveCount;
    private String type;
    private String storeName;
    private String postedBy;

    public Discussion(String slug, String title, String image, String newPrice, String oldPrice, String time,
                      String storeImage, String likeStatus, String saveStatus, String sponsored, JSONArray comments,
                      String likeCount, String saveCount, String type, String storeName, String postedBy) {
        this.slug = slug;
        this.title = title;
        this.image = image;
        this.newPrice = newPrice;
        this.oldPrice = oldPrice;
        this.time = time;
        this.storeImage = storeImage;
        this.likeStatus = likeStatus;
        this.saveStatus = saveStatus;
        this.sponsored = sponsored;
        this.comments = comments;
        this.likeCount = likeCount;
        this.saveCount = saveCount;
        this.type = type;
        this.storeName = storeName;
        this.postedBy = postedBy;
    }

    public JSONArray getComments() {
        return comments;
    }

    public String getImage() {
        return image;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    /** The posted time. */
    public String getTime() {
        return time;
    }

    public String getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(String saveCount) {
        this.saveCount = saveCount;
    }

    public String getSlug() {
        return slug;
    }

    /** The store logo. */
    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public String getTitle() {
        return title;
    }

    /** The type: "0" deal, "1" discussion. */
    public String getType() {
        return type;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(String saveStatus) {
        this.saveStatus = saveStatus;
    }

    /** The sponsored flag. */
    public String getSponsored() {
        return sponsored;
    }
}

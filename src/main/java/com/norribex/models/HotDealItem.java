package com.norribex.models;

/**
 * A deal of a home-feed category: title, slug, store logo URL, store name, posted time and two
 * unused slots.
 */
public class HotDealItem {
    private String title;
    private String slug;
    private String storeImage;
    private String storeName;
    private String time;
    private String extra1;
    private String extra2;

    public HotDealItem(String title, String slug, String storeImage, String storeName, String time,
                       String extra1, String extra2) {
        this.title = title;
        this.slug = slug;
        this.storeImage = storeImage;
        this.storeName = storeName;
        this.time = time;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /** The posted time. */
    public String getTime() {
        return time;
    }

    public String getSlug() {
        return slug;
    }

    /** The store logo URL. */
    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }
}

package com.norribex.models;

/**
 * A deal of a home-feed category: title, slug, store logo URL, store name, posted time and two
 * unused slots. The category deal list reads them by the short names a() to e().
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
    public String a() {
        return time;
    }

    /** The deal slug. */
    public String b() {
        return slug;
    }

    /** The store logo URL. */
    public String c() {
        return storeImage;
    }

    /** The store name. */
    public String d() {
        return storeName;
    }

    /** The title. */
    public String e() {
        return title;
    }
}

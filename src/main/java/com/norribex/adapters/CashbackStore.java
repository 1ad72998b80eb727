package com.norribex.adapters;

/**
 * A cashback slider entry: store name, store id, image URL, landing link (a store slug when type is
 * "0", otherwise a deal slug) and type.
 */
public class CashbackStore {
    private String storeName;
    private String storeId;
    private String imageUrl;
    private String link;
    private String type;

    public CashbackStore(String storeName, String storeId, String imageUrl, String link, String type) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.imageUrl = imageUrl;
        this.link = link;
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}

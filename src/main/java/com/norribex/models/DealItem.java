package com.norribex.models;

/**
 * A deal a user saved, built like Deal: slug, image, title, poster image, poster name, posted time,
 * price, offer price, store logo, sponsored flag, store name, hot flag, and the post type last in
 * place of the cashback flag.
 */
public class DealItem extends Deal {
    private String type;

    public DealItem(String slug, String image, String title, String userImage, String userName, String time,
                    String price, String offerPrice, String storeImage, String sponsored, String storeName,
                    String hotDeal, String type) {
        super(slug, image, title, userImage, userName, time, price, offerPrice, storeImage, sponsored, storeName,
                hotDeal, null);
        this.type = type;
    }

    public String isDeal() {
        return type;
    }
}

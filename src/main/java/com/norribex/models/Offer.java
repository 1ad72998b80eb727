package com.norribex.models;

/**
 * An offer group: slug (the offer id), title, image URL and offer count.
 */
public class Offer {
    private String offerId;
    private String title;
    private String image;
    private String count;

    public Offer(String offerId, String title, String image, String count) {
        this.offerId = offerId;
        this.title = title;
        this.image = image;
        this.count = count;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCount() {
        return count;
    }
}

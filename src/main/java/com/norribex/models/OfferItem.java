/*
 * Holds one saving tip as five strings fixed at construction, with a getter for each and no
 * setters.
 */
package com.norribex.models;

/**
 * A saving tip: store image URL, title, description, link and the bottom description (HTML).
 */
public class OfferItem {
    private String imageUrl;
    private String title;
    private String description;
    private String link;
    /**
     * Kept as HTML markup, so whatever shows it has to render it rather than set it as plain text.
     */
    private String bottomDescription;

    /**
     * Parameters follow the field order; swapping link and description compiles, since both are
     * strings.
     */
    public OfferItem(String imageUrl, String title, String description, String link, String bottomDescription) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.link = link;
        this.bottomDescription = bottomDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getBottomDescription() {
        return bottomDescription;
    }
}

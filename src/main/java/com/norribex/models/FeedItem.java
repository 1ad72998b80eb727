/*
 * Holds one live-feed entry that starts empty and is filled field by field through setters. Each
 * getter returns null until its matching setter has run.
 */
package com.norribex.models;

/**
 * A live-feed entry: added time, id, image URL, title, slug and landing URL.
 */
public class FeedItem {
    private String addedTime;
    private String id;
    private String imageUrl;
    private String title;
    private String slug;
    private String landingUrl;

    /**
     * Sets no field, so the object has no values until a caller runs the setters.
     */
    public FeedItem() {
    }

    /**
     * Returns the value passed to setAddedTime; the getter and setter use different names for the
     * same field.
     */
    public String getDateTime() {
        return addedTime;
    }

    /**
     * Returns the value passed to setImageUrl.
     */
    public String getImage() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }
}

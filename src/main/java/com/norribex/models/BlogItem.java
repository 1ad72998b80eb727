/*
 * Carries one blog article as six strings fixed at construction and read back through getters.
 * Nothing here parses the update time or checks the image URL.
 */
package com.norribex.models;

/**
 * A blog article in the list: slug, title, short summary, image URL, update time and author.
 */
public class BlogItem {
    private String slug;
    private String title;
    private String summary;
    private String image;
    private String dateTime;
    private String author;

    /**
     * Six String parameters let a swapped pair compile unnoticed. The order is slug, title,
     * summary, image, update time, author.
     */
    public BlogItem(String slug, String title, String summary, String image, String dateTime, String author) {
        this.slug = slug;
        this.title = title;
        this.summary = summary;
        this.image = image;
        this.dateTime = dateTime;
        this.author = author;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getDateTime() {
        return dateTime;
    }
}

package com.norribex.models;

/**
 * A category as the splash screen receives it: the slug first, the display name second.
 */
public class Pair {
    private String slug;
    private String name;

    public Pair(String slug, String name) {
        this.slug = slug;
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }
}

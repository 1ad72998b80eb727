package com.norribex.models;

/**
 * A brand on the preferences screen: slug (the selected value), name, logo URL and follower count.
 */
public class BrandItem {
    private String id;
    private String name;
    private String image;
    private String followers;

    public BrandItem(String id, String name, String image, String followers) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.followers = followers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFollowers() {
        return followers;
    }
}

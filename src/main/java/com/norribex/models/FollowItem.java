package com.norribex.models;

/**
 * A store on the preferences screen: store id, store name (the selected value), logo URL and
 * follower count.
 */
public class FollowItem {
    private String id;
    private String name;
    private String image;
    private String followers;

    public FollowItem(String id, String name, String image, String followers) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.followers = followers;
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

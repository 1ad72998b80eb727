package com.norribex.models;

/**
 * A category: slug, name, image URL, deal count, follower count and follow status ("1" =
 * following). The category list writes the new follower count with setExtra.
 */
public class CategoryItem {
    private String id;
    private String name;
    private String image;
    private String dealCount;
    private String followerCount;
    private String followStatus;

    public CategoryItem(String id, String name, String image, String dealCount, String followerCount,
                        String followStatus) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.dealCount = dealCount;
        this.followerCount = followerCount;
        this.followStatus = followStatus;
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

    public String getDealCount() {
        return dealCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    /** Sets the follower count. */
    public void setExtra(String followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}

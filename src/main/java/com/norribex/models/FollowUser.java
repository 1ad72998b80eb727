/*
 * Holds one listed user's display values as strings. The follower count and the follow status can
 * be changed in place through setters, while the name, image and deal count stay as constructed.
 */
package com.norribex.models;

/**
 * A user in a following list: name, image, deal count, follower count and follow status ("1" =
 * following).
 */
public class FollowUser {
    private String name;
    private String imageUrl;
    private String dealCount;
    private String followerCount;
    private String followStatus;

    /**
     * All five parameters are Strings. Callers must keep the order name, image URL, deal count,
     * follower count and follow status, because a swap still compiles.
     */
    public FollowUser(String name, String imageUrl, String dealCount, String followerCount, String followStatus) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.dealCount = dealCount;
        this.followerCount = followerCount;
        this.followStatus = followStatus;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDealCount() {
        return dealCount;
    }

    /**
     * Reads the field that setFollowerCount writes; the two methods use different names for it.
     */
    public String getFollowCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    /**
     * Returns the follow status that the constructor or setFollowStatus last stored.
     */
    public String getFollowing() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}

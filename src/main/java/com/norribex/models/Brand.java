/*
 * Keeps one brand's display values as strings. Only the follower count and the follow status have
 * setters, so these two are the only values that can change after construction; the rest stay as
 * built.
 */
package com.norribex.models;

/**
 * A brand: slug, colour ("#rrggbb"), initial, name, deal count, follower count and follow status
 * ("1" = following).
 */
public class Brand {
    private String id;
    private String color;
    private String initial;
    private String name;
    private String dealCount;
    private String followerCount;
    private String followStatus;

    /**
     * Every parameter is a String, so the compiler cannot catch a swapped pair. Pass id, colour,
     * initial, name, deal count, follower count and follow status in that order.
     */
    public Brand(String id, String color, String initial, String name, String dealCount, String followerCount,
                 String followStatus) {
        this.id = id;
        this.color = color;
        this.initial = initial;
        this.name = name;
        this.dealCount = dealCount;
        this.followerCount = followerCount;
        this.followStatus = followStatus;
    }

    public String getColor() {
        return color;
    }

    public String getInitial() {
        return initial;
    }

    public String getName() {
        return name;
    }

    public String getDealCount() {
        return dealCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    /**
     * Stores the text as given. Nothing here keeps it in step with the follow status, so a caller
     * changing one must set the other itself.
     */
    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}

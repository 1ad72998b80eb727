/*
 * Holds one leaderboard row as four strings fixed at construction. Points and rank stay text, so
 * ordering them as strings would put "10" before "9".
 */
package com.norribex.models;

/**
 * A leaderboard row: the user's image, name, points and rank.
 */
public class LeaderboardEntry {
    private String imageUrl;
    private String name;
    private String points;
    private String rank;

    /**
     * All four parameters are String, so swapping two of them still compiles and only shows up as
     * wrong text.
     */
    public LeaderboardEntry(String imageUrl, String name, String points, String rank) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.points = points;
        this.rank = rank;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getRank() {
        return rank;
    }
}

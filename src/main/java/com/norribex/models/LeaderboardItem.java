/*
 * Carries one league leaderboard row as five strings set once in the constructor. The userId is
 * stored but has no getter, so only rank, team, match date and score can be read back.
 */
package com.norribex.models;

/**
 * A league leaderboard row: rank, team name, match date, score (points) and user id.
 */
public class LeaderboardItem {
    private String rank;
    private String team;
    private String matchDate;
    private String score;
    private String userId;

    /**
     * Every parameter is a String, so only the caller keeps the order of rank, team, date, score
     * and user id.
     */
    public LeaderboardItem(String rank, String team, String matchDate, String score, String userId) {
        this.rank = rank;
        this.team = team;
        this.matchDate = matchDate;
        this.score = score;
        this.userId = userId;
    }

    public String getRank() {
        return rank;
    }

    public String getTeam() {
        return team;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getScore() {
        return score;
    }
}

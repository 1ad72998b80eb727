/*
 * Holds one league match as nine strings set once in the constructor, with a getter for each and
 * no setters. A match row therefore never changes after it is built, and a new object is needed
 * for any change.
 */
package com.norribex.models;

/**
 * A league match: team 1, team 2, date, time, status text, match id, team 1 id, team 2 id and
 * score.
 */
public class Report {
    private String team1;
    private String team2;
    private String date;
    private String time;
    private String status;
    private String matchId;
    private String team1Id;
    private String team2Id;
    private String score;

    /**
     * All nine parameters are String, so passing team ids where names go, or date and time
     * swapped, compiles and only shows up as wrong text.
     */
    public Report(String team1, String team2, String date, String time, String status, String matchId,
                  String team1Id, String team2Id, String score) {
        this.team1 = team1;
        this.team2 = team2;
        this.date = date;
        this.time = time;
        this.status = status;
        this.matchId = matchId;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.score = score;
    }

    /**
     * Date and time are kept as separate strings; any caller that needs both combines them itself.
     */
    public String getDate() {
        return date;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public String getTeam2Id() {
        return team2Id;
    }
}

package com.norribex.models;

/**
 * A league match: team 1, team 2, date, time, status text, match id, team 1 id, team 2 id and
 * score. The matches adapter reads them by the short names a() to i().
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

    /** The match date. */
    public String a() {
        return date;
    }

    /** The match id. */
    public String b() {
        return matchId;
    }

    /** The status text. */
    public String c() {
        return status;
    }

    /** The match time. */
    public String d() {
        return time;
    }

    /** The score. */
    public String e() {
        return score;
    }

    /** Team 1. */
    public String f() {
        return team1;
    }

    /** Team 2. */
    public String g() {
        return team2;
    }

    /** Team 1 id. */
    public String h() {
        return team1Id;
    }

    /** Team 2 id. */
    public String i() {
        return team2Id;
    }
}

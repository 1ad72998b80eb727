package com.norribex.models;

/**
 * A store a user follows: id is the store name, name the logo URL, start the deal count, end the
 * follower count and notes the follow status ("1" = following).
 */
public class Batch {
    private String id;
    private String name;
    private String start;
    private String end;
    private String notes;

    public Batch(String id, String name, String start, String end, String notes) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
        this.notes = notes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}

package com.norribex.models;

/**
 * An offer the chat head shows: id, title, venue (the description), date (the expiry), time (the shop
 * URL) and category (the item type, "1" = coupon).
 */
public class Event {
    private String id;
    private String title;
    private String venue;
    private String date;
    private String time;
    private String category;

    public Event(String id, String title, String venue, String date, String time, String category) {
        this.id = id;
        this.title = title;
        this.venue = venue;
        this.date = date;
        this.time = time;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }
}

package com.norribex.models;

/**
 * A featured store: store id, store name (customer; "XXXXXX" is the placeholder entry), logo URL
 * (status), deal count (total), follower count (note) and follow status (date, "1" = following).
 */
public class Order {
    private String id;
    private String customer;
    private String status;
    private String total;
    private String note;
    private String date;

    public Order(String id, String customer, String status, String total, String note, String date) {
        this.id = id;
        this.customer = customer;
        this.status = status;
        this.total = total;
        this.note = note;
        this.date = date;
    }

    public String getCustomer() {
        return customer;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

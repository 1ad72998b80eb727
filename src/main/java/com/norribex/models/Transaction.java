/*
 * Holds one balance-history entry as five strings set once in the constructor and read through
 * getters. With no setters, an entry never changes after it is built.
 */
package com.norribex.models;

/**
 * A balance-history entry: date, store, image URL, amount and status.
 */
public class Transaction {
    private String date;
    private String store;
    private String imageUrl;
    private String amount;
    private String status;

    /**
     * Amount is text, so totalling entries needs parsing, and status is stored as given with no
     * check of its values.
     */
    public Transaction(String date, String store, String imageUrl, String amount, String status) {
        this.date = date;
        this.store = store;
        this.imageUrl = imageUrl;
        this.amount = amount;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getStore() {
        return store;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}

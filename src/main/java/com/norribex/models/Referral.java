/*
 * Holds one referral entry, filled field by field through setters after the no-argument
 * constructor; a getter returns null until its setter has run.
 */
package com.norribex.models;

/**
 * A referral entry: updated time (read as the date), amount and store.
 */
public class Referral {
    private String updatedTime;
    private String amount;
    private String store;

    public Referral() {
    }

    /**
     * Returns the updated time, since there is no separate date field.
     */
    public String getDate() {
        return updatedTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStore() {
        return store;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStore(String store) {
        this.store = store;
    }
}

package com.norribex.models;

/**
 * A search entry: slug, title, and for suggestions the cashback text and the store flag ("1" =
 * store). Suggestions pass their name as both the slug and the title.
 */
public class Session {
    private String slug;
    private String name;
    private String cashback;
    private String type;

    public Session(String slug, String name) {
        this.slug = slug;
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    /** The cashback text. */
    public String getCashback() {
        return cashback;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The store flag: "1" = store. */
    public String getType() {
        return type;
    }
}

package com.norribex.models;

/**
 * A drawer menu row: its title and icon drawable.
 */
public class Counter {
    private String title;
    private int icon;

    public Counter(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}

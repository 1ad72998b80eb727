package com.norribex.models;

/**
 * A notification: id, name (shown bold before the text), text, date, read flag ("1" = read) and
 * three spare values.
 */
public class NotificationItem {
    private String id;
    private String name;
    private String text;
    private String date;
    private String readFlag;
    private String extra1;
    private String extra2;
    private String extra3;

    public NotificationItem(String id, String name, String text, String date, String readFlag, String extra1,
                            String extra2, String extra3) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.date = date;
        this.readFlag = readFlag;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public String getDate() {
        return date;
    }

    /** The name, shown bold. */
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /** The read flag; "1" = read. */
    public String getReadFlag() {
        return readFlag;
    }
}

package com.norribex.models;

/**
 * A conversation in the message list: the other user's name, their id (the name again), the last
 * message, its date, the other user's image URL and the read flag ("1" = read).
 */
public class ChatUser {
    private String name;
    private String id;
    private String message;
    private String date;
    private String image;
    private String status;

    public ChatUser(String name, String id, String message, String date, String image, String status) {
        this.name = name;
        this.id = id;
        this.message = message;
        this.date = date;
        this.image = image;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }
}

package com.norribex.models;

/**
 * A user to start a chat with: name, image URL, id (the name again) and the badge text shown as the
 * message line.
 */
public class ChatUser2 {
    private String name;
    private String image;
    private String id;
    private String message;

    public ChatUser2(String name, String image, String id, String message) {
        this.name = name;
        this.image = image;
        this.id = id;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }
}

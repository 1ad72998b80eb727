package com.norribex.models;

/**
 * A chat message: text, message id, type ("r" = received), read flag and sent time.
 */
public class ChatMessage {
    private String message;
    private String id;
    private String type;
    private String readFlag;
    private String time;

    public ChatMessage(String message, String id, String type, String readFlag, String time) {
        this.message = message;
        this.id = id;
        this.type = type;
        this.readFlag = readFlag;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}

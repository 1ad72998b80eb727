package com.norribex.models;

/**
 * A user to start a chat with, kept like a ChatUser without a date or read flag: name, image URL,
 * id (the name again) and the badge text shown as the message line.
 */
public class ChatUser2 extends ChatUser {

    public ChatUser2(String name, String image, String id, String message) {
        super(name, id, message, null, image, null);
    }
}

package com.norribex.models;

/**
 * A flash deal, in the slots HomeFetcher fills: recipient = deal slug, sender = end time,
 * subject = id, body = image URL.
 */
public class Draft {
    private String recipient;
    private String sender;
    private String subject;
    private String body;

    public Draft() {
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

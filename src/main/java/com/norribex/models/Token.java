package com.norribex.models;

/**
 * A store in the A-Z list: store id and store name (value).
 */
public class Token {
    private String id;
    private String value;

    public Token(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package com.norribex.models;

/**
 * A name and a value; the FAQ keeps the question as the name and the answer as the value.
 */
public class Tag {
    private String name;
    private String value;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

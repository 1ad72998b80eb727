package com.norribex.models;

/**
 * A text and a colour. The live-deal screen keeps a store in it: the text is the store image URL
 * and the colour the store slug.
 */
public class Label {
    private String text;
    private String color;

    public Label() {
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

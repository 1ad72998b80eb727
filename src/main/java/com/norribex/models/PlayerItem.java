/*
 * Holds one league player. Every field is set in the constructor, and only the selected flag can
 * change afterwards, through setSelected.
 */
package com.norribex.models;

/**
 * A league player: name, id, selected flag ("1" = selected), player type and image URL.
 */
public class PlayerItem {
    private String name;
    private String id;
    private String selected;
    /**
     * Stored but never returned, since no getter exposes it.
     */
    private String type;
    private String imageUrl;

    public PlayerItem(String name, String id, String selected, String type, String imageUrl) {
        this.name = name;
        this.id = id;
        this.selected = selected;
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSelected() {
        return selected;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Changes this object in place, so every holder of the same reference sees the new flag.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}

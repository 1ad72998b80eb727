package com.norribex.models;

import org.json.JSONArray;

/**
 * A category on the home strip: slug ("0001" = the "more" entry), name, image URL, selected flag
 * ("1" = selected) and its deals (null for the "more" entry).
 */
public class CategoryItem2 {
    private String slug;
    private String name;
    private String image;
    private String selected;
    private JSONArray deals;

    public CategoryItem2(String slug, String name, String image, String selected, JSONArray deals) {
        this.slug = slug;
        this.name = name;
        this.image = image;
        this.selected = selected;
        this.deals = deals;
    }

    public JSONArray getDeals() {
        return deals;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /** The slug; "0001" is the "more" entry. */
    public String getSlug() {
        return slug;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}

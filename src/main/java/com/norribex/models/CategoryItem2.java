package com.norribex.models;

import org.json.JSONArray;

/**
 * A category on the home strip: slug ("0001" = the "more" entry), name, image URL, selected flag
 * ("1" = selected) and its deals (null for the "more" entry). The strip adapter reads them by the
 * short names a() to e() and sets the flag with f().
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

    /** The deals. */
    public JSONArray a() {
        return deals;
    }

    /** The image URL. */
    public String b() {
        return image;
    }

    /** The name. */
    public String c() {
        return name;
    }

    /** The slug; "0001" is the "more" entry. */
    public String d() {
        return slug;
    }

    /** The selected flag. */
    public String e() {
        return selected;
    }

    /** Sets the selected flag. */
    public void f(String selected) {
        this.selected = selected;
    }
}

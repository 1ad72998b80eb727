package com.norribex.models;

/**
 * A slide: post id, link slug, image URL, position and the external flag.
 */
public class SliderItem {
    private String postId;
    private String linkUrl;
    private String imageUrl;
    private String position;
    private String isExternal;

    public SliderItem(String postId, String linkUrl, String imageUrl, String position, String isExternal) {
        this.postId = postId;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.position = position;
        this.isExternal = isExternal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** The external flag; "0" opens the slug as a deal. */
    public String getIsExternal() {
        return isExternal;
    }
}

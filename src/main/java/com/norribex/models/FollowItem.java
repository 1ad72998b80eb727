package com.norribex.models;

/**
 * A store on the preferences screen, kept like a BrandItem: store id, store name (the selected
 * value), logo URL and follower count.
 */
public class FollowItem extends BrandItem {

    public FollowItem(String id, String name, String image, String followers) {
        super(id, name, image, followers);
    }
}

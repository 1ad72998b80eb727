package com.norribex.models;

/**
 * A coupon in the store and category coupon lists: image URL, expiry (time remaining), store name,
 * the HTML description and the coupon id. The coupon adapter reads them as getId (image), getName
 * (expiry), getToken (description) and getRole (coupon id).
 */
public class Account {
    private String id;
    private String name;
    private String storeName;
    private String token;
    private String role;

    public Account(String id, String name, String storeName, String token, String role) {
        this.id = id;
        this.name = name;
        this.storeName = storeName;
        this.token = token;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getRole() {
        return role;
    }
}

// Stand-in for the Freshchat SDK's FreshchatUser: a plain holder of the user's details.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String email;
    private String phoneCountryCode;
    private String phone;
    private String firstName;

    FreshchatUser() {
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }
}

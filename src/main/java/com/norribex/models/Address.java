package com.norribex.models;

/**
 * A missing-cashback report row. The report adapter reads its columns as getCountry (store name),
 * getPostalCode (amount), getRegion (report date), getPhone (status) and getCity (order date).
 */
public class Address {
    private String country;
    private String postalCode;
    private String region;
    private String phone;
    private String city;

    public Address(String country, String postalCode, String region, String phone, String city) {
        this.country = country;
        this.postalCode = postalCode;
        this.region = region;
        this.phone = phone;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }
}

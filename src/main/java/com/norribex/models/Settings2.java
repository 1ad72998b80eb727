package com.norribex.models;

/**
 * A withdrawal promo code: request amount (region), code (language), coupon id (theme) and usage
 * text (timezone).
 */
public class Settings2 {
    private String region;
    private String language;
    private String theme;
    private String timezone;

    public Settings2() {
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}

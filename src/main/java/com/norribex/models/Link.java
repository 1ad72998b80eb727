package com.norribex.models;

/**
 * One cashback rate: title is the cashback tag, label the rate, icon the rate type ("0" = flat
 * amount) and url the tag description. They are written under their feed names (setCashbackTag,
 * setRate, setRateType, setTagDesc).
 */
public class Link {
    private String title;
    private String label;
    private String icon;
    private String url;

    public Link() {
    }

    public String getTitle() {
        return title;
    }

    public void setCashbackTag(String cashbackTag) {
        this.title = cashbackTag;
    }

    public String getLabel() {
        return label;
    }

    public void setRate(String rate) {
        this.label = rate;
    }

    public String getIcon() {
        return icon;
    }

    public void setRateType(String rateType) {
        this.icon = rateType;
    }

    public String getUrl() {
        return url;
    }

    public void setTagDesc(String tagDesc) {
        this.url = tagDesc;
    }
}

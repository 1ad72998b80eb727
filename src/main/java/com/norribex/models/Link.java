package com.norribex.models;

/**
 * One cashback rate: the cashback tag, the rate, the rate type ("0" = flat amount) and the tag
 * description, written under their feed names.
 */
public class Link {
    private String cashbackTag;
    private String rate;
    private String rateType;
    private String tagDesc;

    public Link() {
    }

    public String getCashbackTag() {
        return cashbackTag;
    }

    public void setCashbackTag(String cashbackTag) {
        this.cashbackTag = cashbackTag;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }
}

package com.norribex.models;

/**
 * A withdrawal promo code: request amount, code, coupon id and usage text.
 */
public class Settings2 {
    private String requestAmount;
    private String code;
    private String couponId;
    private String usageText;

    public Settings2() {
    }

    public void setRequestAmount(String requestAmount) {
        this.requestAmount = requestAmount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }
}

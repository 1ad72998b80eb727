package com.norribex.models;

/**
 * A wallet history row: store name, store id, clicks or amount, date, and order id (or the
 * withdrawal's reason). The declined-withdrawal list keeps the amount in the store-name slot and
 * the day in the clicks slot, and reads them as getSname and getClick.
 */
public class ClickHistory {
    private String storeName;
    private String storeId;
    private String clicks;
    private String date;
    private String orderId;

    public ClickHistory(String storeName, String storeId, String clicks, String date, String orderId) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.clicks = clicks;
        this.date = date;
        this.orderId = orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSname() {
        return storeName;
    }

    public String getClicks() {
        return clicks;
    }

    public String getClick() {
        return clicks;
    }

    public String getDate() {
        return date;
    }

    public String getOrderId() {
        return orderId;
    }
}

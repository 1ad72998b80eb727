package com.norribex.models;

/**
 * A pending-cashback row: store name, store id, amount, date, expected date and order id.
 */
public class CashItem {
    private String storeName;
    private String storeId;
    private String amount;
    private String date;
    private String expectedDate;
    private String orderId;

    public CashItem(String storeName, String storeId, String amount, String date, String expectedDate,
                    String orderId) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.amount = amount;
        this.date = date;
        this.expectedDate = expectedDate;
        this.orderId = orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    /** The amount text, e.g. "Rs.120". */
    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public String getOrderId() {
        return orderId;
    }
}

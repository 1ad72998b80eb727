/*
 * Holds one missing-cashback report as five strings that the constructor sets once. With no
 * setters, a changed row needs a new instance.
 */
package com.norribex.models;

/**
 * A missing-cashback report row: store name, amount, report date, status and order date.
 */
public class Address {
    private String storeName;
    private String amount;
    private String reportDate;
    private String status;
    private String orderDate;

    /**
     * All five parameters are Strings, so swapped arguments still compile. Callers must pass store
     * name, amount, report date, status and order date in that order.
     */
    public Address(String storeName, String amount, String reportDate, String status, String orderDate) {
        this.storeName = storeName;
        this.amount = amount;
        this.reportDate = reportDate;
        this.status = status;
        this.orderDate = orderDate;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAmount() {
        return amount;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderDate() {
        return orderDate;
    }
}

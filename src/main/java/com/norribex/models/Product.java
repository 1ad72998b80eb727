package com.norribex.models;

/**
 * A store review in the review list's order: id, title, price (the review text), brand (the time),
 * category, stock (the reviewer) and image.
 */
public class Product {
    private String id;
    private String title;
    private String price;
    private String brand;
    private String category;
    private String stock;
    private String image;

    public Product(String id, String title, String price, String brand, String category, String stock,
                   String image) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.brand = brand;
        this.category = category;
        this.stock = stock;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getBrand() {
        return brand;
    }

    public String getStock() {
        return stock;
    }

    public String getImage() {
        return image;
    }
}

/*
 * Read-only VIP product filled by Gson from JSON; the snake_case field names are the JSON keys, so
 * Gson's default field naming maps them without setters.
 */
package com.prilania.base.entitys;

/**
 * A VIP product as the product list describes it.
 */
public class AppProductInfo {
    private int id;
    private String product_name;
    private String vip_type;
    private String original_price;
    private String price;

    public int getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }
}

package com.dramevio.model;

/**
 * One spec of a cart line, e.g. name 颜色 and value 红色.
 */
public class CartItemsSpecListModel {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

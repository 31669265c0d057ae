/*
 * Carries two text counts, cartCount and count, each with a plain getter and setter. Neither is
 * parsed or checked here.
 */
package com.dramevio.model;

public class CartUpdateModel {
    private String cartCount;
    private String count;

    public String getCartCount() {
        return cartCount;
    }

    public void setCartCount(String cartCount) {
        this.cartCount = cartCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

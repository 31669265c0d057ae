package com.dramevio.model;

/**
 * Promotion a cart line takes part in; the cart shows its name.
 */
public class CartPmtActivityModel {
    private String activeName;

    public String getActiveName() {
        return activeName;
    }
}

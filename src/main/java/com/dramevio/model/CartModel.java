/*
 * Holds a cart's items, its count and its order totals. Each is a private field reached through
 * plain accessors that neither copy nor check values.
 */
package com.dramevio.model;

import java.util.List;

public class CartModel {
    private List<CartItemsModel> cartItems;
    /**
     * Kept as text, so a caller that needs a number must parse it first.
     */
    private String count;
    /**
     * Order totals of the cart.
     */
    private CartOrderPriceModel orderprice;
    public List<CartItemsModel> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemsModel> cartItems) {
        this.cartItems = cartItems;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public CartOrderPriceModel getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(CartOrderPriceModel orderprice) {
        this.orderprice = orderprice;
    }

}

package com.dramevio.model;

/**
 * One cart line. Prices and the count are text (the count is parsed by the cart, so it must stay a String); pmtActivity is null when the goods has no promotion.
 */
public class CartItemsModel {
    private String id;
    private String product_id;
    private String name;
    private String price;
    private String coupPrice;
    private String num;
    private String image_default;
    private CartItemsOtherModel others;
    private CartPmtActivityModel pmtActivity;

    public String getId() {
        return id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCoupPrice() {
        return coupPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getImage_default() {
        return image_default;
    }

    public CartItemsOtherModel getOthers() {
        return others;
    }

    public CartPmtActivityModel getPmtActivity() {
        return pmtActivity;
    }
}

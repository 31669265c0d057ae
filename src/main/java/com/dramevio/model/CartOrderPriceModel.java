/*
 * Holds order totals as public fields whose names match the keys of the sample inside the class.
 * No accessors exist, so callers read and write the fields directly.
 */
package com.dramevio.model;

import java.util.List;

public class CartOrderPriceModel {
//    "discountItem": [],
//            "needPayMoney": 146,
//            "point": 0,
//            "weight": "1",
//            "goodsPrice": 146,
//            "originalPrice": 146,
//            "orderPrice": 146,
//            "protectPrice": 0,
//            "shippingPrice": 0,
//            "discountPrice": 0,
//            "couponPrice": "0"
    public List<CartDiscountItemModel> discountItem;
    /**
     * Every amount here is a String, so arithmetic needs parsing first. In the sample,
     * needPayMoney, goodsPrice and orderPrice are all 146.
     */
    public String needPayMoney;
    public String point;
    public String weight;
    public String goodsPrice;
    public String originalPrice;
    public String orderPrice;
    public String protectPrice;
    public String shippingPrice;
    public String discountPrice;
    public String couponPrice;
}

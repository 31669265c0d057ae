package com.dramevio.model;

/**
 * One goods of the guess-you-like list; price is text, shown as it comes.
 */
public class GuessLikeProductModel {
    private String goods_id;
    private String name;
    private String price;
    private String thumbnail;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

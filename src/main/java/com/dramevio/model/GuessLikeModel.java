/*
 * Holds a private goodsList of GuessLikeProductModel items, reached only through its getter and
 * setter.
 */
package com.dramevio.model;

import java.util.List;

public class GuessLikeModel {
    private List<GuessLikeProductModel> goodsList;

    public List<GuessLikeProductModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GuessLikeProductModel> goodsList) {
        this.goodsList = goodsList;
    }
}

/*
 * Mutable row for a two-column list that mixes title rows and goods rows. One class carries both
 * kinds, told apart only by the isTitle flag, while the left flag places a goods row in a column.
 */
package com.dramevio.model;

/**
 * One row of the stroll ad list: a floor title, or a goods of the left or right column.
 */
public class StrollGoRecylerNewModel {
    /**
     * Defaults to false, so a row counts as a goods row unless setIsTitle(true) is called.
     */
    private boolean isTitle;
    /**
     * Defaults to false, so a goods row falls in the right column unless setLeft(true) is called.
     */
    private boolean left;
    private String title;
    private String goodsImg;
    private String goodsName;
    /**
     * The price is text; this class neither parses nor formats it.
     */
    private String goodsPrice;
    private String goodsId;
    private String goodsTarget;

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsTarget(String goodsTarget) {
        this.goodsTarget = goodsTarget;
    }
}

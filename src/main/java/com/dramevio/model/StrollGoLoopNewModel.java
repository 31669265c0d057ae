/*
 * Mutable carousel entry that can pass between Android components as a Parcelable. Code builds it
 * with the no-argument constructor and the setters, writeToParcel flattens it, and CREATOR
 * rebuilds it through the Parcel constructor. The read order in that constructor must match the
 * write order field by field, because a Parcel holds values without names. Prices and times stay
 * text throughout.
 */
package com.dramevio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the 逛 carousel: a goods of the going (isGoing) or the future activity, with the
 * activity's times as "yyyy-MM-dd HH:mm:ss". Parcelable, as it travels in the page's arguments.
 */
public class StrollGoLoopNewModel implements Parcelable {
    private boolean going;
    private String goodsImg;
    private String beginTime;
    private String endTime;
    private String goodsId;
    private String goodsName;
    private String oldPrice;
    private String nowPrice;
    private String goodsSn;
    private String productId;

    /**
     * Leaves every String null and going false until the setters fill them.
     */
    public StrollGoLoopNewModel() {
    }

    protected StrollGoLoopNewModel(Parcel in) {
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        going = in.readByte() != 0;
        goodsImg = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        goodsId = in.readString();
        goodsName = in.readString();
        oldPrice = in.readString();
        nowPrice = in.readString();
        goodsSn = in.readString();
        productId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matches the Parcel constructor, going first and then the nine strings; a new
        // field must be added at the same spot in both.
        dest.writeByte((byte) (going ? 1 : 0));
        dest.writeString(goodsImg);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(oldPrice);
        dest.writeString(nowPrice);
        dest.writeString(goodsSn);
        dest.writeString(productId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the object.
     */
    public static final Creator<StrollGoLoopNewModel> CREATOR = new Creator<StrollGoLoopNewModel>() {
        @Override
        public StrollGoLoopNewModel createFromParcel(Parcel in) {
            return new StrollGoLoopNewModel(in);
        }

        @Override
        public StrollGoLoopNewModel[] newArray(int size) {
            // This only allocates the array; every slot starts null.
            return new StrollGoLoopNewModel[size];
        }
    };

    public boolean isGoing() {
        return going;
    }

    public void setGoing(boolean going) {
        this.going = going;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    /**
     * goodsSn has a setter but no getter here, yet it still travels in the parcel.
     */
    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}

/*
 * Holds the result of a cart price calculation: a message and three amounts copied straight from
 * their JSON keys through Gson, with no arithmetic done here.
 */
package com.valvodex.model.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MallCartCalculateBean implements Serializable {

    private static final long serialVersionUID = -234776923175446430L;

    @SerializedName("msg")
    private String msg;
    /**
     * The amounts are primitive doubles, so a key that is missing or null in the JSON leaves 0.0
     * rather than null, and callers cannot tell an absent amount from a real zero.
     */
    @SerializedName("payPrice")
    private double payPrice;
    @SerializedName("promotionPrice")
    private double promotionPrice;
    @SerializedName("totalPrice")
    private double totalPrice;

    public String getMsg() {
        return msg;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}

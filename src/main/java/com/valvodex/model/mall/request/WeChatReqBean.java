/*
 * Holds an orderId and payType under their Gson keys, with orderId first in the constructor. The
 * parameter types Long and Integer differ, so the compiler rejects arguments passed in
 * MallPaySignReqBean's payType-first order.
 */
package com.valvodex.model.mall.request;

import com.google.gson.annotations.SerializedName;

public class WeChatReqBean {
    @SerializedName("orderId")
    private Long orderId;
    @SerializedName("payType")
    private Integer payType;

    public WeChatReqBean() {
    }

    public WeChatReqBean(Long orderId, Integer payType) {
        this.orderId = orderId;
        this.payType = payType;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
}

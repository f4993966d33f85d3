/*
 * Holds the payType and orderId sent for a pay-sign request under their Gson keys. The
 * two-argument constructor takes payType first, the reverse of WeChatReqBean, so check the
 * argument order when moving code between the two.
 */
package com.valvodex.model.mall.request;

import com.google.gson.annotations.SerializedName;

public class MallPaySignReqBean {
    @SerializedName("payType")
    private Integer payType;
    @SerializedName("orderId")
    private Long orderId;


    public MallPaySignReqBean() {
    }

    public MallPaySignReqBean(Integer payType, Long orderId) {
        this.payType = payType;
        this.orderId = orderId;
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

package com.valvodex.model.mall;

import java.io.Serializable;

/**
 * The order the server created. orderState 2 means it needs no payment.
 */
public class MallAddOrderBean implements Serializable {

    private Long orderId;
    private Integer orderState;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }
}

/*
 * One item line of a cart calculation, pairing a quantity with a SKU id; num is a primitive that
 * defaults to 0, while skuId stays null until it is set.
 */
package com.valvodex.model.mall.request;

public class CartCalcReqInternalBean {
    private int num;
    private Long skuId;


    public CartCalcReqInternalBean() {
    }

    public CartCalcReqInternalBean(int num, Long skuId) {
        this.num = num;
        this.skuId = skuId;
    }

    public int getNum() {
        return num;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }
}

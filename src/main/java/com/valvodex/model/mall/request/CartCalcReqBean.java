/*
 * Carries a cart calculation request: a cart type plus a list of item entries, each a
 * CartCalcReqInternalBean holding a quantity and a SKU id. cartType is a primitive int, so the
 * no-argument constructor leaves it at 0 rather than null.
 */
package com.valvodex.model.mall.request;

import java.util.List;

public class CartCalcReqBean {
    private int cartType;
    private List<CartCalcReqInternalBean> datas;


    public CartCalcReqBean() {
    }

    public CartCalcReqBean(int cartType, List<CartCalcReqInternalBean> datas) {
        this.cartType = cartType;
        this.datas = datas;
    }

    public int getCartType() {
        return cartType;
    }

    public List<CartCalcReqInternalBean> getDatas() {
        return datas;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public void setDatas(List<CartCalcReqInternalBean> datas) {
        this.datas = datas;
    }
}

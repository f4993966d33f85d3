// Stand-in for the device SDK's GroupBean: a group of devices of one product.
package com.calverex.smart.sdk.bean;

public class GroupBean {
    private String productId;
    private String productVer;

    public String getProductId() {
        return productId;
    }

    public String getProductVer() {
        return productVer;
    }
}

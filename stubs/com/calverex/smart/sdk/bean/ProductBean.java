// Stand-in for the device SDK's ProductBean: a product of the cloud's catalogue.
package com.calverex.smart.sdk.bean;

public class ProductBean {
    private String id;

    public String getId() {
        return id;
    }
}

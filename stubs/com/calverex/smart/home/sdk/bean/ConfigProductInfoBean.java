// Stand-in for the device SDK's product info bean: a product's name and icon, as a device query returns them.
package com.calverex.smart.home.sdk.bean;

public class ConfigProductInfoBean {
    private String name;
    private String icon;

    public String getName() { return name; }

    public String getIcon() { return icon; }
}

// Stand-in for the device SDK's answer on what a gateway can pair: whether it takes the category being
// paired, and the first-level categories it takes.
package com.calverex.smart.sdk.bean;

import java.util.List;

public class GatewayAvailableCategoryBean {
    public String uuid;
    public AvailableCategoryEnum availableCategoryEnum;
    public List<String> firstCategoryInfos;

    public enum AvailableCategoryEnum {
        SUPPORT, NOT_SUPPORT
    }
}

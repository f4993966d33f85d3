// Stand-in for the device SDK activator core's bean of a third-level device category: its code and how pairing shows it.
package com.calverex.smart.activator.core.kit.bean;

public class CategoryLevelThirdBean {
    public String category;
    public String name;
    public String icon;
    /** The link modes (ConfigModeEnum types) the category pairs with, in the cloud's order. */
    public java.util.List<Integer> linkModeTypes;
    public Display display;

    public static class Display extends DeviceTypeConfigBean {
        /** The hotspot names the device opens, split by '|'. */
        public String hotspotName;
    }
}

// Stand-in for the device SDK activator core's bean of a third-level device category: its code and how pairing shows it.
package com.calverex.smart.activator.core.kit.bean;

public class CategoryLevelThirdBean {
    public String category;
    public String name;
    public String icon;
    /** The link modes (ConfigModeEnum types) the category pairs with, in the cloud's order. */
    public java.util.List<Integer> linkModeTypes;
    public Display display;
    /** The product id of the category's device, when it names one product. */
    public String pid;
    /** The link modes the category pairs with, with the text that pairing shows for each. */
    public java.util.List<LinkModeBean> linkModes = new java.util.ArrayList<>();

    public static class LinkModeBean {
        /** The ConfigModeEnum type of the mode. */
        public int linkMode;
        public String title;
        public String desText;
    }

    public static class Display extends DeviceTypeConfigBean {
        /** The hotspot names the device opens, split by '|'. */
        public String hotspotName;
        /** The Wi-Fi page's title, guide image and help text. */
        public String wifiTitle;
        public String wifiIconUrl;
        public String wifiContent = "";
    }
}

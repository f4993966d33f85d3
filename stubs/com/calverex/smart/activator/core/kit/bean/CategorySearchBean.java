// Stand-in for the device SDK activator core's searchable device category: name, icon, pairing description and category code.
package com.calverex.smart.activator.core.kit.bean;

public class CategorySearchBean {
    private String name;
    private String icon;
    private String activatorDes;
    private String category;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getActivatorDes() {
        return activatorDes;
    }

    public String getCategory() {
        return category;
    }
}

// Stand-in for the device SDK's device-list item: a device or group card of the home page.
package com.calverex.smart.device.list.api.bean.ui;

public class HomeItemUIBean {
    private String id;
    private boolean group;

    public HomeItemUIBean() {
    }

    public HomeItemUIBean(String id, boolean group) {
        this.id = id;
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }
}

// Stand-in for the device detail module's event: something happened to a device (by id) from a source.
package com.calverex.smart.device.bean;

public class DeviceDetailEventModel {
    private String id;
    private String from;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}

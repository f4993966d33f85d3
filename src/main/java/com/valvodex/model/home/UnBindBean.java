package com.valvodex.model.home;

/**
 * Event posted when a device is unbound; sn names the device and tag the screen that unbound it.
 */
public class UnBindBean {

    private String sn;
    private String tag;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

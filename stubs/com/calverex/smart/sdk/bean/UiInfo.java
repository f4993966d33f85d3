// Stand-in for the device SDK's UiInfo: the panel (device page) a product opens with.
package com.calverex.smart.sdk.bean;

public class UiInfo implements java.io.Serializable {
    private String type;
    private String ui;
    private String bizClientId;

    public String getType() {
        return type;
    }

    public String getUi() {
        return ui;
    }

    /** The mini-app that a mini-app panel ("SMART_MINIPG") runs. */
    public String getBizClientId() {
        return bizClientId;
    }
}

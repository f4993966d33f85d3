// Stand-in for the device SDK's business entry: an entry of the cloud config and how it is shown.
package com.calverex.smart.commonbiz.business.bean;

public class BusinessEntryBean {
    private String entranceId;
    private String entranceName;
    private String entranceProperty;
    private boolean show;
    private boolean forceIap;

    public String getEntranceId() {
        return entranceId;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public String getEntranceProperty() {
        return entranceProperty;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isForceIap() {
        return forceIap;
    }
}

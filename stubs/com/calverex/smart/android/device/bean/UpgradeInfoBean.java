// Stand-in for the device OTA SDK's firmware entry of a device: its channel (type), the version it
// runs and the version on offer.
package com.calverex.smart.android.device.bean;

public class UpgradeInfoBean {
    private int type;
    private String currentVersion;
    private String version;
    private String desc;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getCurrentVersion() { return currentVersion; }

    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }

    /** The version on offer. */
    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}

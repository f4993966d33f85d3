// Stand-in for the device SDK's GroupBean: a group of devices of one product.
package com.calverex.smart.sdk.bean;

public class GroupBean {
    private String productId;
    private String productVer;

    private boolean isShare;
    private long id;

    /** The group's id in the cloud. */
    public long getId() {
        return id;
    }
    private int groupType;

    /** Whether the group was shared to this account by another. */
    public boolean isShare() {
        return isShare;
    }

    /** The kind of group; 0 for a plain group of devices. */
    public int getGroupType() {
        return groupType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVer() {
        return productVer;
    }

    private String name;
    private long time;
    private String iconUrl;
    private java.util.Map<String, Object> dps;
    private java.util.Map<String, Object> dpCodes;
    private java.util.Map<String, String> dpName;
    private int deviceNum;
    private String localKey;
    private String pv;
    private String localId;
    private String meshId;
    private String groupKey;
    private boolean standard;
    private java.util.List<DeviceBean> deviceBeans;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The group's dp values by dp id. */
    public java.util.Map<String, Object> getDps() {
        return dps;
    }

    /** The group's dp values by dp code. */
    public java.util.Map<String, Object> getDpCodes() {
        return dpCodes;
    }

    /** The names the user gave the group's dps, by dp id. */
    public java.util.Map<String, String> getDpName() {
        return dpName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public String getLocalKey() {
        return localKey;
    }

    /** The protocol version. */
    public String getPv() {
        return pv;
    }

    /** The group's id within its mesh network. */
    public String getLocalId() {
        return localId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    /** Whether the group is a standard group, controlled by dp codes. */
    public boolean isStandard() {
        return standard;
    }

    public java.util.List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }
}

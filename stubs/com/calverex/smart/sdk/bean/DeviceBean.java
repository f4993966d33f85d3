// Stand-in for the device SDK's DeviceBean: a device of the user's home.
package com.calverex.smart.sdk.bean;

public class DeviceBean {
    public String devId;
    private String mac;
    private String name;
    private ProductBean productBean;

    public String getDevId() {
        return devId;
    }

    private String uuid;

    /** The device's hardware id (its Bluetooth identity). */
    public String getUuid() {
        return uuid;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    /** The time of the product's language texts; 0 without a product. */
    public long getI18nTime() {
        return productBean == null ? 0L : productBean.getI18nTime();
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    private String productVer;

    /** The version of the device's product. */
    public String getProductVer() {
        return productVer;
    }

    private String localKey;

    /** The device's local key, shared with the app for its local (LAN, access-point) links. */
    public String getLocalKey() {
        return localKey;
    }

    private boolean bleMesh;
    private boolean singleBle;
    private boolean beacon;
    private boolean bluetooth;

    /** Whether the device talks over Bluetooth mesh. */
    public boolean isBleMesh() {
        return bleMesh;
    }

    /** Whether the device is a single (point-to-point) Bluetooth LE device. */
    public boolean isSingleBle() {
        return singleBle;
    }

    public boolean isBeacon() {
        return beacon;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    private ProductRefBean productRefBean;

    /** The product's cloud configuration this device refers to. */
    public ProductRefBean getProductRefBean() {
        return productRefBean;
    }

    private java.util.Map<String, Object> meta;
    private boolean online;
    private boolean cloudOnline;
    private boolean blueMeshWifi;

    /** Extra values the cloud keeps for the device (module states, capabilities). */
    public java.util.Map<String, Object> getMeta() {
        return meta;
    }

    /** Whether the device is reachable, by the cloud or nearby. */
    public boolean isOnline() {
        return online;
    }

    private boolean localOnline;

    /** Whether the device is reachable over the local network. */
    public boolean isLocalOnline() {
        return localOnline;
    }

    private java.util.Map<String, Object> dps;

    /** The device's data point values by id, as last reported. */
    public java.util.Map<String, Object> getDps() {
        return dps;
    }

    private String productId;

    /** The id of the device's product. */
    public String getProductId() {
        return productId;
    }

    /** Whether the cloud sees the device online. */
    public boolean isCloudOnline() {
        return cloudOnline;
    }

    /** Whether the device is a Bluetooth mesh device that also has Wi-Fi. */
    public boolean isBlueMeshWifi() {
        return blueMeshWifi;
    }
    private String communicationId;
    private int protocolAttribute;
    private String ownerId;
    /** Whether the device was shared to this account by another. */
    public boolean isShare;
    private boolean tripartiteMatter;
    private java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> schemaMap;
    private com.calverex.smart.home.sdk.bean.DeviceBizPropBean deviceBizPropBean;

    /** The device that carries this one's traffic; a gateway carries its own. */
    public String getCommunicationId() {
        return communicationId;
    }

    /** The gateway's protocol flags; above 0 for a gateway. */
    public int getProtocolAttribute() {
        return protocolAttribute;
    }

    /** The id of the home that owns the device. */
    public String getOwnerId() {
        return ownerId;
    }

    /** Whether the device was shared to this account by another. */
    public boolean isShare() {
        return isShare;
    }

    /** Whether the device is a Matter device bound through another ecosystem. */
    public boolean isTripartiteMatter() {
        return tripartiteMatter;
    }

    /** The device's own data-point schemas by code, or null to use its product's. */
    public java.util.Map<String, com.calverex.smart.android.device.bean.SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    /** The device's business properties (its Bluetooth capabilities). */
    public com.calverex.smart.home.sdk.bean.DeviceBizPropBean getDeviceBizPropBean() {
        return deviceBizPropBean;
    }

    private boolean matter;

    /** Whether the device is a Matter device. */
    public boolean isMatter() {
        return matter;
    }
}

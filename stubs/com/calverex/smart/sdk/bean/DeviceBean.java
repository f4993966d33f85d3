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

    private int ability;
    /** The device's ability bits. */
    public int getAbility() {
        return ability;
    }

    private long time;
    /** When the device was activated. */
    public long getTime() {
        return time;
    }

    private long attribute;
    /** The device's attribute bits. */
    public long getAttribute() {
        return attribute;
    }

    private int baseAttribute;
    public int getBaseAttribute() {
        return baseAttribute;
    }

    private String bv;
    /** The base (hardware) version. */
    public String getBv() {
        return bv;
    }

    private String cadv;
    /** The protocol version of the device's cloud link. */
    public String getCadv() {
        return cadv;
    }

    private String category;
    /** The category code (pcc). */
    public String getCategory() {
        return category;
    }

    private int connectionStatus;
    public int getConnectionStatus() {
        return connectionStatus;
    }

    private long devAttribute;
    public long getDevAttribute() {
        return devAttribute;
    }

    private String deviceCategory;
    /** The device's category for the panel. */
    public String getDeviceCategory() {
        return deviceCategory;
    }

    private java.util.Map<String, Object> dpCodes;
    /** The device's dp values by code. */
    public java.util.Map<String, Object> getDpCodes() {
        return dpCodes;
    }

    private java.util.Map<String, String> dpName;
    /** The names the user gave the dps, by dp id. */
    public java.util.Map<String, String> getDpName() {
        return dpName;
    }

    private java.util.Map<String, Long> dpsTime;
    /** When each dp was last reported, by dp id. */
    public java.util.Map<String, Long> getDpsTime() {
        return dpsTime;
    }

    public String iconUrl;
    public String getIconUrl() {
        return iconUrl;
    }

    private String ip;
    public String getIp() {
        return ip;
    }




    private String lat;
    public String getLat() {
        return lat;
    }

    private String lon;
    public String getLon() {
        return lon;
    }

    private String meshId;
    /** The id of the mesh network the device is in. */
    public String getMeshId() {
        return meshId;
    }

    private String nodeId;
    /** The device's node id within its gateway or mesh. */
    public String getNodeId() {
        return nodeId;
    }

    private java.util.List<Integer> otaUpgradeModes;
    /** The OTA modes the device supports. */
    public java.util.List<Integer> getOtaUpgradeModes() {
        return otaUpgradeModes;
    }

    private java.util.Map<String, Object> panelConfig;
    public java.util.Map<String, Object> getPanelConfig() {
        return panelConfig;
    }

    private String parentId;
    /** The gateway a sub-device hangs off. */
    public String getParentId() {
        return parentId;
    }

    private Object productStandardConfig;
    /** The standard dp mapping of the product. */
    public Object getProductStandardConfig() {
        return productStandardConfig;
    }

    private String schema;
    /** The device's dp schemas, a JSON array. */
    public String getSchema() {
        return schema;
    }

    private String timezoneId;
    public String getTimezoneId() {
        return timezoneId;
    }

    private String verSw;
    /** The software version. */
    public String getVerSw() {
        return verSw;
    }

    private int wifiEnableState;
    public int getWifiEnableState() {
        return wifiEnableState;
    }

    private boolean is433Wifi;
    /** Whether the device is a 433 MHz gateway. */
    public boolean is433Wifi() {
        return is433Wifi;
    }

    private boolean bleMeshWifi;
    /** Whether the device is a Bluetooth mesh gateway. */
    public boolean isBleMeshWifi() {
        return bleMeshWifi;
    }

    private boolean sigMesh;
    public boolean isSigMesh() {
        return sigMesh;
    }

    private boolean sigMeshWifi;
    /** Whether the device is a sig mesh gateway. */
    public boolean isSigMeshWifi() {
        return sigMeshWifi;
    }

    private boolean zigBeeWifi;
    /** Whether the device is a Zigbee gateway. */
    public boolean isZigBeeWifi() {
        return zigBeeWifi;
    }

    private boolean infraredWifi;
    /** Whether the device is an infrared gateway. */
    public boolean isInfraredWifi() {
        return infraredWifi;
    }

    private boolean supportGroup;
    public boolean isSupportGroup() {
        return supportGroup;
    }

    private boolean zigBeeSubDev;
    public boolean isZigBeeSubDev() {
        return zigBeeSubDev;
    }

    private boolean virtual;
    public boolean isVirtual() {
        return virtual;
    }

    private boolean supportProxyAndRelay;
    public boolean isSupportProxyAndRelay() {
        return supportProxyAndRelay;
    }

    private boolean proxyOpen;
    public boolean isProxyOpen() {
        return proxyOpen;
    }

    private boolean relayOpen;
    public boolean isRelayOpen() {
        return relayOpen;
    }

    private String gwType;
    private String runtimeEnv;

    /** The gateway type; "v" for a virtual device. */
    public String getGwType() {
        return gwType;
    }

    /** The cloud environment the device runs in ("prod" for the online one). */
    public String getRuntimeEnv() {
        return runtimeEnv;
    }

    /** Whether the device talks over Bluetooth mesh. */
    public boolean isBlueMesh() {
        return bleMesh;
    }

    /** The gateway the device joined, as pairing names it: its parent's id. */
    public String getParentDevId() {
        return getParentId();
    }

    /** Whether the gateway runs a SIG mesh network of its own. */
    public boolean hasConfigSigMesh() {
        return isSigMeshWifi();
    }

    private boolean configBeacon;
    /** Whether the gateway takes beacon devices. */
    public boolean hasConfigBeacon() {
        return configBeacon;
    }

    private int zigBeeBleSubEnableStatus;
    /** Whether the gateway pairs Zigbee and Bluetooth sub devices in one go: 2 when it does. */
    public int getZigBeeBleSubEnableStatus() {
        return zigBeeBleSubEnableStatus;
    }
}

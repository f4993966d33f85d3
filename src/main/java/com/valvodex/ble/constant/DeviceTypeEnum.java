/*
 * Lists the supported device models, each holding a fixed display name string that getDeviceName
 * returns.
 */
package com.valvodex.ble.constant;

public enum DeviceTypeEnum {
    DEVICE_TYPE_STROM_LITE("Storm Lite"),
    DEVICE_TYPE_AirNora("Valvodex AirNora"),
    DEVICE_TYPE_T1("Valvodex T1"),
    DEVICE_TYPE_T2("Valvodex T2"),
    DEVICE_TYPE_T3("Valvodex T3"),
    DEVICE_TYPE_BowieE8("Valvodex BowieE8"),

    DEVICE_TYPE_EncokW04("BaseusEncokW04"),
    DEVICE_TYPE_EncokW11("BaseusEncokW11"),
    DEVICE_TYPE_W12("BaseusEncokW12"),
    DEVICE_TYPE_BaseX3("Valvodex X3"),

    DEVICE_TYPE_E2("Valvodex BowieE2"),
    DEVICE_TYPE_W04Plus("Bowie W04+"),
    DEVICE_TYPE_E3("Valvodex BowieE3"),
    DEVICE_TYPE_WM01("Encok WM01"),
    DEVICE_TYPE_BowieE9("Valvodex E9"),
    DEVICE_TYPE_XX("IPBM82-26"),
    DEVICE_TYPE_T2Pro("Valvodex T2 Pro"),
    DEVICE_TYPE_W05Lite("Valvodex W05Lite"),
    DEVICE_TYPE_XX_S("IPBM82-26S");

    /**
     * The display names match case labels in BletoothManager.configureUuids, which compares plain
     * strings rather than these constants, so the two must change together to keep a model's UUID
     * choice.
     */
    private String deviceName;

    DeviceTypeEnum(String deviceName){
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}

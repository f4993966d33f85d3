// Stand-in for the device SDK's BleConnectBuilder: which device to connect and how hard to try.
package com.calverex.smart.android.ble.builder;

public class BleConnectBuilder {
    public String devId;
    public String uuid;
    public Level level = Level.NORMAL;
    public ExtInfo extInfo;
    public long scanTimeout;

    public enum Level {
        NORMAL, FORCE
    }

    /** Extra facts for the connection: the device's Bluetooth address. */
    public static class ExtInfo {
        public String address;
    }

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public BleConnectBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public BleConnectBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }

    public BleConnectBuilder setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public BleConnectBuilder setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }
}

// Stand-in for the device SDK's BleConnectBuilder: which device to connect and how hard to try.
package com.calverex.smart.android.ble.builder;

public class BleConnectBuilder {
    public String devId;
    public Level level = Level.NORMAL;

    public enum Level {
        NORMAL, FORCE
    }
}

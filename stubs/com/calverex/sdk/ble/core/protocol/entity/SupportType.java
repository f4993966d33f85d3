// Stand-in for the BLE protocol's reading of the support bits a device advertises in its scan flag.
package com.calverex.sdk.ble.core.protocol.entity;

public final class SupportType {
    /** The flag bit of a device that can go online over Cat.1 (4G). */
    private static final int CAT1 = 1 << 6;

    private SupportType() {}

    public static boolean isSupportCat1(int flag) { return (flag & CAT1) != 0; }
}

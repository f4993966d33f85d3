/*
 * Constant holder with a nested TaskFlag interface, and neither declares any members.
 */
package com.valvodex.classicbluetoothsdk.bluetooth;

public interface ClassicConstant {

    interface TaskFlag {
    }
}

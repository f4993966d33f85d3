/*
 * Declares an empty public class with no fields or methods.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.utils;

public class ClassicBluetoothBroadcastReceiverUtils {
}

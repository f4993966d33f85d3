/*
 * Creates one ClassicBtManager on the first getInstance call and returns that object afterwards;
 * the public field can also be assigned directly.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.manager;

import com.valvodex.classicbluetoothsdk.api.ClassicBtApi;

public class ClassBt {
    public static ClassicBtApi instance;

    public static ClassicBtApi getInstance() {
        if (instance == null) {
            instance = new ClassicBtManager();
        }
        return instance;
    }


}

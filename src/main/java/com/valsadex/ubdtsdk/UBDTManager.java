/*
 * Gives the app one shared entry point that hands each call straight to a single Ubdt instance it
 * owns, passing that instance to itself during initialize. No state is kept here beyond that
 * instance.
 */
package com.valsadex.ubdtsdk;

import android.content.Context;

import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;
import com.rensabex.Ubdt;

public class UBDTManager {
    Ubdt ubdt = new Ubdt();

    private UBDTManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialised, on
     * the first getInstance call, and class initialisation makes that creation thread-safe.
     */
    public static class UBDTManagerHolder {
        public static UBDTManager instance = new UBDTManager();
    }

    public static UBDTManager getInstance() {
        return UBDTManagerHolder.instance;
    }

    public void initialize(Context context, UBDTDeviceStatusCallback deviceStatusCallback) {
        ubdt.initUBDT(context, deviceStatusCallback, ubdt);
    }

    public void getDeviceList(UBDTGetDeviceListCallback getDeviceListCallback) {
        ubdt.getDeviceList(getDeviceListCallback);
    }

    public void connectDevice(UBDTDeviceInfo info, UBDTDeviceConnectCallback callback) {
        ubdt.connectDevice(info, callback);
    }

    public void disconnect() {
        ubdt.disconnect();
    }

    public void setReceiveListener(UBDTSendMsgCallback callback) {
        ubdt.setSendMsgCallback(callback);
    }

    public void sendSysExHex(byte[] sysexMsg) {
        ubdt.sendSysExHex(sysexMsg);
    }

    public void isConnected(UBDTConnectStatusCallback callback) {
        ubdt.isConnected(callback);
    }
}

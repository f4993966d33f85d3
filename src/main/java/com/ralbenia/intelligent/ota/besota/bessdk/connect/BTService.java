/*
 * Sends a byte payload to the device over BLE/GATT or SPP, picking the connector by protocol and
 * serializing every send through one static lock. Both methods return false when the context is
 * null or the protocol matches neither branch. Otherwise they return the connector's write result.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.connect;

import android.content.Context;

import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;

public class BTService {

    public static Object lock = new Object();

    public static boolean sendPacket(Context context, DeviceProtocol protocol, byte[] payLoad){
        boolean res=false;
        if (context!=null) {
            // The shared lock keeps concurrent callers from interleaving writes on the same
            // connector.
            synchronized (lock) {
                if (protocol == DeviceProtocol.PROTOCOL_BLE||protocol==DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                    res = BleConnector.getInstance(context, null).writeData(payLoad);
                } else if (protocol == DeviceProtocol.PROTOCOL_SPP) {
                    SppConnector manager = SppConnector.getInstance(context);
                    res = manager.writeData(payLoad);
                }
            }
        }
        return res;
    }

    public static boolean sendPacketWithResponse(Context context, DeviceProtocol protocol, byte[] payLoad){
        boolean res=false;
        if (context!=null) {
            synchronized (lock) {
                if (protocol == DeviceProtocol.PROTOCOL_BLE||protocol==DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                    // Unlike sendPacket, the BLE/GATT branch calls writeDataNoResponse; the SPP
                    // branch is the same as in sendPacket.
                    res = BleConnector.getInstance(context, null).writeDataNoResponse(payLoad);
                } else if (protocol == DeviceProtocol.PROTOCOL_SPP) {
                    SppConnector manager = SppConnector.getInstance(context);
                    res = manager.writeData(payLoad);
                }
            }
        }
        return res;
    }
}

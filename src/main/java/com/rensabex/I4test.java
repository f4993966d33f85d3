/*
 * Serves as the Java side of a native command bridge. recvobj takes a numeric request type and an
 * optional payload, drives a lazily created UBDTImp, and answers through the native sendobj with a
 * type code of its own. Type 1 is the step that checks the package and registers the callback that
 * forwards device events, send results and received SysEx payloads. Later types list devices,
 * connect, disconnect, send and query state on the same UBDTImp, using the same codes as the Ubdt
 * class.
 */
package com.rensabex;

import android.content.Context;

import com.valsadex.ubdtsdk.device.DeviceMathUtils;
import com.valsadex.ubdtsdk.device.SysExCodec;
import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;
import com.valsadex.ubdtsdk.device.UBDTImp;

import java.util.List;

public class I4test {
    /**
     * Passes only when the factory picked for this app's package name is the cUseFactory instance,
     * compared by reference.
     */
    private boolean init(Context context) {
        DeviceMathUtils.Factory result = DeviceMathUtils.getFactoryForPackage(context.getPackageName());
        return result == DeviceMathUtils.cUseFactory;
    }

    UBDTImp ubdtImp;

    /**
     * Always returns 0, so results go out only through sendobj. A caller learns of a failure only
     * from the reply type, such as 1 for an init error or a package mismatch.
     */
    public int recvobj(Object obj, int type) {
        // Created on the first call of any type, so later types act on the same instance even if
        // type 1 was never sent.
        if (ubdtImp == null)
            ubdtImp = new UBDTImp();
        if (type == 1) { // 初始化
            if (obj != null) {
                Context app = (Context) obj;
                // On a mismatch the SDK is not initialized and no callback is registered.
                if (!init(app)) {
                    sendobj("包名不匹配!", 1);
                    return 0;
                }
                ubdtImp.initialize(app, new UBDTImp.UBDTCallback() {
                    @Override
                    public void onInitSDKError(String msg) {
                        sendobj(msg, 1);
                    }

                    @Override
                    public void onDeviceConnected(UBDTDeviceInfo ubdtDeviceInfo) {
                        sendobj(ubdtDeviceInfo, 3);
                    }

                    @Override
                    public void onDeviceDisconnected() {
                        sendobj("", 4);
                    }

                    @Override
                    public void onDeviceInput(UBDTDeviceInfo ubdtDeviceInfo) {
                        sendobj(ubdtDeviceInfo, 5);
                    }

                    @Override
                    public void onDeviceOutput(UBDTDeviceInfo ubdtDeviceInfo) {
                        sendobj(ubdtDeviceInfo, 6);
                    }

                    @Override
                    public void onMessageSent(boolean success) {
                        sendobj(success, 9);
                    }

                    @Override
                    public void onMessageReceived(byte[] data) {
                        // Two bytes or fewer leave no body after the header, so an empty array is
                        // still reported under type 10.
                        if (data.length <= 2) {
                            sendobj(new byte[]{}, 10);
                            return;
                        }

                        // Old framing drops two leading bytes and one trailing byte before 7-bit
                        // decoding; a 10-byte frame yields bytes 2 through 8, which is seven
                        // bytes.
                        if (ubdtImp.isOldProtocol()) {
                            byte[] MessageArray = new byte[data.length - 3];
                            System.arraycopy(data, 2, MessageArray, 0, MessageArray.length);
                            byte[] sysexData = SysExCodec.decode7bit(MessageArray);
                            sendobj(sysexData, 10);
                        } else {
                            // New framing has a four-byte header plus one trailing byte, so a
                            // 9-byte frame yields bytes 4 through 7. Lengths up to 4 would give a
                            // negative array size, so they are answered with an empty array
                            // instead.
                            if (data.length <= 4) {
                                sendobj(new byte[]{}, 10);
                                return;
                            }
                            byte[] MessageArray = new byte[data.length - 5];
                            System.arraycopy(data, 4, MessageArray, 0, MessageArray.length);
                            byte[] sysexData = SysExCodec.decode7bit(MessageArray);
                            sendobj(sysexData, 10);
                        }
                    }
                    @Override
                    public void onSendMsgError(String error) {
                        sendobj(error, 11);
                    }

                    @Override
                    public void onConnectError(String error) {
                        sendobj(error, 13);
                    }
                });
            }
        } else if (type == 2) { // 获取设备列表
            List<UBDTDeviceInfo> lst = ubdtImp.getList();
            sendobj(lst, 2);
        } else if (type == 3) { // 连接设备
            if (obj != null) {
                UBDTDeviceInfo ubdtDeviceInfo = (UBDTDeviceInfo) obj;
                ubdtImp.connectDevice(ubdtDeviceInfo);
            }
        } else if (type == 4) { // 断开连接
            // Disconnect is skipped when not connected, and no reply is sent in that case.
            if (ubdtImp.isConnected()) {
                ubdtImp.disconnect(true);
            }
        } else if (type == 9) { // 发送消息

            // The request is ignored without a reply when disconnected or without a payload.
            // Otherwise the raw bytes are wrapped into a SysEx frame that matches the device's
            // protocol variant.
            if (ubdtImp.isConnected() && obj != null) {
                byte[] hex = (byte[]) obj;
                byte[] sendByte = SysExCodec.wrapSysEx(hex,ubdtImp.isOldProtocol());
                ubdtImp.sendSysExHex(sendByte);
            }
        }  else if (type == 21){ // 查询连接状态
            // The type 21 reply carries a boxed Boolean.
            sendobj(ubdtImp.isConnected(),21);
        }
        return 0;
    }

    public native int sendobj(Object obj, int type);

    static {
        System.loadLibrary("Ubdt");
    }
}

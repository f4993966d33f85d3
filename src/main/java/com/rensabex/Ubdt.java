/*
 * Wraps the native library in a callback API. Each public request stores its callback in a field
 * and then calls sendobj with a type code. Replies arrive in recvobj, which routes them by type to
 * whichever callback is stored at that moment. Because each field holds one callback, a new
 * request replaces the listener for earlier requests of the same kind. initUBDT is the start step:
 * it has the UbdtApi singleton set up logging and native init, then sends the Context as type 1.
 */
package com.rensabex;

import android.content.Context;

import com.valsadex.ubdtsdk.UBDTConnectStatusCallback;
import com.valsadex.ubdtsdk.UBDTDeviceConnectCallback;
import com.valsadex.ubdtsdk.UBDTDeviceStatusCallback;
import com.valsadex.ubdtsdk.UBDTGetDeviceListCallback;
import com.valsadex.ubdtsdk.UBDTSendMsgCallback;
import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;

import java.util.List;

public class Ubdt {

    /**
     * One listener per reply group. Each stays null until its request method or setter runs, and
     * recvobj drops any reply whose listener is null.
     */
    UBDTDeviceConnectCallback connectCallback;
    UBDTDeviceStatusCallback deviceStatusCallback;
    UBDTSendMsgCallback sendMsgCallback;
    UBDTGetDeviceListCallback getDeviceListCallback;
    UBDTConnectStatusCallback connectStatusCallback;

    /**
     * 初始化
     */
    public native int init(Ubdt ubdt);

    public native int openLog(String path, int level);

    /**
     * 调用JNI发送消息
     */
    public native int sendobj(Object obj, int type);

    /**
     * 接收JNI回调消息
     */
    public int recvobj(Object obj, int type) {
        // Every branch except type 4 ignores a null payload. An unknown type is ignored as well,
        // and the method still returns 0.
        if (type == 1) { // 初始化失败回调
            if (obj != null) {
                String error = obj.toString();
                if(deviceStatusCallback != null)
                    deviceStatusCallback.onInitError(error);
            }
        } else if (type == 2) { // 获取设备列表
            if (obj != null) {
                List<UBDTDeviceInfo> deviceInfo = (List<UBDTDeviceInfo>) obj;
                if(getDeviceListCallback != null)
                    getDeviceListCallback.onDeviceList(deviceInfo);
            }
        } else if (type == 3) { // 设备连接成功
            if (obj != null) { // 连接成功
                UBDTDeviceInfo ubdtDeviceInfo = (UBDTDeviceInfo) obj;
                if(connectCallback != null)
                    connectCallback.onDeviceConnected(ubdtDeviceInfo);
            }
        } else if (type == 4) { // 断开连接回调
            // Disconnect carries no payload, so it is forwarded without a null check.
            if(connectCallback != null)
                connectCallback.onDeviceDisconnected();
        } else if (type == 13) { // 连接出错
            if (obj != null) {
                String error = obj.toString();
                if(connectCallback != null)
                    connectCallback.onConnectError(error);
            }
        } else if (type == 5) { // 设备输入回调
            if (obj != null) {
                UBDTDeviceInfo ubdtDeviceInfo = (UBDTDeviceInfo) obj;
                if(deviceStatusCallback != null)
                    deviceStatusCallback.onDeviceInput(ubdtDeviceInfo);
            }
        } else if (type == 6) {// 设备输出回调
            if (obj != null) {
                UBDTDeviceInfo ubdtDeviceInfo = (UBDTDeviceInfo) obj;
                if(deviceStatusCallback != null)
                    deviceStatusCallback.onDeviceOutput(ubdtDeviceInfo);
            }
        } else if (type == 9) { // 发送是否成功回调
            if (obj != null) {
                // The payload arrives boxed and is unboxed here.
                boolean b = (boolean) obj;
                if(sendMsgCallback != null)
                    sendMsgCallback.onMessageSent(b);
            }
        } else if (type == 10) { // 数据回调
            // Received data goes to the same listener as send results, so setSendMsgCallback must
            // be called before any data is expected.
            if (obj != null) {
                byte[] res = (byte[]) obj;
                if(sendMsgCallback != null)
                    sendMsgCallback.onMessageReceived(res);
            }
        } else if (type == 11) {// 发送数据失败回调
            if (obj != null) {
                String error = obj.toString();
                if(sendMsgCallback != null)
                    sendMsgCallback.onError(error);
            }
        } else if (type == 21){ // 查询是否已经连接回调
            if (obj != null) {
                boolean b = (boolean) obj;
                if(connectStatusCallback != null)
                    connectStatusCallback.isConnect(b);
            }
        }

        return 0;
    }

    public void sendSysExHex(byte[] sysExHex) { // 发送消息
        // Null or empty input never reaches native code. It is reported through onError on the
        // send listener, or dropped if no listener is set.
        if(sysExHex == null || sysExHex.length == 0){
            if(sendMsgCallback != null)
                sendMsgCallback.onError("param cannot null!");
            return;
        }
        sendobj(sysExHex,9);
    }

    /**
     * This is the only way to set sendMsgCallback, which serves types 9, 10 and 11; those types
     * have no request method of their own.
     */
    public void setSendMsgCallback(UBDTSendMsgCallback sendMsgCallback) {
        this.sendMsgCallback = sendMsgCallback;
    }


    static {
        System.loadLibrary("Ubdt");
    }

    public Ubdt() {
    }

    /**
     * 初始化sdk
     * @param context 应用信息
     * @param deviceStatusCallback 初始化失败及设备状态回调
     */
    public void initUBDT(Context context, UBDTDeviceStatusCallback deviceStatusCallback, Ubdt ubdt) {
        // The listener is stored before any native call, so an init error reported as type 1 can
        // reach it.
        this.deviceStatusCallback = deviceStatusCallback;
        // The singleton runs its setup once per process, so a second initUBDT only re-sends the
        // Context.
        UbdtApi.getInstance().init(context,ubdt);
        sendobj(context,1);
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(UBDTGetDeviceListCallback getDeviceListCallback,String... filterIds){
        this.getDeviceListCallback = getDeviceListCallback;
        // A missing or empty filter goes out as null rather than a zero-length array. For example,
        // getDeviceList(cb) sends null, while getDeviceList(cb, "a") sends a one-element array.
        if(filterIds == null || filterIds.length == 0){
            sendobj(null,2);
        }else{
            sendobj(filterIds,2);
        }
    }

    /**
     * 连接设备
     */
    public void connectDevice(UBDTDeviceInfo ubdtDeviceInfo,UBDTDeviceConnectCallback connectCallback){
        this.connectCallback = connectCallback;
        // The connect listener also receives later disconnects and connection errors, types 4 and
        // 13.
        sendobj(ubdtDeviceInfo,3);
    }

    /**
     * 断开设备
     */
    public void disconnect(){
        // No listener is set here; a disconnect reply goes to the listener stored by
        // connectDevice.
        sendobj(null,4);
    }

    public void isConnected(UBDTConnectStatusCallback connectStatusCallback){
        this.connectStatusCallback = connectStatusCallback;
        // The answer comes back as type 21 with a Boolean.
        sendobj(null,21);
    }

}

/*
 * Holds one outgoing command: the target address, the bytes and their hex form, a tag, and the
 * response key that identifies its reply. Instances come from the Builder. ClassicBluetoothManager
 * later fetches the current request from PriorityQueueManager and compares its response key with
 * the start of each received packet to finish the task.
 */
package com.valvodex.classicbluetoothsdk.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.valvodex.classicbluetoothsdk.bluetooth.utils.ClassicBluetoothUtils;

public class RequestParam {

    public String address;
    //下发的命令字节形式
    public byte[] data;
    //下发的命令字符串形式
    public String hexData;
    //请求参数标识
    public String tag;
    //请求参数标识2
    public int type;
    public BluetoothDevice device;
    //需要重试的次数
    public int retryCount;

    public String hexPrefix;

    // 预期的响应Key
    public String responseKey;

    /**
     * Strings start empty rather than null, while data and device stay null.
     */
    public RequestParam() {
        address = "";
        hexData = "";
        tag = "";
        hexPrefix = "";
        responseKey = "";
    }

    public RequestParam(String address, byte[] data, String hexData, BluetoothDevice device, String tag, int type, int retryCount, String hexPrefix, String responseKey) {
        this.address = address;
        this.data = data;
        this.hexData = hexData;
        this.device = device;
        this.tag = tag;
        this.type = type;
        this.retryCount = retryCount;
        this.hexPrefix = hexPrefix;
        this.responseKey = responseKey;
    }

    public static class Builder {
        public String address = "";
        public byte[] data;
        public String hexData = "";
        public String tag = "";
        public int type;
        public BluetoothDevice device;
        public int retryCount;
        public String hexPrefix = "";

        public String responseKey=""; // 由命令数据自动生成的响应Key

        public RequestParam.Builder address(String address) {
            this.address = address;
            return this;
        }

        /**
         * Only address, data and tag have setter methods, so device, type, retryCount and
         * hexPrefix keep their defaults unless their public fields are assigned directly.
         */
        public RequestParam build() {
            return new RequestParam(address, data, hexData, device,
                    tag, type, retryCount, hexPrefix, responseKey);
        }

        /**
         * Stores data and, when it is non-null, its hex form. If that hex string has at least four
         * characters and starts with BA in any case, responseKey becomes AA plus the second byte's
         * two hex characters, so BA05FF gives AA05. Other commands and null data keep an empty
         * key, which the receive check in ClassicBluetoothManager never matches.
         */
        public RequestParam.Builder data(byte[] data) {
            this.data = data;
            if (data != null) {
                String bytesToHex = ClassicBluetoothUtils.bytesToHex(data);
                this.hexData = bytesToHex;
                // 以 BA 开头的命令，响应 Key 为 "AA" 加上第二个字节的十六进制字符串
                if (!TextUtils.isEmpty(bytesToHex) && bytesToHex.length() >= 4) {
                    if("BA".equalsIgnoreCase(bytesToHex.substring(0, 2))){
                        String secondByteHex = bytesToHex.substring(2, 4);
                        this.responseKey = "AA" +secondByteHex;
                    }
                }
            }

            return this;
        }

        public RequestParam.Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

    }

    public byte[] getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public int getType() {
        return type;
    }


}

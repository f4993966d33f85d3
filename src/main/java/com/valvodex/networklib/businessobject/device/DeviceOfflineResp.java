/*
 * Builds a device-offline reply frame made of a two-byte head, a length byte, type, serial bytes,
 * command, state and data. The serial is set from a string through Utils.handleMac, and getByte
 * returns null until a non-empty serial has been set.
 */
package com.valvodex.networklib.businessobject.device;

import android.text.TextUtils;

import com.valvodex.networklib.utils.Utils;

import java.nio.ByteBuffer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeviceOfflineResp {
    private byte[] head = new byte[]{(byte)0xAA,0x55};
    private byte length;
    private byte type = 0x03;
    private byte[] sn;
    private byte commandID = 0x03;
    private byte stateID = 0x00;
    private byte data = 0x00;
    public byte[] getByte(){
        byte[] result = null;
        if (sn!=null && sn.length != 0){
            // The length counts type, command, state and data (four bytes) plus the serial. For
            // example, a six-byte serial gives 10, and the buffer is then 2+1+10=13 bytes.
            length = (byte) (3+1+sn.length);
            ByteBuffer byteBuffer = ByteBuffer.allocate(head.length + 1 + length);
            byteBuffer.put(head);
            byteBuffer.put(length);
            byteBuffer.put(type);
            byteBuffer.put(sn);
            byteBuffer.put(commandID);
            byteBuffer.put(stateID);
            byteBuffer.put(data);

            result = byteBuffer.array();
        }
        return result;
    }
    public void setSn(String sn) {
        // A null or empty string leaves any earlier serial in place.
        if (!TextUtils.isEmpty(sn)){
            this.sn = Utils.handleMac(sn);
        }
    }

}

/*
 * Describes a heartbeat frame with a head, length, type, six-byte serial and a check byte. calcCRC
 * stores a sum of head, length, type and serial in the crc field. toBytes builds a fixed 11-byte
 * array and computes its own sum over the written bytes instead of reading crc.
 */
package com.valvodex.networklib.businessobject.device;

import com.valvodex.networklib.businessobject.HeartBeatBaseBean;
import com.valvodex.networklib.utils.Constant;

import lombok.Data;

@Data
public class HeartBeatBinaryBean  implements HeartBeatBaseBean {
    protected byte[] head = Constant.PROTOCOL_PACK_HEADER;
    protected byte length;
    protected byte type;
    protected byte[] sn = new byte[6];
    protected byte crc;

    public void calcCRC(){
        // Byte addition wraps, so the sum stays within one byte.
        byte sum = (byte) (head[0] + head[1] + length  + type);
        if (sn!=null && sn.length>0){
            for (int i = 0; i < sn.length; i++) {
                sum += sn[i];
            }
        }
        //crc
        crc = (byte) (sum % 256);
    }

    @Override
    public byte[] toBytes() {
        // fixed-size frame: head, len, type, sn, crc
        byte[] result = new byte[11];
        int offset = 0;
        // The fixed size fits only a two-byte head and six-byte serial, and a longer serial makes
        // arraycopy throw.
        System.arraycopy(head,0,result,offset,head.length);
        offset += head.length;

        result[offset++] = length;
        result[offset++] = type;

        //sn
        System.arraycopy(sn, 0,result,offset,sn.length);
        offset = offset+sn.length;

        // sum of all bytes before the crc
        byte sum = 0;
        // The last slot is still zero here, so summing the whole array equals summing the first
        // ten bytes.
        for (int i = 0; i < result.length; i++) {
            sum += result[i];
        }
        //crc
        result[offset] = (byte) (sum % 256);
        return result;
    }
}

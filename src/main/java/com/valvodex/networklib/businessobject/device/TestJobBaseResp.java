/*
 * Serializes a test-job frame: head, a length byte, type, serial, command, state and optional
 * data. It returns an empty array when no serial is set.
 */
package com.valvodex.networklib.businessobject.device;

import com.valvodex.networklib.utils.Constant;

public class TestJobBaseResp {
    protected byte[] head = Constant.PROTOCOL_PACK_HEADER;
    protected byte length;
    protected byte type;
    protected byte[] sn;
    protected byte commonID;
    protected byte stateID;

    protected byte[] data;

    public byte[] toBytes(){
        if (sn == null) {
            return new byte[]{};
        }

        int dataLength = data == null ? 0 : data.length;
        // With a two-byte head, six-byte serial and two data bytes, the size is 2+1+1+6+1+1+2=14.
        byte[] result = new byte[head.length + 1 + 1 + sn.length + 1 + 1 + dataLength];
        int offset = 0;
        System.arraycopy(head,0,result,offset,head.length);
        offset += head.length;
        // The length covers everything after itself. In that example it is 1+6+1+1+2=11, and the
        // length field is not used.
        result[offset++] = (byte) ( 1 + sn.length + 1 + 1 + dataLength);
        result[offset++] = type;
        System.arraycopy(sn, 0,result,offset,sn.length);
        offset = offset+sn.length;
        result[offset++] = commonID;
        result[offset++] = stateID;
        if (data != null) {
            System.arraycopy(data, 0,result,offset,data.length);
        }

        return result;
    }
}

/*
 * Packs an sn string and a device sn string into an authority frame. The constructor fixes the
 * header, the type and a two-byte length, and toBytes lays the fields out in order after that
 * header. The string bytes come from String.getBytes, which uses the platform default charset.
 */
package com.valvodex.networklib.businessobject.app;

import com.valvodex.networklib.utils.Constant;

public class AuthorityBinaryBean {

    private byte[] header = new byte[2];
    private byte snLen;
    private byte[] sn;
    private byte devicesSnLen;
    private byte[] devicesSn;
    /**
     * 包长度
     */
    private byte length_1;
    private byte length_2;
    /**
     * 包类型
     */
    private byte type;

    private byte[] authority;

    public AuthorityBinaryBean(String sn, String devicesSn) {
        System.arraycopy(Constant.PROTOCOL_PACK_HEADER1,0, this.header,0,2);
        this.type = 0x00;
        this.sn = sn.getBytes();
        this.snLen = (byte) this.sn.length;
        this.devicesSn = devicesSn.getBytes();
        this.devicesSnLen = (byte) this.devicesSn.length;
        // The authority section is filled with the same string's bytes as sn.
        this.authority = sn.getBytes();

        int len = this.sn.length + 3 + this.devicesSn.length + this.authority.length;
        // Lengths under 256 fit in the low byte, so the high byte is zero.
        if (len < 0x100){
            this.length_1 = 0x00;
            this.length_2 = (byte) len;
            return;
        }
        // Splits len high byte first, then low byte: 300 gives 0x01 then 0x2C.
        this.length_1 = (byte) (len / 0x100);
        this.length_2 = (byte) (len % 0x100);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[this.header.length + 1 +
                2 + this.sn.length + 1 + this.devicesSn.length + this.authority.length];
        int index = 0;
        //包头
        System.arraycopy(this.header, 0, bytes, index, this.header.length);
        index += this.header.length;
        //包长度
        bytes[index++] = this.length_1;
        bytes[index++] = this.length_2;
        //type
        bytes[index++] = this.type;
        //sn
        bytes[index++] = (byte) this.sn.length;
        System.arraycopy(this.sn, 0, bytes, index, this.sn.length);
        index += this.sn.length;
        //devicesSn
        bytes[index++] = (byte) this.devicesSn.length;
        System.arraycopy(this.devicesSn, 0, bytes, index, this.devicesSn.length);
        index += this.devicesSn.length;
        //authority
        System.arraycopy(this.authority, 0, bytes, index, this.authority.length);

        return bytes;
    }
}

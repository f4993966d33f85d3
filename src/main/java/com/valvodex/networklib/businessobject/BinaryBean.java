/*
 * Holds one protocol frame built from a type byte, a MAC string and a payload, copying the
 * two-byte protocol header; Lombok supplies the accessors.
 */
package com.valvodex.networklib.businessobject;

import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.Utils;

import lombok.Data;

/**
 *  完整通信包解析并封装的实体
 *
 * */
@Data
public class BinaryBean {

    /**
     * 帧头
     */
    private byte[] header;
    /**
     * 帧长度
     */
    private int length;
    /**
     * 类型
     */
    private byte type;
    /**
     * 设备mac
     */
    private byte[] sn;
    /**
     * 数据内容
     */
    private byte[] data;

    public BinaryBean(byte type,String macCode,byte[] data) {
        header = new byte[2];
        System.arraycopy(Constant.PROTOCOL_PACK_HEADER,0, header,0,2);
        this.type = type;
        this.data = data;
        sn = Utils.handleMac(macCode);
        // The length is the MAC string's character count plus 3 plus the data bytes, narrowed to
        // one byte: 12 characters and 4 data bytes give 19.
        length = (byte) (macCode.length() + 3 + data.length);
    }
}

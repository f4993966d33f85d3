/*
 * Mutable request holder with public fields plus Lombok accessors; head starts as a reference to
 * the shared protocol header array, and type defaults to 0x01.
 */
package com.valvodex.networklib.businessobject.app;

import com.valvodex.networklib.utils.Constant;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class BaseReq {

    /**
     * 帧头
     */
    public byte[] head  = Constant.PROTOCOL_PACK_HEADER;
    /**
     * 帧长度
     */
    public byte length;
    /**
     * 类型
     */
    public byte type = 0x01;
    /**
     * 设备mac
     */
    public byte[] sn;
    /**
     * Text form of the device id; nothing here keeps it in step with sn.
     */
    public String snStr;
    /**
     * 命令ID
     */
    public byte commonID;
    /**
     * 状态ID
     */
    public byte stateID;
    /**
     * 数据内容
     */
    public byte[] data;
    /**
     * CRC校验码
     */
    public byte crc;

}

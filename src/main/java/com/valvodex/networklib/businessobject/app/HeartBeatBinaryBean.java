/*
 * Encodes a register, heartbeat or unregister frame as header, length, type, sn and a one-byte sum
 * checksum.
 */
package com.valvodex.networklib.businessobject.app;

import com.valvodex.networklib.businessobject.HeartBeatBaseBean;
import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.LogUtil;

import lombok.Data;

/**
 * 自定义协议
 * 注册，心跳，注销命令
 *
 * */
@Data
public class HeartBeatBinaryBean implements HeartBeatBaseBean{

    /**
     * 帧头
     */
    protected byte[] head;
    /**
     * 帧长度
     */
    protected byte length;
    /**
     * 类型
     */
    protected byte type;
    /**
     * 设备mac
     */
    protected byte[] sn;
    /**
     * CRC校验码，取低字节
     */
    protected byte crc;

    /**
     * head shares the constant header array rather than holding a copy; toBytes assumes it is two
     * bytes long.
     */
    public HeartBeatBinaryBean() {
        head = Constant.PROTOCOL_PACK_HEADER;
    }

    @Override
    public byte[] toBytes() {
        //总长度：head+length+type+sn+crc
        byte[] res = new byte[0];
        // Without an sn nothing is encoded, and an empty array is returned.
        if (sn != null && sn.length > 0) {
            res = new byte[2 + 1 + 1 + sn.length + 1];
            //先赋值给除crc的其他字段
            System.arraycopy(head, 0, res, 0, head.length);
            int index = head.length;
            res[index] = length;
            index += 1;
            res[index] = type;
            index += 1;
            System.arraycopy(sn, 0, res, index, sn.length);
            index += sn.length;
            int crcTmp = 0;
            // The checksum slot is still zero when it is summed; only the low byte of the signed
            // sum is kept, so a sum of 300 yields 0x2C.
            for (int i = 0; i < res.length; i++) {
                crcTmp += res[i];
            }
            //再获取校验码
            res[index] = (byte) (crcTmp % 256);
        }
        return res;
    }

    /**
     * Computes the same sum into the crc field, with byte wraparound; toBytes does not read this
     * field.
     */
    public void calcCRC(){
        byte tmp = (byte) (head[0] + head[1]);
        tmp += length;
        tmp += type;
        if (sn != null && sn.length > 0) {
            for (int i = 0; i < sn.length; i++) {
                tmp += sn[i];
            }
        }
        LogUtil.d("crc:"+tmp);
        crc = (byte) (tmp % 256);
    }
}

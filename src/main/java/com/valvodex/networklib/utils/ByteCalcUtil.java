/*
 * Sizes and checksums a BaseReq before it is written as a binary frame of head, length, type, sn,
 * commonID, stateID, data and crc. calcLength fills the length byte and calcTotalLen gives the
 * buffer size. calcCRC sums every field including length, so it must run after calcLength. All
 * three ignore a null request.
 */
package com.valvodex.networklib.utils;

import com.valvodex.networklib.businessobject.app.BaseReq;

public class ByteCalcUtil {

    /**
     * Example: a 2-byte head, 6-byte sn and 1-byte data give 2 + 2 + 6 + 2 + 1 + 1 = 14 bytes.
     */
    public static int calcTotalLen(BaseReq req) {
        if (req == null)
            return 0;

        int _data_len = req.data == null ? 0 : req.data.length;

        int _sn_len = req.sn == null ? 0 : req.sn.length;

        /**
         * 协议所有数据包：
         *  head（2）
         *  length （1）
         *  type （1）
         *  sn（n）
         *  考虑到sn可否为空，所以
         *  commonID（1）
         *  stateID（1）
         *  真正的数据data（n）
         *  crc （1）
         */

        return req.head.length + 2 + _sn_len + 2 + _data_len + 1;
    }

    /**
     * 协议所有数据包：
     *  head（2）
     *  length （1）
     *  type （1）
     *  sn（n）
     *  考虑到sn可否为空，所以
     *  commonID（1）
     *  stateID（1）
     *  真正的数据data（n）
     *  crc （1）
     * @param req
     */
    public static void calcLength(BaseReq req) {
        if (req == null)
            return;

        // Three covers type, commonID and stateID, and the final plus one is the crc. With a
        // 6-byte sn and 1-byte data the length is 11, which is the total of 14 minus head and
        // length.
        int _len = 3;

        if (req.sn != null && req.sn.length > 0)
            _len += req.sn.length;

        if (req.data != null && req.data.length > 0)
            _len += req.data.length;

        _len += 1;

        req.length = (byte) _len;
    }

    /**
     * 协议所有数据包：
     *  head（2）
     *  length （1）
     *  type （1）
     *  sn（n）
     *  考虑到sn可否为空，所以
     *  commonID（1）
     *  stateID（1）
     *  真正的数据data（n）
     *  crc （1）
     * @param req
     */
    public static void calcCRC(BaseReq req) {
        if (req == null)
            return;

        // Byte addition wraps, so the running sum stays within eight bits as it accumulates.
        byte crc = 0;

        crc += req.head[0];
        crc += req.head[1];
        crc += req.length;
        crc += req.type;

        if(req.sn != null && req.sn.length > 0) {
            for (int i = 0; i < req.sn.length; i++) {
                crc += req.sn[i];
            }
        }

        crc += req.commonID;
        crc += req.stateID;

        if(req.data != null && req.data.length > 0){
            for(int i = 0; i < req.data.length; i++)
                crc += req.data[i];
        }

        req.crc = (byte)(crc % 256);
    }
}

/*
 * Bit reversal for the CRC code: reverseBits mirrors the low bitsCount bits and drops any higher
 * ones, so 0b0011 with width 4 gives 0b1100.
 */
package com.base.module_common.util.crc;

/**
 * CRC校验和计算工具类
 */
public class CrcHelper {
    /**
     * 取源数据的低bitsCount位，反转后得到结果
     *
     * @param src       源数据
     * @param bitsCount 指定宽度
     */
    public static long reverseBits(long src, int bitsCount) {
        long revert = 0;
        int endMask_revert = bitsCount - 1;

        for (int i = endMask_revert; i >= 0; --i) {
            long mask = (long) 1;
            revert |= (src & mask) << i;
            src >>= 1;
        }
        return revert;
    }
}

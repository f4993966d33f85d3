/*
 * Table-driven CRC engine configured by an AlgoParams object. The constructor fixes the width and
 * mask and fills a 256-entry table, after which checksum can be called repeatedly on any byte
 * range. checksum seeds update with init, folds each byte through the table, then applies xorOut
 * and the mask. update chooses shift direction by refOut, while table entries depend on both refIn
 * and refOut; CrcHelper supplies the bit reversal.
 */
package com.base.module_common.util.crc;

/**
 * 用来计算CRC校验和 ，构造其时即求出该实例将用到的表
 * 最终生成实例后，可通过该实例多次计算不同数据源
 */
public class CrcCalculator {

    // /////////////////////// 以下为算法参数 ///////////////////////////////
    public AlgoParams params;
    public byte width = 8; //宽度
    public long mask = -1L; //掩码
    public long[] table;//缓冲码组
    // /////////////////////// /////////////////////// /////////////////////// /////////////////////// ///////////////////////


    /**
     * 用于校验的字节数组
     */
    public static final byte[] CHECK_BYTES = {'1', '2', '3', '4', '5', '6', '7', '8', '9'};

    public CrcCalculator(AlgoParams algoParams) {
        params = algoParams;
        width = (byte)algoParams.width;
        // For width 16 the mask is 0xFFFF. A long shifted by 64 is treated as a shift by 0, so
        // width 64 or more uses -1, which keeps all bits.
        mask = width < 64 ? ((((long)1) << width) - 1) : -1; //当width较小时，mask的有效值位数较少，高位为0；当width>=64时，mask的所有位均有效

        // The table must be allocated before initTable, which writes every one of its entries.
        table = new long[256];
        initTable();
    }

    /**
     * 获得指定范围的数据的校验值（循环冗余码）
     *
     * @param bytes  数据源
     * @param offset 开始处理的起始位置，包括
     * @param length 待处理的元素个数
     */
    public long checksum(byte[] bytes, int offset, int length) {
        // For refOut algorithms, init is bit-reversed to match the right-shifting loop in update.
        long ret = update(params.refOut ? CrcHelper.reverseBits(params.init, width) : params.init, bytes, offset, length);
        return (ret ^ params.xorOut) & mask;
    }

    // ====================计算校验值（循环冗余码）===========================================================

    /**
     * 用一个初始值更新数据的校验和
     *
     * @param initCs 初始（或历史）校验值
     * @param bytes  待处理的数据源
     * @param offset 开始处理的起始位置，包括
     * @param length 待处理的元素个数
     */
    public final long update(final long initCs, byte[] bytes, int offset, int length) {
        long cs = initCs;
        if (params.refOut) { //反身算法
            // Reflected form: the low byte of cs xor the input byte picks the entry, and cs shifts
            // right by 8.
            for (int i = offset; i < offset + length; ++i)
                cs = ((cs >>> 8) ^ table[(int) ((bytes[i] ^ cs) & 0xff)]) & mask;
        } else { //正身算法
            // The top byte of cs sits width-8 bits up; for widths under 8 the shift is clamped to
            // 0, so cs is used directly.
            int widthSubOctet = width - 8;
            if (widthSubOctet < 0) widthSubOctet = 0;

            for (int i = offset; i < offset + length; ++i) {
                cs = ((cs << 8) ^ table[(int) (((cs >> widthSubOctet) ^ bytes[i]) & 0xff)]) & mask;
            }
        }
        return cs;
    }


    // ====================初始化内部计算用表===========================================================

    /**
     * 初始计算用表
     */
    public final void initTable() {
        for (int i = 0; i < table.length; ++i) {
            table[i] = computeTableEntry(i);
        }
    }

    /**
     * 获得缓存码组中第idx个元素
     *
     * @param idx 指定的元素索引
     */
    public final long computeTableEntry(int idx) {
        // 先分别计算正、反、宽度小于、等于或大于8位的情况
        final long tropPolynomial = (1L << (width - 1)); // 最高位

        long ret = idx;
        if (params.refIn) { //表示输入值要求先反身
            ret = CrcHelper.reverseBits(ret, width);
        } else if (width > 8) {//计算宽度大于8位的情况
            // Without input reflection, a width over 8 moves the index into the top byte (bits
            // 8..15 for width 16) so the eight steps below consume it.
            ret <<= (width - 8);
        }

        // One shift-and-xor step per bit of the index byte, each testing the width's top bit
        // before the shift.
        for (int i = 0; i < 8; ++i) {
            if ((ret & tropPolynomial) != 0) ret = ((ret << 1) ^ params.poly);
            else ret <<= 1;
        }

        if (params.refOut) //表示输出值要求后反身
            ret = CrcHelper.reverseBits(ret, width);

        // 结果可能会高于width位，所以mask一下
        return ret & mask;
    }
}

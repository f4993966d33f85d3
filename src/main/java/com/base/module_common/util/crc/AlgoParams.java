package com.base.module_common.util.crc;

/**
 * Parameters of one CRC algorithm in the usual model: width in bits, polynomial, initial
 * register, whether input bytes and the output are reflected, and the final xor.
 */
public class AlgoParams {
    public String name;
    public int width;
    public long poly;
    public long init;
    public boolean refIn;
    public boolean refOut;
    public long xorOut;

    public AlgoParams(String name, int width, long poly, long init, boolean refIn, boolean refOut, long xorOut) {
        this.name = name;
        this.width = width;
        this.poly = poly;
        this.init = init;
        this.refIn = refIn;
        this.refOut = refOut;
        this.xorOut = xorOut;
    }
}

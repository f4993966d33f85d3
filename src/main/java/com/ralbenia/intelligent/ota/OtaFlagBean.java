/*
 * Pairs a display name with a one-byte flag value. Both fields are public and set by the
 * constructor.
 */
package com.ralbenia.intelligent.ota;

public class OtaFlagBean {
    public byte flag;
    public String name;

    public OtaFlagBean(String name, byte flag) {
        this.name = name;
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for the BES OTA SDK's DFU file info (vendor core, not in the tree).
package com.ralbenia.intelligent.ota.besota.sdk.ota;

public class OTADfuInfo {
    // 本地dfu的已存储标志位
    public int bitPosition;
    // dfu文件版本号
    public String version;

    public OTADfuInfo(String version, int bp) {
        this.version = version;
        this.bitPosition = bp;
    }

    public int getBitPosition() {
        return bitPosition;
    }
}

/*
 * Holds one firmware file's version string and stored-flag bit position. It offers a getter for
 * the bit position and a multi-line toString for logging.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.ota;

/**
 *  ota的dfu文件信息
 **/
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

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder("OTADfuInfo{");
    sb.append("\nmVer='").append(version).append('\'');
    sb.append("\nmBp=").append(bitPosition);
    sb.append('}');
    return sb.toString();
  }
}

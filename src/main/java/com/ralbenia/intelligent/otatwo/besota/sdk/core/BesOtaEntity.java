/*
 * Holds OtaItem, one OTA payload with a type code, a name, byte content and optional extra data.
 * BesOtaManager queues these items and hands the type, bytes and extraData to the resource
 * service.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

/**
 * OTA相关的实体类
 */
public class BesOtaEntity {

    public static class OtaItem {
        public int type; //资源类型
        public String name;//资源名称
        public byte[] bytes;//OTA包的字节数组
        public byte[] extraData; //附加数据

        @Override
        public String toString() {
            return "OtaItem{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    ", bytesSize=" + bytes.length +
                    '}';
        }
    }
}

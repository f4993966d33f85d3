/*
 * Parses a 16-byte firmware header. The first 8 bytes are decoded by VersionInfo, bytes 8–11 give
 * a little-endian code size, and bytes 12–15 are kept as crc32. Both the size and CRC bytes are
 * kept raw so they can be wrapped into request frames with a one-byte tag.
 */
package com.ralbenia.intelligent.model;

import com.base.module_common.util.DataOperate;

import java.util.Arrays;

public class FileVersionInfo extends VersionInfo {
    //原始数据
    public byte[] codeSizeRaw;
    public byte[] crc32;
    //固件大小
    public long codeSize;
    public byte[] payload;

    public FileVersionInfo(byte[] buf) throws Exception {
        super(buf);
        // The superclass constructor runs first, so a buffer shorter than 8 bytes fails there with
        // its own message.
        if (buf.length < 16) {
            throw new Exception("buf length is less than 16");
        }
        codeSizeRaw = Arrays.copyOfRange(buf, 8, 12);
        crc32 = Arrays.copyOfRange(buf, 12, 16);
        // Builds the size in little-endian order, masking each byte; for example
        // {0x00,0x10,0x00,0x00} gives 4096.
        codeSize = (codeSizeRaw[0] & 0xff) + ((codeSizeRaw[1] & 0xff) << 8) + ((codeSizeRaw[2] & 0xff) << 16) + ((codeSizeRaw[3] & 0xff) << 24);
    }

    /**
     * CRC frames are tagged 0x03 and size frames (below) are tagged 0x02, each followed by the
     * four header bytes.
     */
    public byte[] buildCrc32Request() {
        return DataOperate.concatBytes(new byte[]{0x03}, crc32);
    }

    public byte[] buildCodeSizeRequest() {
        return DataOperate.concatBytes(new byte[]{0x02}, codeSizeRaw);
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "project=" + project + ",\n boot=" + boot + ",\n stack=" + stack + ",\n app=" + app + ",\n appStack=" + appStack + ",\n appBoot=" + appBoot
                + ",\n codeSizeRaw=" + Arrays.toString(codeSizeRaw) + ",\n crc32=" + Arrays.toString(crc32) + ",\n codeSize=" + codeSize;
    }
}

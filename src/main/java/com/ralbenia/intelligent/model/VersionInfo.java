/*
 * Decodes and re-encodes an 8-byte version record: little-endian 16-bit project and app numbers
 * plus four single-byte fields. toBytes reverses the constructor's layout, so copy and
 * buildTransferCommand can rebuild the bytes.
 */
package com.ralbenia.intelligent.model;

import com.base.module_common.util.DataOperate;

import lombok.SneakyThrows;

public class VersionInfo {
    public int project;
    public int boot;
    public int stack;
    public int app;
    public int appStack;
    public int appBoot;

    /**
     * Copies by round-tripping through toBytes, so even a FileVersionInfo yields a plain
     * VersionInfo; it returns null if construction throws.
     */
    public VersionInfo copy() {
        try {
            return new VersionInfo(toBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] buildTransferCommand() {
        // The transfer frame is 0x01 followed by the eight version bytes.
        return DataOperate.concatBytes(new byte[]{0x01}, toBytes());
    }

    public byte[] toBytes() {
        // Values are truncated to their slots; only project and app keep a second, high byte.
        return new byte[]{(byte)project, (byte)(project >> 8),
                (byte)boot, (byte)stack,
                (byte)app, (byte)(app >> 8),
                (byte)appStack, (byte)appBoot};
    }

    @SneakyThrows
    public VersionInfo(byte[] buf) {
        if (buf.length < 8) {
            throw new Exception("buf length is less than 8");
        }
        project = (buf[0] & 0xff) + ((buf[1] & 0xff) << 8);
        boot = buf[2] & 0xff;
        stack = buf[3] & 0xff;
        app = (buf[4] & 0xff) + ((buf[5] & 0xff) << 8);
        appStack = buf[6] & 0xff;
        appBoot = buf[7] & 0xff;
        // A record whose fields other than project are all 0xff (app 0xffff) is treated as blank
        // and zeroed, while project is kept.
        if (0xff == boot && 0xff == stack && 0xff == appBoot && 0xff == appStack && 0xffff == app) {
            boot = stack = appBoot = appStack = app = 0x00;
        }
    }

    @Override
    public String toString() {
        return "project=" + project + ",\n boot=" + boot + ",\n stack=" + stack + ",\n app=" + app + ",\n appStack=" + appStack + ",\n appBoot=" + appBoot;

    }
}

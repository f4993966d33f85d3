/*
 * Runs on its own thread to poll an NfcA tag: run connects, then readSessionLoop repeatedly sends
 * a session read and, when the status byte masked to seven bits equals 0x29, reads SRAM blocks and
 * hands them to the listener as Base64 and hex. Commands come from commandMap, filled once in the
 * constructor. The loop ends after three failed session reads in a row, on interruption, or when
 * stopReading clears running, and the tag is closed afterwards.
 */
package com.base.module_common.nfc.common.threads;

import android.nfc.tech.NfcA;
import android.util.Log;

import com.base.valvodex.utils.Base64Utils;
import com.base.module_common.nfc.common.ByteStreamToolkit;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * NFCA 标签处理线程：循环读取标签数据并回调监听器。
 */
public class NfcAThread extends NfcThreadBase {
    public final NfcA tag;

    /**
     * Maps command names to request bytes; values are cast back to byte[] when sent.
     */
    public HashMap commandMap = new HashMap();

    public NfcAThread(NfcA tag) {
        this.tag = tag;
        initCommands();
    }

    @Override
    public void stopReading() {
        // Closing the tag makes the thread's next transceive fail and return null, which counts
        // toward the loop's failure limit.
        running = false;
        if (isAlive()) {
            try {
                closeTag();
            } catch (Exception ignored) {
            }
        }
    }

    // 常用命令（byte数组）


    public void initCommands() {
        commandMap.put("SECTOR_SELE_CT1", new byte[]{});
        commandMap.put("SECTOR_SELE_CT2", new byte[]{});
        commandMap.put("SECTOR_SELE_CT2_2", new byte[]{});
        commandMap.put("READ_SESSION", new byte[]{});
        commandMap.put("READ_SRAM", new byte[]{});
    }

    // 读取一次session数据
    public final byte[] readSession() {
        // 命令A
        transceive((byte[]) commandMap.get("SECTOR_SELE_CT1"));
        Log.d("nfc", "nfc transcive SECTOR_SELE_CT1");
        try {
            // A 1 ms timeout is set just before the command whose reply is not used; errors from
            // setTimeout are ignored.
            tag.setTimeout(1);
        } catch (Exception e) {
        }
        // 命令B
        sendCommand((byte[]) commandMap.get("SECTOR_SELE_CT2"));
        Log.d("nfc", "nfc transcive SECTOR_SELE_CT2");
        try {
            // Raised to 20 ms before the final read, whose response is the method's result, or
            // null on failure.
            tag.setTimeout(20);
        } catch (Exception e) {
        }

        // 命令C
        Log.d("nfc", "nfc transcive 0x30, (byte) 0xF8");
        return transceive(new byte[]{});
    }

    public final byte[] readSramDirect() {
        // 步骤1: 发送命令A
        transceive((byte[]) commandMap.get("SECTOR_SELE_CT1"));

        // 步骤2: 发送命令B
        try {
            tag.setTimeout(1);
        } catch (Exception e) {
        }
        //******* IMPORTANT NOTE: Don't read response here ********
        sendCommand((byte[]) commandMap.get("SECTOR_SELE_CT2_2"));

        // 步骤4: 连续读取4块数据
        byte[] blockIndices = {};
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 调整更大的超时时间
        try {
            tag.setTimeout(20);
        } catch (Exception e) {
        }
        for (int i = 0; i < 4; i++) {
            // Each read is 0x30 followed by a block index, and responses are appended in order;
            // null or empty ones add nothing.
            byte[] readResp = transceive(new byte[]{(byte) 0x30, blockIndices[i]});
            if (readResp != null && readResp.length > 0) {
                byteArrayOutputStream.write(readResp, 0, readResp.length);
            }
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Logger.d("nfc readSramDirect rawData byteArray size: " + byteArray.length);
        Logger.d("nfc readSramDirect rawData byteArray: " + Arrays.toString(byteArray));
        Logger.d("nfc readSramDirect rawData hexStr: " + ByteStreamToolkit.toHexString(byteArray));

        // Accepted only when the four reads together give at least 48 bytes and start with 0x55
        // 0xAA; otherwise null.
        if (byteArray.length < 48) {
            return null;
        }
        if (!(byteArray[0] == (byte) 0x55 && byteArray[1] == (byte) 0xAA)) {
            return null;
        }
        return byteArray;
    }

    /**
     * 循环读取session，状态为0x29时读取SRAM数据并回调监听器；连续3次读取失败后停止
     */
    public final void readSessionLoop() {
        Log.d("nfc", "nfc start reading session");
        int consecutiveFailures = 0;
        final int MAX_CONSECUTIVE_FAILURES = 3;
        final long FAILURE_RETRY_DELAY_MS = 50;

        while (running) {
            byte[] sessionData = readSession();
            Log.d("nfc", "nfc readSessionSilent sessionData size = " + (sessionData == null ? "null" : ByteStreamToolkit.toHexString(sessionData)));
            // A null or shorter-than-7-byte reply counts as a failure; example: null, null, null
            // stops the loop, while null, good, null leaves the count at 1.
            if (sessionData == null || sessionData.length < 7) {
                consecutiveFailures++;
                if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                    running = false;
                    break;
                }
                try {
                    Thread.sleep(FAILURE_RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    running = false;
                    break;
                }
                continue;
            }
            // Bit 7 of byte 6 is masked off, so 0xA9 and 0x29 both trigger the SRAM read.
            byte sessionStatus = (byte) (sessionData[6] & 0x7F);
            Log.d("nfc", "nfc session data read finish sessionStatus = " + String.format("", sessionStatus));
            if (sessionStatus == 0x29) {
                Log.d("nfc", "nfc session data read success");
                byte[] sramDirect = readSramDirect();
                if (sramDirect != null && listener != null) {
                    try {
                        Logger.d("nfc receive data byte = " + Arrays.toString(sramDirect));
                        Logger.d("nfc receive data hex str = " + ByteStreamToolkit.toHexString(sramDirect));
                        // Exceptions from the listener are swallowed so one bad callback does not
                        // end polling.
                        listener.onDataReceived(Base64Utils.encodeToString(sramDirect), ByteStreamToolkit.toHexString(sramDirect));
                    } catch (Exception e) {
                    }
                }
            }
            // Any session reply of 7 or more bytes resets the count, even if the status differs or
            // the SRAM read returned null.
            consecutiveFailures = 0;
        }
        running = false;
    }

    public void connectTag() throws IOException {
        tag.connect();
    }

    public void closeTag() throws IOException {
        tag.close();
    }

    /**
     * 发送NFC命令并返回响应字节数组。
     */
    public final byte[] transceive(byte[] command) {
        try {
            Log.d("nfc", "nfc transcive command: " + Arrays.toString(command));
            // Any exception becomes a null result, so callers see failures only as null.
            return tag.transceive(command);
        } catch (Exception e) {
            return null;
        }
    }

    //只发送命令，不接受返回
    public final void sendCommand(byte[] command) {
        // Null commands are skipped; the reply and any error are discarded.
        if (command != null) {
            try {
                Log.d("nfc", "nfc transcive command: " + Arrays.toString(command));
                tag.transceive(command);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        // The base run sets running to true, which must happen before the loop or it would exit at
        // once.
        super.run();
        try {
            connectTag();
            Log.d("nfc", "nfc connected state = " + tag.isConnected());
        } catch (Exception ex) {
            // A failed connect returns without closing the tag.
            running = false;
            return;
        }
        try {
            // 循环拉取session，状态为0x29时读取SRAM
            readSessionLoop();
        } finally {
            try {
                // Closing here runs whether the loop ended normally or by an exception.
                closeTag();
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Runs on its own thread to talk to an NfcV tag: run connects, pauses 50 ms, sends a fixed series
 * of setup commands, then readingLoop polls a control command and, when its second byte signals
 * data, fetches a frame and passes it to the listener as Base64 and hex. A transceive exception
 * closes the tag, so later calls return null and the loop stops after three failures. The loop
 * also ends after 100 polls without a usable response, on interruption, or when running is
 * cleared, and a connected session ends by closing the tag, which reports disconnection to the
 * listener.
 */
package com.base.module_common.nfc.common.threads;

import android.nfc.tech.NfcV;

import com.base.valvodex.utils.Base64Utils;
import com.base.module_common.nfc.common.ByteStreamToolkit;
import com.base.module_common.nfc.common.ISO15693Commands;
import com.valvodex.ble.utils.BleUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.Arrays;

/**
 * NFCV 标签处理线程：按照初始化命令顺序发送，随后循环读取并通过监听器回传数据。
 */
public class NfcVThread extends NfcThreadBase {
    public final NfcV tag;

    public NfcVThread(NfcV tag) {
        this.tag = tag;
    }

    @Override
    public void stopReading() {
        running = false;
        if (isAlive()) {
            try {
                closeTag();
            } catch (Exception e) {
                Logger.d("NfcVThread tag disconnect exception = " + e.getMessage());
            }
        }
    }

    /**
     * 由头部、长度字节与时间戳命令拼接生成校验数据。
     */
    public final byte[] getTimeVerifyData() {
        try {
            StringBuilder sb = new StringBuilder();
            // Joins header, the length byte 09 and the timestamp command as one hex string before
            // converting it to bytes; any exception yields null, which transceive rejects.
            sb.append(ISO15693Commands.INSTANCE.getHexHeader());
            sb.append("09");
            sb.append(ISO15693Commands.INSTANCE.getTimeStampCmd());
            Logger.d("NfcVThread totalTimeData = " + sb);
            return BleUtils.hexStringToBytes(sb.toString());
        } catch (Exception e) {
            Logger.d("NfcVThread getTimeVerifyData exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * 顺序执行标签协商命令，完成读写通道初始化。
     */
    public final void sendInitCommands() {
        // Replies are ignored; the order is kept as written, with the power and write-header pair
        // sent twice and the timestamp data last.
        transceive(ISO15693Commands.INSTANCE.getZeroPayloadCmd());
        transceive(ISO15693Commands.INSTANCE.getReadBlockCmd());
        transceive(ISO15693Commands.INSTANCE.getReadDataCmd());
        transceive(ISO15693Commands.INSTANCE.getZeroPayloadCmd());
        transceive(ISO15693Commands.INSTANCE.getReadInfoCmd());
        transceive(ISO15693Commands.INSTANCE.getReadSectorCmd());
        transceive(ISO15693Commands.INSTANCE.getReadStatusCmd());
        transceive(ISO15693Commands.INSTANCE.getLockCmd());
        transceive(ISO15693Commands.INSTANCE.getWriteBlockCmd());
        transceive(ISO15693Commands.INSTANCE.getPowerCmd());
        transceive(ISO15693Commands.INSTANCE.getWriteHeaderCmd());
        transceive(ISO15693Commands.INSTANCE.getWriteStatusCmd());
        transceive(ISO15693Commands.INSTANCE.getPowerCmd());
        transceive(ISO15693Commands.INSTANCE.getWriteHeaderCmd());
        transceive(getTimeVerifyData());
    }

    public final byte[] extractFrame(byte[] payload) {
        // Frames must be at least 4 bytes and begin 0x55 0xAA; the same array is returned, not a
        // copy.
        if (payload == null || payload.length < 4) return null;
        if (payload[0] != 0x55 || payload[1] != (byte) 0xAA) return null;
        return payload;
    }

    public final void readingLoop() {
        Logger.d("NfcVThread readingLoop...");
        int MAX_CONSECUTIVE_FAILURES = 3;
        int consecutiveFailures = 0;
        int consecutiveTimeout = 0;
        int MAX_CONSECUTIVE_TIMEOUT = 100;
        final long FAILURE_RETRY_DELAY_MS = 50;
        // consecutiveTimeout rises on every poll and resets only when a write-header reply longer
        // than one byte arrives, so 100 polls without one end the loop.
        while (running && consecutiveTimeout < MAX_CONSECUTIVE_TIMEOUT) {
            consecutiveTimeout++;
            try {
                byte[] crtlData = transceive(ISO15693Commands.INSTANCE.getWriteDataCmd());
                Logger.d("NfcVThread crtlData byte str = " + Arrays.toString(crtlData));
                Logger.d("NfcVThreadcrtlData hex str = " + ByteStreamToolkit.toHexString(crtlData));
                if (crtlData == null) {
                    consecutiveFailures++;
                    // Three null control replies in a row mean the tag is treated as lost.
                    if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                        Logger.e("NfcVThread consecutiveFailures time more tag lost");
                        break;
                    }
                    Thread.sleep(70);
                    continue;
                } else {
                    // 收到控制数据，重置连续失败计数
                    consecutiveFailures = 0;
                    if (crtlData.length >= 2) {
                        byte controlByte = crtlData[1];
                        // Example: 0x43 has bit 0x04 clear so it is matched explicitly, while 0x06
                        // or 0x0C qualify through the bit test.
                        if (controlByte == 0x43 || (controlByte & 0x04) != 0) {
                            transceive(ISO15693Commands.INSTANCE.getPowerCmd());
                            byte[] respByte = transceive(ISO15693Commands.INSTANCE.getWriteHeaderCmd());
                            if (respByte != null && respByte.length > 1) {
                                // 去掉第一个字节后校验帧头
                                byte[] slice = Arrays.copyOfRange(respByte, 1, respByte.length);
                                byte[] frame = extractFrame(slice);
                                Logger.d("NfcVThread nfcv all byte data = " + Arrays.toString(frame));
                                Logger.d("NfcVThread nfcv all hex data = " + ByteStreamToolkit.toHexString(frame));
                                if (frame != null && listener != null) {
                                    listener.onDataReceived(Base64Utils.encodeToString(frame), ByteStreamToolkit.toHexString(frame));
                                }
                                // The timeout count resets even if the frame check failed, since
                                // any reply longer than one byte counts as activity.
                                consecutiveTimeout = 0;
                            }
                        }
                    }
                    Thread.sleep(70);
                }
            } catch (InterruptedException e) {
                break;
            } catch (Exception ex) {
                // Other exceptions share the failure count, with a 50 ms pause instead of 70 ms.
                consecutiveFailures++;
                if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                    break;
                }
                try {
                    Thread.sleep(FAILURE_RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
        }
        if (consecutiveTimeout >= MAX_CONSECUTIVE_TIMEOUT) {
            Logger.e("NfcVThread read timeout");
        }
    }

    /**
     * 发送NFC命令并返回响应字节数组。
     */
    public final byte[] transceive(byte[] command) {
        // Commands under 3 bytes and a disconnected tag both give null without touching the tag.
        if (command == null || command.length < 3) {
            return null;
        }
        try {
            if (tag != null && tag.isConnected()) {
                return tag.transceive(command);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e("nfcv transceive exception = " + e.getMessage());
            try {
                if (tag != null) {
                    // Closing after an error makes isConnected false, so every later call returns
                    // null at once.
                    closeTag();
                }
            } catch (Exception ex) {
                Logger.d("NfcVThread nfcv close exception = " + ex.getMessage());
            }
            return null;
        }
    }

    public void connectTag() throws IOException {
        tag.connect();
    }

    public void closeTag() throws IOException {
        tag.close();
        // closeTag can run several times per session, from transceive, stopReading and run, and
        // notifies the listener each time.
        listener.onTagStateChanged(false);
    }

    @Override
    public void run() {
        super.run();
        try {
            connectTag();
            Logger.d("NfcVThread tag connected");
            // A 50 ms pause separates connecting from the first setup command.
            Thread.sleep(50);
        } catch (Exception ex) {
            Logger.e("NfcVThread exception tag Lost");
            running = false;
            return;
        }
        try {
            sendInitCommands();
            readingLoop();
        } finally {
            try {
                closeTag();
            } catch (Exception e) {
                Logger.d("NfcVThread tag loop read exception = " + e.getMessage());
            }
        }
        running = false;
    }
}

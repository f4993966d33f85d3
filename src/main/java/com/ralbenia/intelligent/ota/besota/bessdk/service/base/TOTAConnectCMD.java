/*
 * Builds and parses the packets of a key exchange and keeps the resulting keys in static fields
 * that every caller in the process shares. buildHandshakeRequest must run first because it creates
 * randomKey. parseResponse then combines the peer's data with that key into sessionKey and aesKey,
 * which buildAuthPacket and the two data transforms read. Calling them out of order leaves those
 * fields null.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.service.base;

import com.ralbenia.intelligent.ota.besota.bessdk.utils.ArrayUtil;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.sha.Sha256;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.sha.aes;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.sha.besFunc;

import java.security.SecureRandom;

public class TOTAConnectCMD {
    public static byte[] randomKey;
    public static byte[] peerData;
    public static byte[] aesKey;
    public static byte[] sessionKey;

    public static int parseResponse(byte[] input) {
        if (input == null || input.length < 2) {
            return 0;
        }
        /**
         * 握手响应：取出对端数据并计算密钥
         */
        if (input[0] == (byte) 0x02 && (input[1] & 0xff) == 0x10) {
            if (input.length < 5) {
                return 0;
            }
            // Bytes 2 and 3 are read as a little-endian length and one is subtracted; for
            // input[2]=0x0b and input[3]=0x00 the hex text is 000b, giving 11 and a peer data
            // length of 10, copied from offset 5.
            int len = Integer.parseInt(ArrayUtil.bytesToHexList(new byte[]{input[3], input[2]}).replace(",", ""), 16) - 1;//损头去尾
            // Rejects a negative length or one that would run past the end of input.
            if (len < 0 || len > input.length - 5) {
                return 0;
            }
            peerData = new byte[len];
            System.arraycopy(input, 5, peerData, 0, len);
            sessionKey = Sha256.hash(new besFunc().combine(peerData, randomKey));
            aesKey = new besFunc().deriveKey(sessionKey);
            return 769;
        }
        /**
         * 认证结果：检查 "suc" 标记
         */
        else if (input[0] == (byte) 0x00 && (input[1] & 0xff) == 0x10) {
            if (input.length > 15 && input[12] == 0x73 && input[13] == 0x75 && input[14] == 0x63) {
                return 770;
            } else {
                return 771;
            }
        }
        /**
         * 未知数据包
         */
        else {
            return 0;
        }
    }

    public static byte[] buildAuthPacket() {
        // Five header bytes followed by the whole session key.
        byte[] packet = new byte[sessionKey.length + 5];
        System.arraycopy(sessionKey, 0, packet, 5, sessionKey.length);
        packet[0] = 0x03;
        packet[1] = 0x10;
        packet[2] = 0x21;
        packet[3] = 0x00;
        packet[4] = 0x20;
        return packet;
    }

    public static byte[] encryptData(byte[] input) {
        return aes.decrypt(input, aesKey);
    }

    public static byte[] decryptData(byte[] input) {
        return aes.encrypt(input, aesKey);
    }

    public static byte[] buildHandshakeRequest() {
        /**
         * 1. 随机码
         */
        randomKey = new byte[10];
        // randomKey is kept in a static field because parseResponse needs the same bytes when the
        // handshake reply comes back.
        new SecureRandom().nextBytes(randomKey);

        // Five header bytes, then the ten random bytes at offset 5, making 15 bytes in all.
        byte[] packet = new byte[15];
        System.arraycopy(randomKey, 0, packet, 5, 10);
        packet[0] = 0x01;
        packet[1] = 0x10;
        packet[2] = 11;
        packet[3] = 0x00;
        packet[4] = 0x0a;

        return packet;
    }
}

/*
 * Reverses the encrypted container format: a little-endian version word selects a 30-byte (IPC) or
 * 64-byte header, parseHeader turns that header into a HeaderInfo, and the body is decrypted by
 * doDecrypt in memory or by a streaming Cipher from buildCipher. decryptData works on one byte
 * array, while decryptFile and decryptStream first call readHeader, which leaves the stream at the
 * first body byte, and then hand the stream to decryptToFile. The body may be wholly encrypted, or
 * encrypted only in its first encryptPayloadLen bytes with the rest stored as plain bytes. Each
 * public entry point logs any exception and returns null, and the file variants pass the
 * destination to FileUtils.delFile on failure.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import com.calverex.smart.android.common.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Image/data decryption tool - supports v1/v2/v3 and IPC file formats.
 * <p>
 * The first 4 bytes of the file are the little endian version, followed by a 16-byte IV.
 * The security level is fixed to CBC for v1 and IPC and is read from offset 24 otherwise;
 * v3 additionally carries the encrypted payload length (offset 25) and a GCM padding flag (offset 39).
 */
public final class KmDecryptUtils {
    private static final String TAG = "KmDecryptUtils";
    private static final String CBC_TRANSFORM = "AES/CBC/PKCS5Padding";
    private static final String GCM_TRANSFORM = "AES/GCM/NoPadding";
    private static final int GCM_TAG_BITS = 128;
    /**
     * Levels match the unsigned byte at header offset 24; parseHeader maps any value outside 1..4
     * to LEVEL_CBC.
     */
    private static final int LEVEL_NONE = 1;
    private static final int LEVEL_CHACHA20 = 2;
    private static final int LEVEL_CBC = 3;
    private static final int LEVEL_GCM = 4;

    private KmDecryptUtils() {}

    // ==================================== Public API ====================================

    /**
     * Decrypt byte[] data (with version header + encrypted data)
     */
    public static byte[] decryptData(byte[] aesKey, byte[] fileData) {
        // Four bytes are only enough for leInt to read the version; the real header length is
        // checked after the version is known.
        if (aesKey == null || fileData == null || fileData.length < 4) {
            L.e(TAG, "decryptData: invalid params");
            return null;
        }
        try {
            int version = leInt(fileData, 0);
            int hSize = headerSize(version);
            // At least one body byte is required: a 64-byte array with version 2 is rejected
            // because 64 <= 64.
            if (fileData.length <= hSize) {
                L.e(TAG, "[decryptData] body too short: " + fileData.length);
                return null;
            }
            // parseHeader reads the IV and flags directly from fileData, because the header
            // occupies its first hSize bytes.
            HeaderInfo info = parseHeader(fileData, version);
            L.i(TAG, "[decryptData] " + info.toLog() + " payloadLen=" + (fileData.length - hSize));
            byte[] payload = new byte[fileData.length - hSize];
            System.arraycopy(fileData, hSize, payload, 0, payload.length);
            byte[] result = decrypt(payload, aesKey, info);
            L.i(TAG, "[decryptData] done, resultLen=" + (result != null ? result.length : 0));
            return result;
        } catch (Exception e) {
            L.e(TAG, "[decryptData] failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decrypt an encrypted file and output the result to the target file.
     */
    public static File decryptFile(byte[] aesKey, File encFile, File destFile) {
        if (aesKey == null || encFile == null || !encFile.exists()) {
            L.e(TAG, "decryptFile: invalid params");
            return null;
        }
        try (FileInputStream fis = new FileInputStream(encFile)) {
            HeaderInfo info = readHeader(fis);
            // readHeader has already consumed the header, so this is what remains in the stream; a
            // 1064-byte v2 file gives 1000.
            long bodyLen = encFile.length() - info.headerSize;
            L.i(TAG, "[decryptFile] " + info.toLog() + " bodyLen=" + bodyLen + " file=" + encFile.getName());
            ensureDir(destFile);
            decryptToFile(fis, destFile, aesKey, info, bodyLen);
            L.i(TAG, "[decryptFile] done, destSize=" + destFile.length());
            return destFile;
        } catch (Exception e) {
            L.e(TAG, "[decryptFile] failed: " + e.getMessage());
            // The destination may be half written by decryptToFile, so it is passed to
            // FileUtils.delFile before returning null.
            FileUtils.delFile(destFile);
            return null;
        }
    }

    /**
     * Reads encrypted data from InputStream and outputs the decrypted file. The stream is always closed.
     */
    public static File decryptStream(byte[] aesKey, InputStream encStream, File destFile) {
        if (aesKey == null || encStream == null) {
            L.e(TAG, "decryptStream: invalid params");
            return null;
        }
        try {
            HeaderInfo info = readHeader(encStream);
            L.i(TAG, "[decryptStream] " + info.toLog());
            ensureDir(destFile);
            // -1 stands for an unknown body length, so decryptToFile treats any positive
            // encryptPayloadLen as partial encryption.
            decryptToFile(encStream, destFile, aesKey, info, -1);
            L.i(TAG, "[decryptStream] done, destSize=" + destFile.length());
            return destFile;
        } catch (Exception e) {
            L.e(TAG, "[decryptStream] failed: " + e.getMessage());
            FileUtils.delFile(destFile);
            return null;
        } finally {
            // The stream is closed on success and on failure alike, so callers must not read
            // encStream after this call.
            try { encStream.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Header information parsed from the file header.
     */
    public static class HeaderInfo {
        int version;
        int securityLevel;
        byte[] iv;
        /**
         * 30 for IPC and 64 for every other version, as returned by headerSize.
         */
        int headerSize;
        /**
         * Set only for v3; 0 means the whole body is encrypted.
         */
        int encryptPayloadLen;
        /**
         * Nonzero only when v3 byte 39 is set; it makes the GCM path run stripPadding on the
         * plaintext.
         */
        int gcmWithPadding;

        private HeaderInfo() {}

        public String toLog() {
            String level = securityLevel == 1 ? "NONE"
                    : securityLevel == 2 ? "ChaCha20"
                    : securityLevel == 3 ? "CBC"
                    : securityLevel == 4 ? "GCM"
                    : "?" + securityLevel;
            // Example: v3, level 4, encLen 512, padding flag set and an IV starting 0a1b2c3d logs
            // "v3 GCM encLen=512 pad=1 iv=0a1b2c3d..".
            return "v" + version + " " + level
                    + (encryptPayloadLen > 0 ? " encLen=" + encryptPayloadLen : " full")
                    + (gcmWithPadding != 0 ? " pad=1" : "")
                    + " iv=" + hex(iv, 4);
        }
    }

    // ==================================== Core decryption ====================================

    private static byte[] decrypt(byte[] payload, byte[] aesKey, HeaderInfo info) throws Exception {
        // Partial encryption: with a 1000-byte payload and encryptPayloadLen 256, only the first
        // 256 bytes are decrypted and the other 744 are appended unchanged. When the length is 0
        // or at least the payload size, the whole payload goes to doDecrypt.
        if (info.encryptPayloadLen > 0 && info.encryptPayloadLen < payload.length) {
            byte[] enc = slice(payload, 0, info.encryptPayloadLen);
            byte[] extra = slice(payload, info.encryptPayloadLen, payload.length - info.encryptPayloadLen);
            byte[] dec = doDecrypt(enc, aesKey, info);
            if (dec == null) return null;
            byte[] result = new byte[dec.length + extra.length];
            System.arraycopy(dec, 0, result, 0, dec.length);
            System.arraycopy(extra, 0, result, dec.length, extra.length);
            return result;
        }
        return doDecrypt(payload, aesKey, info);
    }

    private static void decryptToFile(InputStream in, File dest, byte[] aesKey, HeaderInfo info,
                                       long totalBodyLen) throws Exception {
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            // Level 1 (no encryption) streams the body through unchanged before any length or
            // padding check.
            if (info.securityLevel == 1) { copy(in, fos); return; }
            // readN takes exactly encryptPayloadLen bytes, which are decrypted in memory; copy
            // then writes the rest of the stream as plain bytes.
            if (info.encryptPayloadLen > 0 && (totalBodyLen < 0 || info.encryptPayloadLen < totalBodyLen)) {
                byte[] enc = readN(in, info.encryptPayloadLen);
                byte[] dec = doDecrypt(enc, aesKey, info);
                if (dec != null) fos.write(dec);
                copy(in, fos);
            } else if (info.securityLevel == LEVEL_GCM && info.gcmWithPadding != 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[BUF_SIZE];
                int n;
                while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
                byte[] dec = doDecrypt(bos.toByteArray(), aesKey, info);
                if (dec != null) fos.write(dec);
            } else {
                // Closing the CipherOutputStream runs doFinal, which for CBC removes the PKCS5
                // padding and for GCM verifies the 128-bit tag.
                Cipher c = buildCipher(info.securityLevel, aesKey, info.iv);
                try (CipherOutputStream cos = new CipherOutputStream(fos, c)) {
                    byte[] buf = new byte[BUF_SIZE];
                    int n;
                    while ((n = in.read(buf)) != -1) cos.write(buf, 0, n);
                }
            }
        }
    }

    private static byte[] doDecrypt(byte[] enc, byte[] aesKey, HeaderInfo info) throws Exception {
        switch (info.securityLevel) {
            case LEVEL_NONE:
                return enc;
            case LEVEL_CHACHA20: {
                // ChaCha20 takes a 12-byte nonce, so only the first 12 of the 16 IV bytes are
                // used.
                byte[] nonce = slice(info.iv, 0, CHACHA20_NONCE_LEN);
                Cipher c = Cipher.getInstance("ChaCha20");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "ChaCha20"), new IvParameterSpec(nonce));
                return c.doFinal(enc);
            }
            case LEVEL_CBC: {
                Cipher c = Cipher.getInstance(CBC_TRANSFORM);
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(info.iv));
                return c.doFinal(enc);
            }
            case LEVEL_GCM: {
                Cipher c = Cipher.getInstance(GCM_TRANSFORM);
                // With a 128-bit tag, the last 16 bytes of enc are the tag, and doFinal throws if
                // the tag does not match.
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(GCM_TAG_BITS, info.iv));
                byte[] dec = c.doFinal(enc);
                if (info.gcmWithPadding != 0) dec = stripPadding(dec);
                return dec;
            }
            default:
                throw new IllegalArgumentException("unsupported securityLevel=" + info.securityLevel);
        }
    }

    // ==================================== Header ====================================

    private static final int VERSION_V1       = 1;
    private static final int VERSION_V2       = 2;
    private static final int VERSION_V3       = 3;
    private static final int VERSION_IPC      = 0xABCDEF00;
    private static final int IV_LEN           = 16;         // IV is 16 bytes
    private static final int CHACHA20_NONCE_LEN = 12;     // ChaCha20 only uses the first 12 bytes

    private static HeaderInfo parseHeader(byte[] header, int version) {
        HeaderInfo info = new HeaderInfo();
        info.version = version;
        info.headerSize = headerSize(version);
        // The IV sits at bytes 4..19 in both the IPC header and the 64-byte headers.
        info.iv = slice(header, 4, IV_LEN);

        switch (version) {
            case VERSION_IPC:
                info.securityLevel = LEVEL_CBC; // IPC format is always AES-CBC
                break;
            case VERSION_V1:
                info.securityLevel = LEVEL_CBC;
                break;
            case VERSION_V2:
                // v2 keeps the level in one unsigned byte at offset 24, the same byte
                // KmEncryptUtils writes.
                info.securityLevel = header[24] & 0xFF;
                break;
            case VERSION_V3:
                info.securityLevel = header[24] & 0xFF;
                // v3 adds a little-endian encrypted length at bytes 25..28 and a padding flag at
                // byte 39.
                info.encryptPayloadLen = leInt(header, 25);
                info.gcmWithPadding = header[39] & 0xFF;
                break;
            default:
                // Unknown versions are read like v2, with a 64-byte header.
                info.securityLevel = header[24] & 0xFF;
                break;
        }

        // Out-of-range levels fall back to CBC: a header byte of 0 or 9 is decrypted as AES-CBC.
        if (info.securityLevel < LEVEL_NONE || info.securityLevel > LEVEL_GCM) info.securityLevel = LEVEL_CBC;
        // A negative length from the header becomes 0, which means the whole body is decrypted.
        if (info.encryptPayloadLen < 0) info.encryptPayloadLen = 0;
        return info;
    }

    private static HeaderInfo readHeader(InputStream in) throws Exception {
        // The header length depends on the version, so 4 bytes are read first and the rest after;
        // the stream is then left at the first body byte, which decryptToFile relies on.
        byte[] fourBytes = readN(in, 4);
        int version = leInt(fourBytes, 0);
        int hSize = headerSize(version);
        byte[] header = new byte[hSize];
        System.arraycopy(fourBytes, 0, header, 0, 4);
        // For IPC this reads 26 more bytes; for all other versions it reads 60.
        if (hSize > 4) {
            byte[] rest = readN(in, hSize - 4);
            System.arraycopy(rest, 0, header, 4, rest.length);
        }
        return parseHeader(header, version);
    }

    private static int headerSize(int version) {
        return version == VERSION_IPC ? 30 : 64;
    }

    private static int leInt(byte[] b, int off) {
        // wrap with an offset makes getInt start at off, so the bytes 01 00 00 00 give 1.
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    // ==================================== IO Utilities ====================================

    private static final int BUF_SIZE = 8192;

    /**
     * Applies the same key and IV handling as doDecrypt but returns the Cipher for streaming; its
     * only caller handles level 1 before reaching it, and that level would throw here.
     */
    private static Cipher buildCipher(int level, byte[] key, byte[] iv) throws Exception {
        switch (level) {
            case LEVEL_CHACHA20: {
                byte[] nonce = slice(iv, 0, CHACHA20_NONCE_LEN);
                Cipher c = Cipher.getInstance("ChaCha20");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ChaCha20"),
                        new IvParameterSpec(nonce));
                return c;
            }
            case LEVEL_CBC: {
                Cipher c = Cipher.getInstance(CBC_TRANSFORM);
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return c;
            }
            case LEVEL_GCM: {
                Cipher c = Cipher.getInstance(GCM_TRANSFORM);
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                        new GCMParameterSpec(GCM_TAG_BITS, iv));
                return c;
            }
            default:
                throw new IllegalArgumentException("unsupported level=" + level);
        }
    }

    private static void copy(InputStream in, FileOutputStream fos) throws Exception {
        byte[] buf = new byte[BUF_SIZE];
        int n;
        while ((n = in.read(buf)) != -1) fos.write(buf, 0, n);
    }

    /**
     * InputStream.read may return fewer bytes than requested, so this loops until n bytes arrive
     * and throws on an early end of stream.
     */
    private static byte[] readN(InputStream in, int n) throws Exception {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r == -1) throw new IllegalArgumentException("EOF: need " + n + ", got " + off);
            off += r;
        }
        return buf;
    }

    private static void ensureDir(File f) {
        File p = f.getParentFile();
        if (p != null && !p.exists()) p.mkdirs();
    }

    private static byte[] slice(byte[] src, int off, int len) {
        byte[] copy = new byte[len];
        System.arraycopy(src, off, copy, 0, len);
        return copy;
    }

    private static byte[] stripPadding(byte[] data) {
        if (data == null || data.length == 0) return data;
        // Removes PKCS#7-style padding: a tail of 03 03 03 drops 3 bytes. If the last byte is
        // outside 1..16 or the tail bytes are not all equal, the data is returned as is.
        int padLen = data[data.length - 1] & 0xFF;
        if (padLen < 1 || padLen > 16 || padLen > data.length) return data;
        for (int i = data.length - padLen; i < data.length; i++) {
            if ((data[i] & 0xFF) != padLen) return data;
        }
        return slice(data, 0, data.length - padLen);
    }

    private static String hex(byte[] b, int max) {
        if (b == null) return "null";
        int len = Math.min(b.length, max);
        StringBuilder sb = new StringBuilder(len * 2);
        // Prints at most max bytes: a 16-byte IV with max 4 gives 8 hex digits followed by "..".
        for (int i = 0; i < len; i++) sb.append(String.format("%02x", b[i] & 0xFF));
        if (len < b.length) sb.append("..");
        return sb.toString();
    }
}

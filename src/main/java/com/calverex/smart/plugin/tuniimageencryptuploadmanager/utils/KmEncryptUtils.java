/*
 * Writes encrypted files in the version-2 layout that KmDecryptUtils reads: a plaintext 64-byte
 * header with a fresh random IV and the security level at offset 24, followed by the body
 * encrypted with AES-CBC or AES-GCM. encryptFile first normalises the requested level and builds
 * the Cipher. It then writes the header straight to the output, and only after that wraps the
 * output in a CipherOutputStream for the body. readHeaderSecurityLevel reads back the level byte
 * from such a file.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import com.calverex.smart.android.common.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加密工具, 写入 version=2 格式, 支持 AES-CBC / AES-GCM。
 */
public final class KmEncryptUtils {

    private static final String TAG = "KmEncryptUtils";
    private static final String LEVEL_TRACE_TAG = "LEVEL_TRACE";
    private static final String ALGORITHM = "AES";
    private static final String CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String GCM_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int LEVEL_CBC = 3;
    private static final int LEVEL_GCM = 4;
    private static final int GCM_TAG_BITS = 128;
    private static final int CBC_IV_LENGTH = 16;
    private static final int BUFFER_SIZE = 8192;

    /**
     * 加密文件 (写入 destPath, 默认 CBC).
     *
     * @param aesKey       AES 密钥
     * @param originalFile 原始明文文件
     * @param destPath     目标加密文件路径
     * @return 加密后的文件, 失败返回 null
     */
    public static File encryptFile(byte[] aesKey, File originalFile, String destPath) {
        // Delegates with level 3, so the default output is AES-CBC.
        return encryptFile(aesKey, originalFile, destPath, LEVEL_CBC);
    }

    /**
     * 加密文件 (写入 destPath, 指定算法).
     *
     * @param aesKey       AES 密钥
     * @param originalFile 原始明文文件
     * @param destPath     目标加密文件路径
     * @param securityLevel 安全等级: 3=CBC, 4=GCM（不认识的值降级为 CBC）
     * @return 加密后的文件, 失败返回 null
     */
    public static File encryptFile(byte[] aesKey, File originalFile, String destPath, int securityLevel) {
        if (aesKey == null || originalFile == null || !originalFile.exists()) {
            return null;
        }
        // Missing parent directories are created before the output stream opens, because
        // FileOutputStream fails when the parent directory does not exist.
        File outFile = new File(destPath);
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileInputStream fis = new FileInputStream(originalFile);
             FileOutputStream fos = new FileOutputStream(outFile)) {

            byte[] iv = generateIv();
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, ALGORITHM);
            // CBC / GCM 都使用完整的 16 字节 IV
            int normalizedLevel = normalizeSecurityLevel(securityLevel);
            L.i(LEVEL_TRACE_TAG, "[KmEncryptUtils] encryptFile level route, rawLevel=" + securityLevel
                    + ", normalizedLevel=" + normalizedLevel
                    + ", file=" + originalFile.getName());
            Cipher cipher = buildCipher(normalizedLevel, keySpec, iv);

            // ── 写入文件头 (64 字节) ──
            // [0-3]   version       = 2 (小端)
            // [4-19]  iv            = 16 字节
            // [20-23] reserved      = 0
            // [24]    securityLevel = 3(CBC) 或 4(GCM)
            // [25-63] reserved      = 0
            fos.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(2).array());  // version
            // 4 + 16 + 4 + 1 + 39 bytes make the 64-byte header that KmDecryptUtils.headerSize
            // expects for version 2, with the level byte landing at offset 24.
            fos.write(iv);                                                              // iv
            fos.write(new byte[4]);                                                     // reserved
            fos.write((byte) normalizedLevel);                                          // securityLevel
            fos.write(new byte[39]);                                                    // 剩余 header
            // The header goes to fos directly, before the cipher stream wraps it, so it is stored
            // unencrypted.
            fos.flush();

            // Closing the CipherOutputStream runs doFinal, which adds the last CBC padding block
            // or the 16-byte GCM tag; without that close the file would lack its final bytes.
            try (CipherOutputStream cos = new CipherOutputStream(fos, cipher)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    cos.write(buffer, 0, bytesRead);
                }
            }
            return outFile;
        } catch (Exception e) {
            L.e(TAG, "encryptFile failed", e);
            // On any exception the partly written outFile is passed to FileUtils.delFile and null
            // is returned.
            FileUtils.delFile(outFile);
            return null;
        }
    }

    private KmEncryptUtils() {
    }

    private static Cipher buildCipher(
            int securityLevel,
            SecretKeySpec keySpec,
            byte[] iv
    ) throws Exception {
        Cipher cipher;
        if (securityLevel == LEVEL_GCM) {
            cipher = Cipher.getInstance(GCM_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(GCM_TAG_BITS, iv));
        } else {
            cipher = Cipher.getInstance(CBC_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        }
        return cipher;
    }

    private static byte[] generateIv() {
        byte[] iv = new byte[CBC_IV_LENGTH];
        // Each call draws new bytes from SecureRandom, so every encrypted file gets its own IV.
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    private static int normalizeSecurityLevel(int securityLevel) {
        // Every value other than 4 becomes 3; for example, level 2 (ChaCha20 in KmDecryptUtils) is
        // written as CBC.
        if (securityLevel == LEVEL_GCM) {
            return LEVEL_GCM;
        }
        return LEVEL_CBC;
    }

    /**
     * 读取加密文件头中的 securityLevel（offset=24）。
     *
     * @return 3=CBC, 4=GCM；文件无效/读取失败返回 -1
     */
    public static int readHeaderSecurityLevel(File encFile) {
        if (encFile == null || !encFile.exists()) {
            return -1;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(encFile);
            // skip can return fewer than 24, and that case is treated as an unreadable header.
            long skipped = fis.skip(24);
            if (skipped != 24) {
                // 如果无法确定 header 起始位置，则认为无法可靠读取 securityLevel
                return -1;
            }
            // Returns the raw unsigned byte at offset 24 without checking that it is 3 or 4, or -1
            // when the file ends at that offset.
            return fis.read();
        } catch (Exception e) {
            L.e(LEVEL_TRACE_TAG, "[KmEncryptUtils] readHeaderSecurityLevel failed", e);
            return -1;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Encrypts files with AES into a container with a 64-byte header and decrypts them back, picking
 * CBC with PKCS5 padding or GCM from a security level that is stored in that header. encryptFile
 * gets a fresh IV from getIv, and normalizeSecurityLevel maps any level other than 4 to 3.
 * initAESCipher then builds the cipher, and the header and ciphertext are streamed to the
 * destination. decryptFile reads the same header fields in the same order, rebuilds the cipher
 * from the stored IV and level, and passes the remaining bytes through update and doFinal.
 * readHeaderSecurityLevel reads the level byte without decrypting anything.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import com.calverex.smart.android.common.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static final String DEFAULT_ALGORITHM = "AES";
    private static final String DEFAULT_CBC_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String DEFAULT_GCM_ALGORITHM = "AES/GCM/NoPadding";
    private static final String LEVEL_TRACE_TAG = "LEVEL_TRACE";
    private static final int CBC_IV_LENGTH = 16;
    /**
     * Tag length in bytes; initAESCipher multiplies it by 8 because GCMParameterSpec takes the tag
     * length in bits (128).
     */
    private static final int GCM_TAG_LENGTH = 16;
    private static final int LEVEL_CBC = 3;
    private static final int LEVEL_GCM = 4;

    /**
     * Level 3 normalizes to CBC, so this overload always writes CBC output.
     */
    public static File encryptFile(byte[] secret_key, File file, String destPath) {
        return encryptFile(secret_key, file, destPath, 3);
    }

    public static File encryptFile(byte[] secret_key, File file, String destPath, int securityLevel) {
        File destFile;
        try {
            // new File throws NullPointerException for a null destPath, which is the case that
            // returns null here.
            destFile = new File(destPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean completed = true;
        try {
            // A missing or non-regular source returns destFile without creating or writing it, and
            // completed stays true.
            if (!file.exists() || !file.isFile()) {
                return destFile;
            }
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            // The old file is deleted and recreated because the output stream below opens in
            // append mode, which would otherwise write after any earlier contents.
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(destFile, true);
            byte[] iv = getIv();
            int normalizedSecurityLevel = normalizeSecurityLevel(securityLevel);
            L.i(LEVEL_TRACE_TAG, "[EncryptUtils] encryptFile level route, rawLevel=" + securityLevel
                    + ", normalizedLevel=" + normalizedSecurityLevel
                    + ", file=" + file.getName());
            // Opmode 1 is Cipher.ENCRYPT_MODE; the stream encrypts as it is read, so plaintext
            // never reaches the output.
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, initAESCipher(iv, secret_key, 1, normalizedSecurityLevel));
            byte[] buffer = new byte[1024];
            // 64-byte header: version (4, little endian), iv (16), reserved (4), security level (1), padding (39)
            byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(2)
                    .array();
            fileOutputStream.write(bytes);
            fileOutputStream.write(iv);
            fileOutputStream.write(new byte[4]);
            // write(int) keeps only the low 8 bits, which is enough for the normalized values 3
            // and 4.
            fileOutputStream.write((byte) normalizedSecurityLevel);
            fileOutputStream.write(new byte[39]);
            fileOutputStream.flush();
            // Padding or the GCM tag comes out only when the source hits end of stream. For
            // example, 1000 plaintext bytes give 1008 CBC bytes (the next multiple of 16) or 1016
            // GCM bytes, so the file is 1072 or 1080 bytes including the header.
            while (true) {
                int read = cipherInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                fileOutputStream.flush();
            }
            cipherInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            completed = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close counts as a failure, so the finally block below deletes the
                    // output.
                    completed = false;
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!completed && destFile.exists()) {
                destFile.delete();
            }
        }
        // Returns null after any failure, when the partial destination has already been removed.
        return completed ? destFile : null;
    }

    /**
     * The stream must be positioned at the start of the header, and it is closed here in every
     * case. The returned File is the same on success and failure, but on failure it has been
     * deleted, so callers need to check that it exists.
     */
    public static File decryptFile(byte[] secret_key, InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        boolean completed = false;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // A short read throws, so the version bytes must be present, but their value is
            // discarded.
            if (inputStream.read(new byte[4]) != 4) {
                throw new IOException("version length error");
            }
            byte[] iv = new byte[16];
            if (inputStream.read(iv) != 16) {
                throw new IOException("iv length error");
            }
            // Skips the 4 reserved bytes that sit between the IV and the level byte.
            inputStream.skip(4);
            int read = inputStream.read();
            if (read < 0) {
                throw new IOException("securityLevel read error");
            }
            // A header byte of 4 selects GCM and any other value selects CBC, matching how
            // encryptFile wrote it.
            int normalizedSecurityLevel = normalizeSecurityLevel(read);
            L.i(LEVEL_TRACE_TAG, "[EncryptUtils] decryptFile level route, headerLevel=" + read
                    + ", normalizedLevel=" + normalizedSecurityLevel
                    + ", destFile=" + file.getName());
            // After the 39 padding bytes the stream is at offset 64, the first ciphertext byte.
            inputStream.skip(39);
            // Opmode 2 is Cipher.DECRYPT_MODE; the IV read from the header has to match the one
            // used for encryption.
            Cipher cipher = initAESCipher(iv, secret_key, 2, normalizedSecurityLevel);
            if (cipher == null) {
                throw new IOException("cipher init error");
            }
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(buffer);
                if (readCount < 0) {
                    break;
                }
                // update may return null or an empty array when the cipher has no output ready
                // yet, which is why the result is checked before writing.
                byte[] output = cipher.update(buffer, 0, readCount);
                if (output != null) {
                    fileOutputStream.write(output);
                }
            }
            // doFinal removes the CBC padding or verifies the GCM tag. A wrong key or altered data
            // throws here, leaving completed false so the partial plaintext is deleted.
            byte[] finalOutput = cipher.doFinal();
            if (finalOutput != null) {
                fileOutputStream.write(finalOutput);
            }
            fileOutputStream.flush();
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    completed = false;
                }
            }
            if (!completed && file.exists()) {
                file.delete();
            }
        }
        return file;
    }

    /**
     * Builds 16 ASCII characters. For each one, nextInt(3) picks a digit '0'..'9', an uppercase
     * 'A'..'Y' (65 plus 0..24), or a lowercase 'a'..'y' (97 plus 0..24). Each character encodes to
     * one byte under an ASCII-compatible default charset, which gives the 16 bytes the header and
     * CBC need.
     */
    public static byte[] getIv() {
        StringBuilder builder = new StringBuilder();
        Random secureRandom = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            int nextInt = secureRandom.nextInt(3);
            if (nextInt != 0) {
                if (nextInt != 1) {
                    if (nextInt == 2) {
                        builder.append((char) (secureRandom.nextInt(25) + 97));
                    }
                } else {
                    builder.append((char) (secureRandom.nextInt(25) + 65));
                }
            } else {
                builder.append(secureRandom.nextInt(10));
            }
        }
        return builder.toString().getBytes();
    }

    /**
     * Returns null on any of the caught exceptions, for example when the key is not 16, 24 or 32
     * bytes long. Only level 4 builds GCM, which uses the whole IV as its nonce.
     */
    private static Cipher initAESCipher(byte[] iv, byte[] secret_key, int opmode, int securityLevel) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret_key, DEFAULT_ALGORITHM);
            if (securityLevel == 4) {
                GCMParameterSpec gCMParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
                Cipher instance = Cipher.getInstance(DEFAULT_GCM_ALGORITHM);
                instance.init(opmode, secretKeySpec, gCMParameterSpec);
                return instance;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher instance2 = Cipher.getInstance(DEFAULT_CBC_ALGORITHM);
            instance2.init(opmode, secretKeySpec, ivParameterSpec);
            return instance2;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
            return null;
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
            return null;
        } catch (InvalidAlgorithmParameterException e4) {
            e4.printStackTrace();
            return null;
        }
    }

    /**
     * For example, 0, 3 or 5 become 3, and only 4 stays 4.
     */
    private static int normalizeSecurityLevel(int securityLevel) {
        return securityLevel == LEVEL_GCM ? LEVEL_GCM : LEVEL_CBC;
    }

    /**
     * For the bytes 0x0A and -1 the result is "[0A,FF,]": Formatter prints a negative Byte as
     * unsigned, and every value is followed by a comma.
     */
    public static String printByteArrayAsHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (byte b : bytes) {
            builder.append(String.format("%02X,", Byte.valueOf(b)));
        }
        return builder.append("]").toString().trim();
    }

    /**
     * Returns the raw level byte (0 to 255) without normalizing it, or -1 for a null or missing
     * file, a short skip, end of file, or any exception.
     */
    public static int readHeaderSecurityLevel(File file) {
        if (file == null || !file.exists()) {
            return -1;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // security level byte follows version (4), iv (16) and reserved (4) bytes
            long skipped = fileInputStream.skip(24L);
            if (skipped != 24L) {
                return -1;
            }
            return fileInputStream.read();
        } catch (Exception e) {
            L.e(LEVEL_TRACE_TAG, "[EncryptUtils] readHeaderSecurityLevel failed", e);
            return -1;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

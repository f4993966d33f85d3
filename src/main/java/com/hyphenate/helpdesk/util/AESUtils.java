/*
 * Encrypts and decrypts strings with AES under a built-in key, carrying the ciphertext either as
 * single-line Base64 or as uppercase hex. The one-argument aesEncrypt and aesDecrypt wrap the
 * keyed versions, catching any exception and returning an empty string instead. The keyed pair
 * chains text to bytes, then an AES/ECB/PKCS5Padding cipher, then Base64, and back again.
 * encryptAESCBC uses CBC with the IV constant instead and returns hex through parseByte2HexStr,
 * which parseHexStr2Byte reverses.
 */
package com.hyphenate.helpdesk.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AESUtils {
    /**
     * 加密算法AES
     */
    private static final String ALGORITHM_AES = "AES";
    /**
     * 算法/模式/补码方式
     */
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";
    /**
     * 编码utf-8
     */
    private static final String ENCODING = "utf-8";
    private static final String IV = "AES_IV_PLACEHOLDER";

    private static final String KEY = "AES_KEY_PLACEHOLDER_0000";

    /**
     * Returns "" only when decryption throws; a null or empty input still yields null, because the
     * keyed overload returns null there without throwing.
     */
    public static String aesDecrypt(String encryptStr) {
        try {
            return aesDecrypt(encryptStr, KEY);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ppppppppppp","error = "+e.getMessage());
        }
        return "";
    }

    public static String aesEncrypt(String password) {
        try{
            return aesEncrypt(password,KEY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 加密
     *
     * @param password
     *            加密的字符串
     * @param key
     *            秘钥
     * @return 加密后字符串
     * @throws Exception
     */
    public static String aesEncrypt(String password, String key)
            throws Exception {
        // Example: a 5-byte password is padded to one 16-byte block, which Base64 turns into 24
        // characters.
        return base64Encode(aesEncryptToBytes(password, key));
    }

    /**
     * 解密
     *
     * @param base64
     *            解密的字符串
     * @param key
     *            秘钥
     * @return 解密后字符串
     * @throws Exception
     */
    public static String aesDecrypt(String base64, String key) throws Exception {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        return aesDecryptByBytes(base64Decode(base64), key);
    }

    /**
     * @param contentBytes
     *            经过 base64 解码后的字符串
     * @param key
     *            秘钥
     * @return 解密后字符串
     * @throws Exception
     */
    public static String aesDecryptByBytes(byte[] contentBytes, String key)
            throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The key string's bytes come from the platform default charset and are used as is;
        // Cipher.init throws unless they form a valid AES key length (16, 24 or 32 bytes). The
        // plaintext is also rebuilt with the default charset.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM_AES);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] result = cipher.doFinal(contentBytes);
        return new String(result);
    }

    /**
     * 加密
     *
     * @param password
     *            加密的字符串
     * @param key
     *            秘钥
     * @return 加密后字节数组
     * @throws Exception
     */
    public static byte[] aesEncryptToBytes(String password, String key)
            throws Exception {
        // 实例化
        KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM_AES);

        // 设置密钥长度
        kgen.init(128);

        // 返回实现指定转换的 Cipher 对象
        //使用ECB模式时，需注意IV无效
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM_AES);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        // 按单部分操作加密或解密数据，或者包装密钥/解包封装密钥
        return cipher.doFinal(password.getBytes(ENCODING));
    }

    /**
     * base64 解码
     *
     * @param base64
     *            需要解码的字符串
     * @return 解码后 byte[]
     * @throws Exception
     */
    public static byte[] base64Decode(String base64) throws Exception {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // NO_WRAP matches the single-line output of base64Encode; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * @param bytes
     *            需要加密的 byte[]
     * @return base64 加密后字符串
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    public static String binary(byte[] bytes, int radix) {
        // Signum 1 reads the bytes as an unsigned magnitude, so {0xFF} gives "ff" in radix 16;
        // leading zero bytes vanish, e.g. {0x00, 0x01} gives "1".
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }

    public static String encryptAESCBC(String text) throws Exception {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");
        // The IV below takes the first getBlockSize() bytes (16 for AES) of the IV constant, so
        // that constant must be at least that long; init mode 1 is Cipher.ENCRYPT_MODE.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        //初始化向量，无加密级别的限制，该参数只在 CBC 模式中有效
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes(), 0, cipher.getBlockSize());

        //设置加密模式为加密模式
        cipher.init(1, key, iv);

        //获取加密内容的byte数组
        byte[] pByte = text.getBytes(ENCODING);
        //执行加密
        byte[] cByte = cipher.doFinal(pByte);

        //加密内容转为十六进制字符串
        return parseByte2HexStr(cByte);
    }
    //将二进制转换成16进制
    public static String parseByte2HexStr(byte buf[]) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {

            // Masking with 0xFF maps the signed byte to 0–255, so -1 becomes "ff" rather than
            // "ffffffff"; single digits get a leading zero so each byte is always two characters.
            String hex = Integer.toHexString(buf[i] & 0xFF);

            if (hex.length() == 1) {

                hex = '0' + hex;

            }

            sb.append(hex.toUpperCase());

        }

        return sb.toString();

    }
    //将16进制转换为二进制
    public static byte[] parseHexStr2Byte(String hexStr) {

        // An empty string yields null rather than an empty array; a null string throws
        // NullPointerException here.
        if (hexStr.length() < 1)

            return null;

        // Each pair of hex digits becomes one byte and an odd trailing digit is ignored, e.g.
        // "A1F" yields {0xA1}; non-hex characters make Integer.parseInt throw
        // NumberFormatException.
        byte[] result = new byte[hexStr.length()/2];

        for (int i = 0;i< hexStr.length()/2; i++) {

            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);

            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);

            // high*16+low lies in 0–255 and the cast wraps values above 127 to negatives, e.g.
            // "FF" gives -1.
            result[i] = (byte) (high * 16 + low);

        }

        return result;

    }
}

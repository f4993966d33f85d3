/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, under a key built from the salt and
 * an IV built from a literal, returning standard Base64 text; any failure is logged and yields an
 * empty string.
 */
package com.base.valvodex.utils;

import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    /**
     * 字符串盐值加密
     * @param salt 盐值
     * @param data 数据
     */
    public static String encrypt(String salt, String data){
        byte[] bytesEncrypted=null;
        Logger.d("DesUtils encrypt data="+data);
        try {
            Key key = generateKey(salt);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            //偏移
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, key,iv);
            // PKCS5 pads to whole 8-byte blocks, so 5 UTF-8 bytes become 8 cipher bytes and 12
            // Base64 characters, while exactly 8 bytes grow to 16 and 24.
            bytesEncrypted = cipher.doFinal(data.getBytes("utf-8"));
            String s = new String(Base64.getEncoder().encode(bytesEncrypted));
            return s;
        } catch (Exception e) {
            Logger.d("e = "+e.getMessage());
        }
        return "";
    }

    /**
     * 根据字符串生成秘钥
     * @param salt salt可以生成相同的秘钥
     */
    public static Key generateKey(String salt) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
        // DESKeySpec reads the first 8 bytes of the salt, so salts that share them give the same
        // key, and fewer than 8 bytes throws InvalidKeyException, which encrypt turns into an
        // empty result.
        DESKeySpec keySpec = new DESKeySpec(salt.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(keySpec);
    }
}

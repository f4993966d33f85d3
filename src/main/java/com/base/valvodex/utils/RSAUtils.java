/*
 * RSA helpers with PKCS#1 v1.5 padding that take an X.509 public key as text. Both methods build
 * the key from Base64Utils.encodeToBytes(key). Encryption returns the ciphertext through
 * Base64Utils.encodeToString, and decryption reads its input through Base64Utils.encodeToBytes.
 */
package com.base.valvodex.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {
    /**
     * Every checked crypto failure is declared and passed to the caller, unlike in
     * encryptWithPublicKey.
     */
    public static String decryptWithPublicKey(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.encodeToBytes(key));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey publicKey = kf.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        byte[] bytes = Base64Utils.encodeToBytes(text);
        byte[] decBytes = cipher.doFinal(bytes);

        // Decodes with the platform default charset, matching getBytes() in encryptWithPublicKey.
        String de = new String(decBytes);
        return de;
    }

    public static String encryptWithPublicKey(String key, String text) {
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64Utils.encodeToBytes(key));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicK = keyFactory.generatePublic(x509KeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // PKCS#1 v1.5 limits one block to the key size in bytes minus 11, e.g. 245 bytes for a
            // 2048-bit key; longer text fails in doFinal.
            byte[] enBytes = cipher.doFinal(text.getBytes());

            return Base64Utils.encodeToString(enBytes);
        } catch (Throwable e) {
            // sneakyThrow rethrows the original Throwable unchanged, so checked exceptions escape
            // without a throws clause. The throw keyword only lets the compiler see that the block
            // ends.
            throw sneakyThrow(e);
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

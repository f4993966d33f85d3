/*
 * Computes the SHA-256 hash of a byte array with the standard MessageDigest. If the algorithm is
 * unavailable, it prints the stack trace and returns an empty array instead of the 32-byte digest.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.utils.sha;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {
    public static byte[] digest(byte[] data) {
        byte[] myMessageDigest = new byte[0];
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-256");
            crypt.update(data);
            myMessageDigest = crypt.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return myMessageDigest;
    }
}

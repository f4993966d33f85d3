/*
 * Computes a file's MD5 digest as a lowercase hex string by streaming the file through
 * MessageDigest, and returns an empty string for a null, missing or non-regular file.
 */
package com.base.intelligent.upgrade.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String computeMd5(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[8192];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks. Only the first len bytes are fed to the digest, because the
            // last read usually fills the buffer only partly.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] digests = digest.digest();
            for (byte b : digests) {
                // The mask turns a signed byte such as -1 into 255, so it prints ff and not
                // ffffffff. Padding turns a one-digit value such as a into 0a, so the 16 digest
                // bytes always give 32 characters.
                String shaHex = Integer.toHexString(b & 0xFF);
                if (shaHex.length() == 1) {
                    shaHex = "0" + shaHex;
                }
                sb.append(shaHex);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If an exception is caught before the hex loop, sb is still empty and an empty string is
        // returned.
        return sb.toString();
    }
}

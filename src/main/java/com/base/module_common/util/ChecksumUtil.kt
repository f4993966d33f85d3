/*
 * Checks files and byte arrays against a checksum that is RSA-decrypted with the user's public key
 * and compared, ignoring case, with the SHA-256 hex of the content. A null or empty checksum
 * passes, while a missing or unreadable file, or any exception during decryption or hashing,
 * fails.
 */
package com.base.module_common.util

import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.RSAUtils
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object ChecksumUtil {
    /**
     * 文件校验
     */
    fun verifyFile(file: File, checksum: String?): Boolean {
        if (checksum.isNullOrEmpty()) {
            return true
        }
        if (!file.exists() || !file.canRead()) {
            return false
        }
        try {
            val res = RSAUtils.decryptWithPublicKey(UserLoginData.getPublicKey(), checksum);
            // Case is ignored, so a lowercase decrypted digest still matches the uppercase hex
            // produced by toHexString.
            return res.equals(sha256File(file), true)
        } catch (e: Exception) {
            return false
        }
    }

    fun verifyData(data: ByteArray, checksum: String?): Boolean {
        if (checksum.isNullOrEmpty()) {
            return true
        }
        try {
            val res = RSAUtils.decryptWithPublicKey(UserLoginData.getPublicKey(), checksum);
            return res.equals(sha256(data), true)
        } catch (e: Exception) {
            return false
        }
    }

    fun sha256File(file: File): String {
        // Hashes in 4096-byte chunks so large files are never held in memory whole; use closes the
        // stream even on error.
        val buffer = ByteArray(4096)
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { fis ->
            var bytesRead: Int
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        return digest.digest().toHexString()
    }

    fun sha256(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(bytes, 0, bytes.size)
        return digest.digest().toHexString()
    }
}

package com.zenlanex.smart.gzlminiapp.core.utils

import android.util.Base64
import com.zenlanex.smart.gzlminiapp.core.bean.CheckInfo
import java.io.File
import java.io.FileInputStream
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale

/** MD5 names, and the check that a downloaded package is the one its info describes. */
object EncryptUtil {
    @JvmStatic
    fun toMd5(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format(Locale.ROOT, "%02x", it) }
    }

    @JvmStatic
    fun fileMd5(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n <= 0) break
                md.update(buffer, 0, n)
            }
        }
        return md.digest().joinToString("") { String.format(Locale.ROOT, "%02x", it) }
    }

    /**
     * The package is legal when its MD5 is the info's random number and, where the info carries a
     * signature and a public key, the signature of that number verifies with the key.
     */
    @JvmStatic
    fun isLegalBundle(miniAppId: String?, checkInfo: CheckInfo?, absFilePath: String?): Boolean {
        if (miniAppId.isNullOrEmpty() || checkInfo == null || absFilePath.isNullOrEmpty()) return false
        val file = File(absFilePath)
        if (!file.isFile) return false
        val expected = checkInfo.randomNumber ?: return false
        if (!fileMd5(file).equals(expected, ignoreCase = true)) return false
        val sign = checkInfo.sign
        val publicKey = checkInfo.publicKey
        if (sign.isNullOrEmpty() || publicKey.isNullOrEmpty()) return true
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                update(expected.toByteArray(Charsets.UTF_8))
                verify(Base64.decode(sign, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}

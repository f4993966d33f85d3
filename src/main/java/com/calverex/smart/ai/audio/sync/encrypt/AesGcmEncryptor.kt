/*
 * Encrypts and decrypts files with AES-GCM, using a 12-byte nonce and a 128-bit authentication
 * tag, and puts a 64-byte header in front of the ciphertext. Encryption validates the key and
 * nonce, writes the header through writeFileHeader and streams plaintext through a
 * CipherOutputStream with copyStream; the cipher appends the tag when that stream closes.
 * Decryption parses the header itself with readHeader, taking the nonce from the file instead of
 * the caller's argument. It then feeds the rest of the file through cipher.update and ends with
 * doFinal, which checks the tag. Results are reported only through the callback.
 */
package com.calverex.smart.ai.audio.sync.encrypt

import com.calverex.smart.sdk.api.IResultCallback

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM file encryptor.
 * File header layout:
 * - Version (4 bytes)
 * - Nonce (12 bytes)
 * - Zero bytes (4 bytes)
 * - Level (1 byte)
 * - Reserved (43 bytes)
 */
class AesGcmEncryptor : BaseAesEncryptor() {

    companion object {
        private const val KEY_LENGTH = 16
        private const val NONCE_LENGTH = 12
        private const val TAG_LENGTH = 16
        /**
         * GCMParameterSpec takes the tag length in bits, hence the byte-to-bit conversion.
         */
        private const val GCM_TAG_LENGTH = TAG_LENGTH * 8 // 128 bits
    }

    /**
     * Initialize encryption cipher
     */
    override fun initEncryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher {
        val gcmParameterSpec = GCMParameterSpec(GCM_TAG_LENGTH, ivNonce)
        val cipher = Cipher.getInstance(getCipherAlgorithm())
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmParameterSpec)
        return cipher
    }

    /**
     * Initialize decryption cipher
     */
    override fun initDecryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher {
        val gcmParameterSpec = GCMParameterSpec(GCM_TAG_LENGTH, ivNonce)
        val cipher = Cipher.getInstance(getCipherAlgorithm())
        // In decrypt mode the cipher treats the last 16 input bytes as the tag and verifies them
        // in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmParameterSpec)
        return cipher
    }

    /**
     * Decrypt file using streaming operations
     */
    override fun decryptFile(
        inputFile: File,
        outputFile: File,
        key: ByteArray,
        ivNonce: ByteArray?,
        callback: IResultCallback
    ) {
        try {
            validateKey(key)

            // Here the output file is opened before the header is read, so a bad header still
            // creates or truncates it.
            FileInputStream(inputFile).use { fis ->
                FileOutputStream(outputFile).use { fos ->
                    val (actualIv, _) = readHeader(fis)

                    val keySpec = SecretKeySpec(key, "AES")
                    val cipher = initDecryptCipher(keySpec, actualIv)

                    val buffer = ByteArray(8192)
                    var bytesRead: Int

                    while (fis.read(buffer).also { bytesRead = it } != -1) {
                        // update can return null when it has nothing to output yet, which is why
                        // the write is guarded with let.
                        val decryptedBytes = cipher.update(buffer, 0, bytesRead)
                        decryptedBytes?.let { fos.write(it) }
                    }

                    // doFinal checks the tag over all the ciphertext; a wrong key, altered bytes
                    // or a truncated file throws here and ends in onError. For a 1000-byte
                    // plaintext the encrypted file holds 64 + 1000 + 16 = 1080 bytes, so 1016
                    // bytes follow the header and 1000 come out.
                    val finalBytes = cipher.doFinal()
                    finalBytes?.let { fos.write(it) }
                }
            }
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError("-", "File decrypt failed: ${e.message}")
        }
    }

    /**
     * Encrypt file using streaming operations
     */
    override fun encryptFile(
        inputFile: File,
        outputFile: File,
        key: ByteArray,
        ivNonce: ByteArray,
        callback: IResultCallback
    ) {
        try {
            validateKey(key)
            validateIvNonce(ivNonce, getIvNonceLength())

            val keySpec = SecretKeySpec(key, "AES")
            val cipher = initEncryptCipher(keySpec, ivNonce)

            FileInputStream(inputFile).use { fis ->
                FileOutputStream(outputFile).use { fos ->

                    writeFileHeader(fos, ivNonce)

                    // Closing the CipherOutputStream calls doFinal, which writes the 16-byte tag
                    // after the ciphertext.
                    CipherOutputStream(fos, cipher).use { cos ->
                        copyStream(fis, cos)
                    }
                }
            }
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError("-", "File encrypt failed: ${e.message}")
        }
    }

    /**
     * Reads the 4 version bytes and checks them, then reads the nonce and skips the rest of the
     * header; the returned tag array is never filled.
     */
    private fun readHeader(fis: FileInputStream): Pair<ByteArray, ByteArray> {
        val versionBytes = ByteArray(4)
        fis.read(versionBytes)
        validateVersion(versionBytes)

        // Read nonce
        val iv = ByteArray(getIvNonceLength())
        fis.read(iv)

        // Tag buffer, returned empty
        val tag = ByteArray(TAG_LENGTH)

        // Skip the zero bytes, level and reserved data
        val remainingReserved = 4 + 1 + getReserveSize()
        // 4 zero bytes + 1 level byte + 43 reserved bytes = 48 skipped, so 4 + 12 + 48 = 64 header
        // bytes, matching writeFileHeader.
        fis.skip(remainingReserved.toLong())

        return Pair(iv, tag)
    }

    override fun getCipherAlgorithm(): String {
        return "AES/GCM/NoPadding"
    }

    override fun getIvNonceLength(): Int {
        return NONCE_LENGTH
    }

    override fun shouldReadIvNonceFromFile(): Boolean {
        return true
    }

    override fun getVersion(): ByteArray {
        return byteArrayOf(2, 0, 0, 0)
    }

    override fun getLevel(): Byte {
        return 4
    }

    override fun getReserveSize(): Int {
        return 43
    }

    /**
     * Writes 4 + 12 + 4 + 1 + 43 = 64 bytes in the order readHeader expects, and flushes them
     * before the cipher stream starts writing to fos.
     */
    override fun writeFileHeader(fos: FileOutputStream, ivNonce: ByteArray) {
        fos.write(getVersion())
        fos.write(ivNonce)
        fos.write(ByteArray(4))
        fos.write(byteArrayOf(getLevel()))
        fos.write(ByteArray(getReserveSize()))
        fos.flush()
    }
}

/*
 * Encrypts and decrypts whole files with AES in CBC mode with PKCS5 padding, streaming the bytes
 * through cipher streams with a pooled buffer instead of loading the file into memory. Encryption
 * validates the key and the 16-byte IV, builds the cipher, writes the header ahead of the
 * ciphertext and then pumps plaintext through a CipherOutputStream. Decryption first reads the
 * header to obtain the IV and then pumps ciphertext through a CipherInputStream into the output
 * file. Both report their result only through the callback and turn any Exception into onError.
 */
package com.calverex.smart.ai.audio.sync.encrypt

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-CBC file encryptor.
 * The file header is written and read by the base class.
 */
class AesCbcEncryptor : BaseAesEncryptor() {

    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_AesCbcEncryptor"
        /**
         * CBC needs an IV exactly one AES block long, which is 16 bytes.
         */
        private const val NONCE_LENGTH = 16
    }

    /**
     * Initialize encryption cipher
     */
    override fun initEncryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher {
        val ivParameterSpec = IvParameterSpec(ivNonce)
        val cipher = Cipher.getInstance(getCipherAlgorithm())
        // Cipher.init rejects an IV of the wrong length, and that exception reaches the caller's
        // onError.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec)
        return cipher
    }

    /**
     * Initialize decryption cipher
     */
    override fun initDecryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher {
        val ivParameterSpec = IvParameterSpec(ivNonce)
        val cipher = Cipher.getInstance(getCipherAlgorithm())
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        return cipher
    }

    /**
     * Copy data stream
     */
    override fun copyStream(input: FileInputStream, output: CipherOutputStream) {
        val bufferSize = 8 * 1024
        // The pooled buffer is returned in the finally block so it goes back to the pool even when
        // a read or write throws.
        val buffer = ByteArrayPool.getInstance().obtainBuffer(bufferSize)
        var bytesRead: Int
        try {
            val time = System.currentTimeMillis()
            L.d(TAG, "start encrypt")
            // read returns -1 at end of stream and may return fewer bytes than the buffer holds,
            // so only bytesRead bytes are written; a 20000-byte file is copied as 8192, 8192 and
            // 3616 bytes.
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
            // The measured time covers only the loop; the padded final block is produced later,
            // when the CipherOutputStream is closed.
            L.d(TAG, "end encrypt  time cost: ${System.currentTimeMillis() - time}")
        } finally {
            ByteArrayPool.getInstance().returnBuf(buffer)
        }
    }

    /**
     * Copy data stream
     */
    override fun copyStream(input: CipherInputStream, output: FileOutputStream) {
        val bufferSize = 8 * 1024
        val buffer = ByteArrayPool.getInstance().obtainBuffer(bufferSize)
        var bytesRead: Int
        try {
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
        } finally {
            ByteArrayPool.getInstance().returnBuf(buffer)
        }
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

            // The header must be consumed from fis before the CipherInputStream wraps it, so that
            // the cipher sees only ciphertext.
            FileInputStream(inputFile).use { fis ->
                val actualIv = readFileHeader(fis, ivNonce)
                val keySpec = SecretKeySpec(key, "AES")
                val cipher = initDecryptCipher(keySpec, actualIv)

                // The output file is opened only after the header is read and the cipher is
                // initialised, so a failure in those steps leaves it untouched.
                FileOutputStream(outputFile).use { fos ->
                    CipherInputStream(fis, cipher).use { cis ->
                        copyStream(cis, fos)
                    }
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
            // Both checks run before any file is opened, so a bad key or IV never creates or
            // truncates the output file.
            validateKey(key)
            validateIvNonce(ivNonce, getIvNonceLength())

            val keySpec = SecretKeySpec(key, "AES")
            val cipher = initEncryptCipher(keySpec, ivNonce)

            FileInputStream(inputFile).use { fis ->
                FileOutputStream(outputFile).use { fos ->
                    writeFileHeader(fos, ivNonce)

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

    override fun getCipherAlgorithm(): String {
        return "AES/CBC/PKCS5Padding"
    }

    override fun getIvNonceLength(): Int {
        return NONCE_LENGTH
    }

    override fun shouldReadIvNonceFromFile(): Boolean {
        return false
    }

    override fun getVersion(): ByteArray {
        return byteArrayOf(1, 0, 0, 0)
    }

    override fun getLevel(): Byte {
        return 0x03
    }

    override fun getReserveSize(): Int {
        return 39
    }
}

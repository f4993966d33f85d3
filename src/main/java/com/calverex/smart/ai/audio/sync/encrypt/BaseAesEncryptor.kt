/*
 * Provides the shared AES file encryption logic: subclasses supply the cipher setup, version
 * bytes, level, IV length and reserve size. This base writes and parses a fixed header and moves
 * data through cipher streams in 8 KiB chunks. On encryption, writeFileHeader writes the version,
 * the IV, four zero bytes, the level byte and a zero-filled reserve, then the ciphertext follows.
 * On decryption, readFileHeader reads that layout in the same order, checks the version and
 * returns the IV to use, leaving the stream at the first ciphertext byte.
 */
package com.calverex.smart.ai.audio.sync.encrypt

import com.calverex.smart.sdk.api.IResultCallback

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

/**
 * @Description: AES加密实现基类
 *
 * 定义了文件加密/解密流程、格式头校验、缓冲流处理等通用逻辑。
 * 子类需实现具体的Cipher初始化和版本/标识区别。
 *
 * ```
 * 1. 算法说明：支持 AES-CBC 和 AES-GCM 两种模式。
 * 2. 格式规范：每个加密文件结构如下：
 * +--------+----------+----------+----------+----------------+----------------------+
 * | Version| IV/Nonce | Reserved | 感知等级 | 保留字段(占位)  | Encrypted Data        |
 * | 4B     | M bytes  | 4B       | 1B       | K bytes         | L bytes (变长)        |
 * +--------+----------+----------+----------+----------------+----------------------+
 *    - Version 字段标明加密格式和算法标识，用于兼容校验。
 *    - 保留字段目前全部补零。
 * ```
 */
abstract class BaseAesEncryptor {
    /**
     * 获取日志TAG
     */
    fun tag(): String = "AIBUDS_CLOUD_SYNC_${this::class.java.simpleName}"

    /**
     * Header field sizes shared by writer and reader; readFileHeader skips LENGTH_PLACEHOLDER_SIZE
     * + LEVEL_SIZE + reserve bytes, which must match the four zero bytes, level byte and reserve
     * that writeFileHeader emits.
     */
    companion object {
        const val BUFFER_SIZE = 8 * 1024
        const val VERSION_SIZE = 4 // 版本号长度（4字节）
        const val LEVEL_SIZE = 1 // 检测等级长度（1字节）
        const val LENGTH_PLACEHOLDER_SIZE = 4 // 数据长度占位（逻辑保留）
    }

    /**
     * 加密类型（用于区分不同算法），具体算法返回内容
     */
    abstract fun getCipherAlgorithm(): String
    //抽象方法，子类需实现，保留字段长度，文件头中额外的保留空间大小
    abstract fun getReserveSize(): Int

    /**
     * 版本号标识（4字节），具体算法返回内容
     */
    abstract fun getVersion(): ByteArray


    /**
     * 检测等级，具体算法返回内容
     */
    abstract fun getLevel(): Byte

    /**
     * IV/Nonce长度
     */
    abstract fun getIvNonceLength(): Int

    /**
     * Implementations report the outcome through the callback rather than a return value;
     * EncryptManager turns onSuccess or onError into a coroutine result.
     */
    abstract fun encryptFile(
        inputFile: File,
        outputFile: File,
        key: ByteArray,
        ivNonce: ByteArray,
        callback: IResultCallback
    )

    /**
     * ivNonce may be null, in which case readFileHeader only succeeds when the subclass reads the
     * IV from the file header.
     */
    abstract fun decryptFile(
        inputFile: File,
        outputFile: File,
        key: ByteArray,
        ivNonce: ByteArray?,
        callback: IResultCallback
    )

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    abstract fun initEncryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    abstract fun initDecryptCipher(keySpec: SecretKeySpec, ivNonce: ByteArray): Cipher

    /**
     * 是否从文件头读取IV/Nonce
     */
    abstract fun shouldReadIvNonceFromFile(): Boolean

    /**
     * Reads until end of stream in BUFFER_SIZE chunks and closes neither stream; the caller must
     * close the CipherOutputStream, because the cipher's final block is only written on close.
     */
    @Throws(IOException::class)
    open fun copyStream(input: FileInputStream, output: CipherOutputStream){
        val buffer = ByteArray(BUFFER_SIZE)
        var bytesRead: Int
        while ((input.read(buffer).also { bytesRead = it }) != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    /**
     * Decrypting counterpart: copies plaintext until the cipher stream returns -1, leaving both
     * streams open.
     */
    @Throws(IOException::class)
    open fun copyStream(
        input: CipherInputStream,
        output: FileOutputStream
    ) {
        val buffer = ByteArray(BUFFER_SIZE)
        var bytesRead: Int
        while ((input.read(buffer).also { bytesRead = it }) != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    /**
     * 校验密钥长度，必须16字节
     */
    open fun validateKey(key: ByteArray?) {
        // A null key fails the same way as a wrong length, so only 16-byte keys (AES-128) pass.
        if (key == null || key.size != 16)
            throw IllegalArgumentException("The key must be 16 bytes")
    }

    ///校验nonce
    open fun validateIvNonce(ivNonce: ByteArray?, expectedLength: Int) {
        if (ivNonce == null || ivNonce.size != expectedLength)
            throw IllegalArgumentException("nonce must be $expectedLength Byte")
    }

    /**
     * 写入加密文件头，包含版本号、IV/Nonce、保留字段
     */
    @Throws(IOException::class)
    open fun writeFileHeader(fos: FileOutputStream, ivNonce: ByteArray) {
        // The IV is written at its own length, but readFileHeader skips getIvNonceLength() bytes,
        // so the two must be equal or every later offset shifts.
        fos.write(getVersion())
        fos.write(ivNonce)
        fos.write(ByteArray(4)) // 保留字段（占位0）
        fos.write(byteArrayOf(getLevel())) // 检测等级，1字节
        fos.write(ByteArray(getReserveSize())) // 扩展保留字段，暂填0
        fos.flush()
    }

    /**
     * 校验版本号，确保加密文件类型正确
     */
    fun validateVersion(version: ByteArray) {
        val expected = getVersion()
        // Only the first version byte is compared, so files that differ in bytes 1 to 3 still
        // pass; the message indexes four bytes, so getVersion() must return at least four.
        if (version[0] != expected[0]) {
            throw IllegalArgumentException("Unsupported file version or format error, expected version${expected[0]}.${expected[1]}.${expected[2]}.${expected[3]}")
        }
    }

    /**
     * 读取并校验文件头部信息，兼容CBC/GCM场景
     */
    @Throws(IOException::class)
    fun readFileHeader(
        fis: FileInputStream,
        externalIvNonce: ByteArray?,
    ): ByteArray {
        var nonce = externalIvNonce
        // 版本校验
        val vbuf = ByteArray(VERSION_SIZE)
        fis.read(vbuf)
        validateVersion(vbuf)
        // IV/Nonce处理
        if (shouldReadIvNonceFromFile()) {
            nonce = ByteArray(getIvNonceLength())
            fis.read(nonce)
        } else if (nonce == null) {
            throw IllegalArgumentException("Decryption requires the provision of nonce")
        } else {
            // writeFileHeader stores the IV here as well; it is passed over, not read.
            fis.skip(getIvNonceLength().toLong())
        }
        // Example: with a reserve size of 8 this skips 8 + 4 + 1 = 13 bytes, so after a 4-byte
        // version and a 12-byte IV the ciphertext starts at offset 29.
        val offset = getReserveSize() + LENGTH_PLACEHOLDER_SIZE + LEVEL_SIZE
        fis.skip(offset.toLong())
        return nonce
    }
}

/*
 * Turns the callback-based encryptors and the key-fetch request into suspend functions. Each file
 * call builds an encryptor for the key's algorithm name, Base64-decodes the key (and IV where
 * used) from EncryptKey, and resumes its coroutine from the callback. Failures are reported in
 * three different ways: decryption returns false, encryption throws an exception, and key fetching
 * returns an empty list, so callers must handle each one separately.
 */
package com.calverex.smart.ai.audio.sync.encrypt

import android.util.Base64

import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.api.IResultCallback

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

object EncryptManager{
    val TAG: String = "AIBUDS_CLOUD_SYNC_EncryptManager"

    //解密文件
    suspend fun decryptFile(inputFilePath: String, outputFilePath: String, encryptKey: EncryptKey):Boolean {
        // EncryptorFactory.create and Base64.decode run inside the suspend block, so an
        // unsupported algorithm or malformed Base64 throws straight out of this call.
        return suspendCancellableCoroutine { continuation ->
            val encryptor: BaseAesEncryptor = EncryptorFactory.create(encryptKey.encryAlgo)
            // 密钥解析：该为base64编码
            val aesKey = Base64.decode(encryptKey.encryKey, Base64.DEFAULT)
            var iv: ByteArray? = null
            // For AES-GCM the IV stays null, so decryption only succeeds if that encryptor reads
            // the nonce from the file header; any other algorithm passes the decoded ivNonce.
            if (encryptKey.encryAlgo != "AES-GCM") {
                iv = Base64.decode(encryptKey.ivNonce, Base64.DEFAULT)
            }
            encryptor.decryptFile(File(inputFilePath), File(outputFilePath), aesKey, iv,
                object : IResultCallback{
                    // Errors are reduced to false; the code and message are not passed on.
                    override fun onError(code: String?, error: String?) {
                        continuation.resume(false)
                    }

                    override fun onSuccess() {
                        continuation.resume(true)
                    }
                })
        }
    }
    //加密文件
    suspend fun encryptFile(inputFilePath: String, outputFilePath: String, encryptKey: EncryptKey):Boolean {
        return suspendCancellableCoroutine { continuation ->
            val encryptor: BaseAesEncryptor = EncryptorFactory.create(encryptKey.encryAlgo)
            // 密钥解析：该为base64编码
            val aesKey = Base64.decode(encryptKey.encryKey, Base64.DEFAULT)
            // IV/Nonce，编码后为base64编码。base64解码后得到nonce
            val iv = Base64.decode(encryptKey.ivNonce, Base64.DEFAULT)
            encryptor.encryptFile(File(inputFilePath), File(outputFilePath), aesKey, iv,
                object : IResultCallback{
                    override fun onError(code: String?, error: String?) {
                        // Only the error text is kept; a null message yields an Exception with no
                        // message.
                        continuation.resumeWithException(Exception(error))
                    }

                    override fun onSuccess() {
                        continuation.resume(true)
                    }
                })
        }
    }

    /**
     * On success, bizResult is returned as delivered and may be null; on failure, an empty list is
     * returned, so null and empty reach the caller as different outcomes.
     */
    suspend fun getEncryptKey(recordIds: MutableList<String>): ArrayList<EncryptKey>? {
        return suspendCancellableCoroutine { continuation ->
            AudioSyncBusiness().getEncryptKey(recordIds,object : Business.ResultListener<ArrayList<EncryptKey>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<EncryptKey>?,
                    apiName: String?
                ) {
                    L.e(TAG, "getEncryptKey error: ${bizResponse?.errorMsg}")
                    continuation.resume(ArrayList())
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<EncryptKey>?,
                    apiName: String?
                ) {
                    continuation.resume(bizResult)
                }

            })
        }
    }
}

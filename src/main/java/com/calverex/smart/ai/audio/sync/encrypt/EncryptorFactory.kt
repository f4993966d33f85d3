/*
 * Maps the algorithm name from EncryptKey to a GCM or CBC encryptor; any other string throws
 * IllegalArgumentException.
 */
package com.calverex.smart.ai.audio.sync.encrypt

object EncryptorFactory {
    /**
     * 根据加密算法类型，构造对应的加密器
     *
     * @param encryAlgo 加密算法标识
     * @return AES加密实现的加密器实例
     */
    fun create(encryAlgo: String): BaseAesEncryptor {
        return when(encryAlgo){
            "AES-GCM" -> AesGcmEncryptor()//gcm加密实现
            "AES-128-CBC" -> AesCbcEncryptor()//cbc加密实现
            else -> throw IllegalArgumentException("not support: $encryAlgo")
        }
    }
}

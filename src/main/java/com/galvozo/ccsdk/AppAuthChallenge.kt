package com.galvozo.ccsdk

/**
 * APP挑战序列
 */
data class AppAuthChallenge(val data: ByteArray)

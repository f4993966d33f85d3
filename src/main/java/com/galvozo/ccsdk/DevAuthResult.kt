package com.galvozo.ccsdk

/**
 * Data class representing the result of an authentication operation.
 */
data class DevAuthResult(val data: ByteArray)

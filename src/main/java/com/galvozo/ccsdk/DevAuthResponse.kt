package com.galvozo.ccsdk

/**
 * Data class representing a response to an authentication challenge.
 */
data class DevAuthResponse(val data: ByteArray)

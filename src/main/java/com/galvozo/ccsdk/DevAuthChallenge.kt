/*
 * Holds the raw bytes of a device authentication challenge, unparsed.
 */
package com.galvozo.ccsdk

data class DevAuthChallenge(val data: ByteArray)

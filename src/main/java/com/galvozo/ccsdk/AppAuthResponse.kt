/*
 * Immutable wrapper holding the raw bytes of an app authentication response.
 */
package com.galvozo.ccsdk

data class AppAuthResponse(val data: ByteArray) {
}

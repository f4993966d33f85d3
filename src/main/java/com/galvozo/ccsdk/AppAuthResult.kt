/*
 * Holds the raw authentication bytes passed between AppAuthRequest and AppAuthMessage.
 */
package com.galvozo.ccsdk

data class AppAuthResult(
    val data: ByteArray
)

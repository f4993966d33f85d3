package com.galnevex.businesssdk

/**
 * Starts the message builders that the SDK's log and error texts are assembled in.
 */
object StringBuilderFactory {

    @JvmStatic
    fun create(prefix: String): StringBuilder = StringBuilder(prefix)

    @JvmStatic
    fun newBuilder(prefix: String): StringBuilder = StringBuilder(prefix)

    @JvmStatic
    fun buildString(prefix: String): StringBuilder = StringBuilder(prefix)
}

/*
 * Wraps hex helpers so null input is tolerated: null or empty hex gives null bytes, and null bytes
 * give an empty string.
 */
package com.base.module_common.util

import com.base.module_common.extension.hexStringToUtf8
import unnamed.hexToBytes

object ByteUtils {
    fun formatHex(hexString: String?): String {
        // String interpolation turns a null result from the decoder into the text "null".
        return "${hexString.hexStringToUtf8()}"
    }

    fun hexToBytes(str: String?): ByteArray? {
        if (str.isNullOrEmpty()) {
            return null
        }
        return str.hexToBytes()
    }

    fun bytesToHex(bytes: ByteArray?): String {
        return bytes?.toHexString() ?: ""
    }

    fun bytesToHexWithSpace(bytes: ByteArray?, hasSpace: Boolean = false): String {
        return bytes?.toHexString(hasSpace) ?: ""
    }


}

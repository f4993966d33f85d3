/*
 * Reads a 5-byte reply. Bytes 0 to 3 hold a little-endian, byte-masked block size, so 00 02 00 00
 * gives 512; byte 4 holds a permission code. Any other length, or an unknown code, gives null.
 */
package com.galvozo.ccsdk

internal class TransferSettingsResponseParser(payload: ByteArray) :
    PayloadCallable(payload) {
    override fun call(): TransferSettingsResponse? {
        if (payload.size != 5) return null

        val blockSize = (payload[0].toInt() and 0xFF) or (payload[1].toInt() and 0xFF).shl(8) or
                (payload[2].toInt() and 0xFF).shl(16) or (payload[3].toInt() and 0xFF).shl(24)
        val result = PermissionState.values().find {
            it.code == payload[4]
        }
        return if (result != null) TransferSettingsResponse(blockSize, result) else null
    }
}

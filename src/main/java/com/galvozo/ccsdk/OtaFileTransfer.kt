/*
 * Holds an OTA image together with its transfer position fields and a four-byte checksum computed
 * once, on construction.
 */
package com.galvozo.ccsdk

import com.galvozo.fota.data.api.OtaFileType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class OtaFileTransfer(val fileType: OtaFileType, val blockSize: Int, val otaData: ByteArray) {

    var offset: Int = 0
    var chunkSize: Int = 20
    var chunkIndex: Int = -1
    var bytesSent: Int = 0
    val dataLength: Int = otaData.size
    val checksum: ByteArray = computeChecksum(otaData)

    companion object {
        // Takes the first four MD5 digest bytes as they are. If MD5 is unavailable, it writes the
        // sum of all bytes, read unsigned, as a little-endian int, so bytes 1 and 2 give 03 00 00
        // 00.
        fun computeChecksum(data: ByteArray): ByteArray {
            val buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            val checksum = try {
                MessageDigest.getInstance("MD5").run {
                    update(data)
                    digest()
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            }
            if (checksum != null) {
                buffer.put(checksum, 0, 4)
            } else {
                var num = 0
                for (b in data) {
                    num += b.toInt() and 0xFF
                }
                buffer.putInt(num)
            }
            return buffer.array()
        }
    }
}

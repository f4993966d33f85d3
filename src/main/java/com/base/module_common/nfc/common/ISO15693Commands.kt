/*
 * Holds fixed byte command frames for NFC tag exchanges and hands them out through getters, along
 * with a hex header string and a timestamp command built at call time. Each ByteArray getter
 * returns its stored array itself rather than a copy, so bytes a caller writes into a returned
 * array show up for every later caller. getTimeStampCmd is the only member that computes anything:
 * it reads the clock, converts it to hex, puts a fixed prefix in front and has a checksum
 * appended.
 */
package com.base.module_common.nfc.common

import com.base.module_common.util.HeadPhoneCrcUtil
import com.base.module_common.util.TimeUtils
import com.orhanobut.logger.Logger

/**
 * ISO15693
 */
object ISO15693Commands {
    private val zeroPayloadCmd = byteArrayOf(
        0x02.toByte(),
        0xB3.toByte(),
        0x5A.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte()
    )



    /**
     * 读指令
     */
    private val readBlockCmd = byteArrayOf(
        0x02.toByte(),
        0xA1.toByte(),
        0x5A.toByte(),
        0x00.toByte(),
        0x61.toByte()
    )



    private val readDataCmd = byteArrayOf(
        0x02.toByte(),
        0xA1.toByte(),
        0x5A.toByte(),
        0x01.toByte(),
        0x00.toByte()
    )


    private val readStatusCmd = byteArrayOf(
        0x02.toByte(),
        0xA1.toByte(),
        0x5A.toByte(),
        0x0D.toByte(),
        0x01.toByte()
    )

    private val readInfoCmd = byteArrayOf(
        0x02.toByte(),
        0xA1.toByte(),
        0x5A.toByte(),
        0x0D.toByte(),
        0x00.toByte()
    )

    private val readSectorCmd = byteArrayOf(
                   0x02.toByte(),
                0xA1.toByte(),
                0x5A.toByte(),
                0x0E.toByte(),
                0x00.toByte(),
    )
    /**
     * 写指令
     */
    private val writeStatusCmd =  byteArrayOf(
        0x02.toByte(),
        0xAE.toByte(),
        0x5A.toByte(),
        0x0D.toByte(),
        0x01.toByte()
    )


    private val writeBlockCmd =byteArrayOf(
        0x02.toByte(),
        0xAD.toByte(),
        0x5A.toByte(),
        0x02.toByte()
    )

    private val lockCmd =  byteArrayOf(
        0x02.toByte(),
        0xA0.toByte(),
        0x5A.toByte(),
        0x0D.toByte()
    )


    private val writeDataCmd =  byteArrayOf(
        0x02.toByte(),
        0xAD.toByte(),
        0x5A.toByte(),
        0x0D.toByte()
    )


    private val powerCmd = byteArrayOf(
                0x02.toByte(),
                0xAB.toByte(),
                0x5A.toByte()
            )

    private val writeHeaderCmd =byteArrayOf(
     0x02.toByte(),
     0xAC.toByte(),
     0x5A.toByte(),
     0x00.toByte(),
     0x00.toByte()
    )

    private val responseTailCmd = byteArrayOf(
        0x02.toByte(),
        0xAA.toByte(),
        0x5A.toByte(),
        0x00.toByte(),
        0x77.toByte(),
    )


    private const val hexHeader = "02AA5A"

    object PowerBandCmd

    /**
     * Returns the shared instance, not a copy, as do the other ByteArray getters below; use
     * copyOf() before appending or editing bytes.
     */
    fun getReadInfoCmd(): ByteArray {
        return readInfoCmd
    }

    fun getReadStatusCmd(): ByteArray {
        return readStatusCmd
    }

    fun getReadBlockCmd(): ByteArray {
        return readBlockCmd
    }

    fun getWriteStatusCmd(): ByteArray {
        return writeStatusCmd
    }

    fun getZeroPayloadCmd(): ByteArray {
        return zeroPayloadCmd
    }

    fun getWriteDataCmd(): ByteArray {
        return writeDataCmd
    }

    fun getWriteHeaderCmd(): ByteArray {
        return writeHeaderCmd
    }

    fun getWriteBlockCmd(): ByteArray {
        return writeBlockCmd
    }

    fun getPowerCmd(): ByteArray {
        return powerCmd
    }

    fun getLockCmd(): ByteArray {
        return lockCmd
    }

    fun getReadDataCmd(): ByteArray {
        return readDataCmd
    }

    fun getReadSectorCmd():ByteArray {
        return readSectorCmd
    }

    /**
     * Builds the command from the current time: TimeUtils turns the epoch milliseconds into hex
     * text, a fixed hex prefix goes in front, and HeadPhoneCrcUtil appends a CRC-16 over the whole
     * string, which becomes the value of the try block.
     */
    fun getTimeStampCmd(): String {
        return try {
            val timeHexStr: String = TimeUtils.toHexTimeString(System.currentTimeMillis())
            Logger.d(" ISO15693Commands 16 hex time str = $timeHexStr")
            val originalCmd = "55BB0104$timeHexStr"
            HeadPhoneCrcUtil.appendCrc16(originalCmd)

        }catch (ee: Exception){
            // A failure in the time conversion or the CRC step is only logged, so callers get an
            // empty string and must check for it before sending.
            Logger.d(" ISO15693Commands get time stamp cmd error = ${ee.message}")
            return ""

        }
    }

    fun getHexHeader(): String {
        return hexHeader
    }
}

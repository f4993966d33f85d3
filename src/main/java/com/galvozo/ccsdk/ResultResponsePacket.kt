/*
 * Replies with a single byte, the picture result code, under ParamCommand(100).
 */
package com.galvozo.ccsdk

/** 结果无参回应 */
internal class ResultResponsePacket(val result: PictureResultCode) : ParamCommand(100) {
    override fun encode(): ByteArray = byteArrayOf(result.code)
}

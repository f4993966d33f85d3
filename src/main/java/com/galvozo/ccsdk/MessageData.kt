/*
 * A ParamCommand with id 0x52 whose encoded body is the given bytes, unchanged.
 */
package com.galvozo.ccsdk

class MessageData(val data: ByteArray) : ParamCommand(0x52.toByte()) {
    override fun encode(): ByteArray = data
}

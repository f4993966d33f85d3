/*
 * A ParamCommand with id 0xA2 whose encoded body is the payload, unchanged.
 */
package com.galvozo.ccsdk

class PayloadPacket(val payload: ByteArray) : ParamCommand(0xA2.toByte()) {
    override fun encode(): ByteArray = payload
}

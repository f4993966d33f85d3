/*
 * Base for commands whose body is TLV data built from a subclass's createTlvEntries map.
 * buildPayload must run before encode, since encode reads a lateinit field that stays unset until
 * then.
 */
package com.galvozo.ccsdk

import java.io.ByteArrayOutputStream

abstract class TlvPacket2(
    commandId: Byte
) : ParamCommand(commandId) {
    private lateinit var _preGeneratedPayload: ByteArray
    val preGeneratedPayload: ByteArray
        get() = _preGeneratedPayload

    abstract fun createTlvEntries(): Map<*, *>

    override fun encode(): ByteArray = preGeneratedPayload

    open fun buildPayload() {
        val mapOfParameters = createTlvEntries()
        @Suppress("UNCHECKED_CAST")
        val byteArrayMap: Map<Byte, ByteArray?> = MapValueEncoder.toByteArrayMap(mapOfParameters as Map<Byte, Any?>)

        @Suppress("UNCHECKED_CAST")
        val byteArrayMap2: Map<Byte, ByteArray?> = MapValueEncoder.toByteArrayMap(mapOfParameters as Map<Byte, Any?>)
        val buffer = ByteArrayOutputStream()
        // Each entry is one type byte, then one byte holding the low 8 bits of the size, then the
        // value, so type 3 with 2 bytes gives 03 02 xx xx.
        for (e in byteArrayMap2.entries) {
            val type: Byte = e.key as Byte
            val value: ByteArray = e.value as ByteArray

            // 写入类型
            buffer.write(type.toInt())

            // 写入长度
            buffer.write(value.size)

            // 写入值
            buffer.write(value, 0, value.size)
        }

        _preGeneratedPayload = buffer.toByteArray()
    }
}

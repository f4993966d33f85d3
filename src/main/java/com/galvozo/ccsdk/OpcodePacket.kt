/*
 * Builds opcode packets under ParamCommand(35), whose encoded form is the list of appended
 * parameters, and keeps shared prebuilt instances for common opcodes.
 */
package com.galvozo.ccsdk

import java.io.ByteArrayOutputStream

/** 操作码数据包 */
internal class OpcodePacket : ParamCommand {
    var payload: ByteArray = byteArrayOf()
        private set

    constructor() : super(35)

    constructor(opCode: Byte) : super(35) {
        appendParameter(opCode)
    }

    override fun encode(): ByteArray = payload

    /**
     * Copies the current payload and appends the parameter plus a zero byte, so each parameter
     * takes two bytes: OpcodePacket(7) encodes as [7, 0], and appending 3 gives [7, 0, 3, 0].
     */
    fun appendParameter(param: Byte) {
        ByteArrayOutputStream().apply {
            write(payload, 0, payload.size)
            write(param.toInt())
            write(0)

            payload = toByteArray()
        }
    }

    companion object {
        /**
         * Holds 1 through 18 and 20 through 22, so 19 is absent, as are the 0xFF and 0xFE packets
         * built below.
         */
        val VALID_OPCODES = byteArrayOf(
            1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12,
            13, 14, 15, 16, 17, 18,
            20, 21, 22
        )

        /**
         * These instances are shared, so calling appendParameter on one changes it for every user.
         */
        val OPCODE_1 = OpcodePacket(1)

        val OPCODE_2 = OpcodePacket(2)

        val OPCODE_3 = OpcodePacket(3)

        val OPCODE_4 = OpcodePacket(4)

        val OPCODE_7 = OpcodePacket(7)
        val OPCODE_8 = OpcodePacket(8)
        val OPCODE_9 = OpcodePacket(9)
        val OPCODE_A = OpcodePacket(10)
        val OPCODE_B = OpcodePacket(11)
        val OPCODE_C = OpcodePacket(12)
        val OPCODE_D = OpcodePacket(13)
        val OPCODE_E = OpcodePacket(14)
        val OPCODE_F = OpcodePacket(15)

        val OPCODE_10 = OpcodePacket(16)

        val OPCODE_11 = OpcodePacket(17)

        val OPCODE_12 = OpcodePacket(18)
        val OPCODE_14 = OpcodePacket(20)
        val OPCODE_15 = OpcodePacket(21)

        val OPCODE_16 = OpcodePacket(22)

        val OPCODE_MINUS_1 = OpcodePacket(0xFF.toByte())
        val OPCODE_MINUS_2 = OpcodePacket(0xFE.toByte())
    }
}

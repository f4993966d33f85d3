package com.base.module_common.util.crc

/**
 * The CRC-16 used on the device links: CRC-16/MODBUS (polynomial 0x8005 reflected, register
 * starting at 0xFFFF, no final xor), as AiCrc16Util computes it for the earphone packets.
 */
object Crc16 {
    @JvmField
    val params = AlgoParams("CRC-16/MODBUS", 16, 0x8005, 0xFFFF, true, true, 0x0)

    @JvmField
    val PACKET_PARAMS = params
}

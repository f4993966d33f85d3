/*
 * Builds and parses the hex-string frames of the sleep-alarm device. Each frame is 55 AA, a
 * big-endian two-byte total length, a code byte, a behavior byte, the payload, then a big-endian
 * CRC16 of everything before it. The builders assemble a payload for buildPacket to frame.
 * parsePacket checks the header, length and CRC before it dispatches on code and behavior.
 * encodeAlarm and parseAlarm share one 11-byte item layout.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.protocol

import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.AlarmItem
import java.util.Locale

object SleepAlarmProtocolManager {

    fun buildQueryPacket(code: Int): String {
        return buildPacket(code, 1, byteArrayOf())
    }

    fun buildAlarmListQuery(): String {
        return buildPacket(0x01, 0x01, ByteArray(0))
    }

    /**
     * The payload is 11 bytes: a 4-byte id, state, minutes since midnight (7:30 gives 450, sent as
     * 01 C2), repeat bitmask, ringtone, volume (clamped to 10..100) and snooze (clamped to
     * 0..255). State and ringtone are not clamped, so values above 255 keep only their low byte.
     */
    fun encodeAlarm(alarm: AlarmItem): String {
        val payload = toIdBytes(alarm.id).toMutableList()
        payload.add(alarm.state)
        val timeValue = alarm.hour * 60 + alarm.minute

        payload.add((timeValue shr 8) and 0xFF)
        payload.add(timeValue and 0xFF)
        payload.add(encodeRepeatDays(alarm.repeatDays))
        payload.add(alarm.ringtone)
        payload.add(alarm.volume.coerceIn(10, 100))
        payload.add(alarm.snoozeMinutes.coerceIn(0, 255))

        return buildPacket(0x02, 0x02, payload.map { it.toByte() }.toByteArray())
    }

    fun buildWritePacket(code: Int, value: String): String {
        // The !! throws NullPointerException if the conversion yields null.
        val payload = BleUtils.stringToBytes(value)!!
        return buildPacket(code, 2, payload)
    }

    fun parsePacket(hex: String): SleepAlarmPacket? {
        val bytes = hexToBytes(hex) ?: return null
        // Eight bytes is the header plus CRC with no payload. The length field must equal the real
        // size, so truncated or joined frames give null.
        if (bytes.size < 8 || bytes[0].toUnsigned() != 0x55 || bytes[1].toUnsigned() != 0xAA) return null
        val length = bytes.readUInt16(2)
        if (length != bytes.size) return null
        if (!isChecksumValid(bytes)) return null

        val code = bytes[4].toUnsigned()
        val behavior = bytes[5].toUnsigned()
        val payload = bytes.copyOfRange(6, bytes.size - 2)
        // Any other code and behavior pair, including volume replies, comes back as Unsupported
        // for callers such as parseVolume.
        return when {
            code == 0x01 && behavior == 0x01 -> parseAlarmList(payload)
            else -> SleepAlarmPacket.Unsupported(code, behavior, payload)
        }
    }

    /**
     * The payload is a count byte followed by length-prefixed items. totalCount is kept as
     * reported even if fewer items parse.
     */
    private fun parseAlarmList(payload: ByteArray): SleepAlarmPacket.AlarmList {
        if (payload.isEmpty()) {
            return SleepAlarmPacket.AlarmList(0, emptyList())
        }

        val totalCount = payload[0].toUnsigned()
        val alarms = mutableListOf<AlarmItem>()
        var cursor = 1

        while (cursor + 2 <= payload.size) {
            val itemLength = payload.readUInt16(cursor)
            cursor += 2

            // An item shorter than the 11 bytes parseAlarm reads, or one that runs past the
            // payload, stops parsing but keeps the earlier alarms. Extra bytes in an item are
            // ignored.
            if (itemLength < 11 || cursor + itemLength > payload.size) {
                break
            }

            val alarmData = payload.copyOfRange(cursor, cursor + itemLength)
            alarms.add(parseAlarm(alarmData))
            cursor += itemLength
        }

        return SleepAlarmPacket.AlarmList(totalCount, alarms)
    }

    private fun parseAlarm(data: ByteArray): AlarmItem {
        val id = data.readUInt32(0)
        val state = data[4].toUnsigned()
        val timeValue = data.readUInt16(5)
        val repeat = data[7].toUnsigned()

        // A time value above 1439 clamps to hour 23.
        return AlarmItem(
            id = id,
            state = state,
            hour = (timeValue / 60).coerceIn(0, 23),
            minute = (timeValue % 60).coerceIn(0, 59),
            repeatDays = decodeRepeatDays(repeat),
            ringtone = data[8].toUnsigned(),
            volume = data[9].toUnsigned().coerceIn(10, 100),
            snoozeMinutes = data[10].toUnsigned()
        )
    }

    // 解析音量结果：只处理 C=06 B=01 的查询回复。
    fun parseVolume(hex: String): Int {
        val packet = parsePacket(hex) as? SleepAlarmPacket.Unsupported ?: return -1
        if (packet.code != 0x06 || packet.behavior != 0x01) return -1
        if (packet.payload.size != 1) return -1
        val volume = packet.payload[0].toUnsigned()
        return if (volume in 0..100) volume else -1
    }

    private fun toIdBytes(id: Long): List<Int> {
        // Ids of zero or less become the current epoch seconds, and only the low 32 bits are sent.
        val actualId = if (id > 0) id else System.currentTimeMillis() / 1000
        return listOf(
            ((actualId shr 24) and 0xFF).toInt(),
            ((actualId shr 16) and 0xFF).toInt(),
            ((actualId shr 8) and 0xFF).toInt(),
            (actualId and 0xFF).toInt()
        )
    }

    private fun decodeRepeatDays(frequency: Int): List<Int> {
        return buildList {
            // Bits 0..5 mean days 1..6 and bit 6 means day 0. After sorting, mask 0x41 decodes to
            // [0, 1].
            for (i in 0..6) {
                if (frequency and (1 shl i) != 0) {
                    add(if (i == 6) 0 else i + 1)
                }
            }
        }.sorted()
    }

    private fun encodeRepeatDays(days: List<Int>): Int {
        var value = 0
        days.forEach { day ->
            val index = when (day) {
                // Days 0 and 7 both set bit 6 and other values are skipped, so [1, 0] gives 0x41.
                0 -> 6
                in 1..7 -> day - 1
                else -> return@forEach
            }
            value = value or (1 shl index)
        }
        return value
    }

    fun buildPacket(code: Int, behavior: Int, payload: ByteArray): String {
        // The length counts the header, payload and both CRC bytes, so an empty payload gives 00
        // 08. The CRC covers only the first 6 + payload bytes.
        val totalLength = payload.size + 8

        val full = ByteArray(6 + payload.size)
        full[0] = 0x55.toByte()
        full[1] = 0xAA.toByte()
        full[2] = ((totalLength shr 8) and 0xFF).toByte()
        full[3] = (totalLength and 0xFF).toByte()
        full[4] = code.toByte()
        full[5] = behavior.toByte()
        payload.copyInto(full, 6)

        val crc = crc16(full)
        val result = full + byteArrayOf(((crc shr 8) and 0xFF).toByte(), (crc and 0xFF).toByte())

        return bytesToHex(result)
    }

    // 校验码范围：从包头 55 AA 开始，一直到校验码之前。
    fun isChecksumValid(data: ByteArray): Boolean {
        // Needs at least two bytes; parsePacket guarantees eight before calling.
        val calculated = crc16(data.copyOfRange(0, data.size - 2))
        val expected = ((data[data.size - 2].toUnsigned() shl 8) or data[data.size - 1].toUnsigned())
        return calculated == expected
    }

    private fun crc16(data: ByteArray): Int {
        // Uses the CRC-16/MODBUS arithmetic (reflected 0xA001, start 0xFFFF), though buildPacket
        // writes the result high byte first.
        var crc = 0xFFFF
        for (b in data) {
            crc = crc xor b.toUnsigned()
            for (i in 0 until 8) {
                crc = if (crc and 0x0001 != 0) {
                    (crc shr 1) xor 0xA001
                } else {
                    crc shr 1
                }
            }
        }
        return crc and 0xFFFF
    }

    private fun hexToBytes(hex: String): ByteArray? {
        val clean = hex.replace("\\s".toRegex(), "").uppercase(Locale.US)
        // Whitespace and case are ignored. An odd length or any non-hex character returns null.
        if (clean.length % 2 != 0 || !clean.all { it in '0'..'9' || it in 'A'..'F' }) return null
        return ByteArray(clean.length / 2) { index ->
            clean.substring(index * 2, index * 2 + 2).toInt(16).toByte()
        }
    }

    fun bytesToHex(data: ByteArray): String = buildString {
        data.forEach { append(byteToHex(it)) }
    }

    private fun byteToHex(b: Byte): CharSequence = String.format("%02X", b.toUnsigned())

    private fun Byte.toUnsigned(): Int = toInt() and 0xFF

    /**
     * Reads big-endian, matching how lengths, times and ids are written. The caller must keep
     * index + 1 in range.
     */
    private fun ByteArray.readUInt16(index: Int): Int {
        return (this[index].toUnsigned() shl 8) or this[index + 1].toUnsigned()
    }

    private fun ByteArray.readUInt32(index: Int): Long {
        return (this[index].toUnsigned().toLong() shl 24) or
            (this[index + 1].toUnsigned().toLong() shl 16) or
            (this[index + 2].toUnsigned().toLong() shl 8) or
            this[index + 3].toUnsigned().toLong()
    }
}

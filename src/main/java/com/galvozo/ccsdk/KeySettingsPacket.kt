/*
 * Builds a map from key type to an on/off flag out of TLV entries.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.KeyType

class KeySettingsPacket(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): Map<KeyType, Boolean> {
        val map = HashMap<KeyType, Boolean>()
        // Entries whose value is not exactly one byte, or whose tag matches no KeyType, are
        // skipped; a repeated tag keeps the last value.
        tlvEntries.forEach { (tag, value) ->
            if (value.size == 1) {
                val type = KeyType.values().find {
                    val raw = it.rawValue
                    tag != null && raw == tag
                }
                if (type != null) {
                    // Byte 0 gives true and any other byte gives false; for example, 0x01 maps to
                    // false.
                    map[type] = value[0] == 0.toByte()
                }
            }
        }
        return map
    }
}

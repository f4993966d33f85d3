/*
 * Turns the entries parsed by TlvPacket into a map from key type to key function, and gives null
 * when tlvEntries is null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.KeyFunction
import com.galvozo.cccomm.data.api.KeyType

class KeyMappingResponse(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): Map<KeyType, KeyFunction>? {
        return tlvEntries?.let { entries ->
            entries.mapNotNull { (keyType, keyFunction) ->
                if (keyFunction.size != 1) return@mapNotNull null
                val type = KeyType.values().firstOrNull { t -> keyType?.let { t.rawValue == it } ?: false }
                val function = KeyFunction.values().firstOrNull { f -> f.rawValue == keyFunction[0] }
                if (type == null || function == null) {
                    return@mapNotNull null
                }
                type to function
            }.toMap(HashMap())
        }
    }
}

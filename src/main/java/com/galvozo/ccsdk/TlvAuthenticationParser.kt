/*
 * Reads a device id and key from TLV entries into an AuthenticationInfo, or returns null.
 */
package com.galvozo.ccsdk

class TlvAuthenticationParser(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): AuthenticationInfo? {
        val entries = tlvEntries
        if (entries == null) return null
        var deviceId: Long? = null
        var deviceKey: String? = null

        // Type 1 holds the device id as text, type 2 the device key
        if (entries.containsKey(1.toByte()) && entries.containsKey(2.toByte())) {
            // Both types must be present. Text such as "42" gives id 42, while non-numeric text
            // makes the result null.
            deviceId = String(entries[1.toByte()]!! as ByteArray, Charsets.UTF_8).toLongOrNull()
            deviceKey =
                String(entries[2.toByte()]!! as ByteArray, Charsets.UTF_8)
        }

        if (deviceId != null) {
            return AuthenticationInfo(deviceId, deviceKey!!)
        }
        return null
    }
}

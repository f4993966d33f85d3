/*
 * Parses a TLV payload into a SongStatesQuery. Tag 0x00 carries an 8-byte little-endian track id.
 * Tags 0x01 to 0x03 each add one player state flag whatever their value holds, and any other tag
 * is ignored.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.EnumSet

internal class PlaybackStatusCommand(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): SongStatesQuery? {
        var states: EnumSet<PlayerStateKind>? = EnumSet.noneOf(PlayerStateKind::class.java)
        var trackId: Long? = null
        tlvEntries.forEach { entry ->
            val type = entry.key
            val value = entry.value
            when (type) {
                0x00.toByte() -> {
                    // A value of any other length leaves trackId unset.
                    if (value.size == Long.SIZE_BYTES) trackId =
                        ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).long
                }

                0x01.toByte() -> {
                    states!!.add(PlayerStateKind.PLAY_STATE)
                }

                0x02.toByte() -> {
                    states!!.add(PlayerStateKind.FAVORITE_STATE)
                }

                0x03.toByte() -> {
                    states!!.add(PlayerStateKind.DOWNLOAD_STATE)
                }
            }
        }
        // Null unless a track id and at least one flag were found; for example, entries 0x00 (8
        // bytes) and 0x02 give that id with FAVORITE_STATE.
        if (states!!.isEmpty()) states = null
        return if (trackId != null && states != null) {
            SongStatesQuery(trackId!!, states!!)
        } else {
            null
        }
    }
}

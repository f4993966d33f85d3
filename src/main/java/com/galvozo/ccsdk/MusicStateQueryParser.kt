package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.MusicControlPlayState
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Parser for music state control query packets.
 *
 * Parses TLV (Type-Length-Value) encoded data from a packet to extract
 * music control actions and song information.
 */
class MusicStateQueryParser(payload: ByteArray) : TlvPacket(payload) {

    /**
     * Parses the TLV data and returns music state control information if valid.
     */
    override fun call(): MusicStateControlQuery? {
        val items = mutableListOf<Any>()
        var songId: Long? = null

        // Iterate through TLV entries
        for ((type, data) in tlvEntries) {
            when (type) {
                0x00.toByte() -> { // Song ID
                    if (data.size == 8) {
                        // Eight bytes little-endian, e.g. 01 00 00 00 00 00 00 00 gives 1; a later
                        // ID entry overwrites an earlier one.
                        songId = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).long
                    }
                }
                0x01.toByte() -> { // Do Favorite
                    if (data.size == 1) {
                        // Any byte other than 0x01 means false.
                        items.add(DoFavoriteAction(data[0] == 0x01.toByte()))
                    }
                }
                0x02.toByte() -> {
                    // Added whatever the entry's length is.
                    items.add(DefaultAction.INSTANCE)
                }
                0x03.toByte() -> { // Play State
                    if (data.size == 1) {
                        // An unknown play-state byte drops this entry without failing the parse.
                        val playState = MusicControlPlayState.values().find { it.rawValue == data[0] }
                        if (playState != null) {
                            items.add(MusicStateControlPlayState(playState))
                        }
                    }
                }
            }
        }

        // Return null if Song ID is missing or there are no items
        return if (songId == null || items.isEmpty()) {
            // Entries with a wrong length or unknown type are skipped; only a missing song ID or
            // no items gives null.
            null
        } else {
            MusicStateControlQuery(songId, items)
        }
    }
}

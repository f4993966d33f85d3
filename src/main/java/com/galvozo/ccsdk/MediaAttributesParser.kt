/*
 * Turns a TLV payload into a SongInfoQuery. Tag 0 carries the song id, tags 1 to 5 each name one
 * requested track field, and other tags are ignored. The result is null unless an id was read and
 * at least one field was requested.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.EnumSet

internal class MediaAttributesParser(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): SongInfoQuery? {
        val fields = EnumSet.noneOf(TrackInfoField::class.java)

        var songId: Long? = null
        getTlvEntries().forEach { (tag, value) ->
            when (tag) {
                0x0000.toByte() -> {
                    // An id value of any length other than 8 is skipped. Bytes 01 00 00 00 00 00
                    // 00 00 give id 1, and a later tag 0 entry overwrites an earlier one.
                    if (value.size == 8) {
                        val bb = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN)
                        songId = bb.long
                    }
                }

                0x0001.toByte() -> fields.add(TrackInfoField.TITLE)
                0x0002.toByte() -> fields.add(TrackInfoField.ARTIST)
                0x0003.toByte() -> fields.add(TrackInfoField.ALBUM)
                0x0004.toByte() -> fields.add(TrackInfoField.POSITION)
                0x0005.toByte() -> fields.add(TrackInfoField.DURATION)
            }
        }

        val songFields = fields.takeUnless { it.isEmpty() }

        return if (songId != null && songFields != null)
            SongInfoQuery(songId !!, fields)
        else
            null
    }
}

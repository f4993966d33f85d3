/*
 * Pairs a song id with the track fields it asks about.
 */
package com.galvozo.ccsdk

import java.util.EnumSet

internal data class SongInfoQuery(
        val songId: Long,
        val items: EnumSet<TrackInfoField>
)

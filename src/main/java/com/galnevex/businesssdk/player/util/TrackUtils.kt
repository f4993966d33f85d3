package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.track.Track

/**
 * Look-ups in a list of tracks.
 */
object TrackUtils {

    /**
     * Index of the track with the given id, or 0 (the first track) when the list lacks it.
     */
    @JvmStatic
    fun getPositionByTrackId(tracks: List<Track>, trackId: Long): Int {
        val index = tracks.indexOfFirst { it.dataId == trackId }
        return if (index >= 0) index else 0
    }
}

/*
 * Builds on the base track conversion by setting the playable's type from the track's pay type
 * and, when the value is non-empty, its url.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.player.entity.Playable

class PayTrackPlayableConverter(private val isVipUser: Boolean) : TrackPlayableConverter() {
    override fun convert(input: Track?): Playable? {
        val playable = super.convert(input) ?: return null
        val trackNonNull = input ?: return null

        playable.type = getPlayType(trackNonNull)
        val playUrl = getPlayUrl(trackNonNull, playable.id)
        if (playUrl.isNotEmpty()) {
            playable.url = playUrl
        }

        return playable
    }

    /**
     * Narrows the return type so a caller chaining withAlbum still holds a
     * PayTrackPlayableConverter.
     */
    override fun withAlbum(album: Album?): PayTrackPlayableConverter {
        super.withAlbum(album)
        return this
    }

    private fun getPlayType(track: Track): Int {
        // Pay types 0, 1 and 2 map to 0, 4096 and 4098; any other value gets 4097.
        return when (track.payType) {
            0 -> 0

            1 -> 4096

            2 -> 4098

            else -> 4097
        }
    }

    private fun getPlayUrl(track: Track, trackId: String): String {
        return trackId;
    }
}

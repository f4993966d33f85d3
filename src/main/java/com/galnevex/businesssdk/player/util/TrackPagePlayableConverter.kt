/*
 * Turns a page of tracks into playables. It first filters the tracks through PlayableUtils using
 * the page's album, then maps each remaining track with one converter bound to that album,
 * dropping null results. It returns null for a null page, an empty track list, or a list the
 * filter empties.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

/**
 * 将分页的TrackPage转换为Playable列表的转换器
 */
class TrackPagePlayableConverter : Converter<TrackPage, List<Playable>?> {
    
    override fun convert(input: TrackPage?): List<Playable>? {
        if (input == null || input.tracks.isNullOrEmpty()) return null
        val tracks = PlayableUtils.filterUnplayableTracksForFreeAlbum(input.album, input.tracks)
        if (tracks.isNullOrEmpty()) return null
        
        // One converter is shared by the whole page because every track takes the same album
        // fields.
        val converter = TrackPlayableConverter().withAlbum(input.album)
        
        return tracks.mapNotNull { track ->
            converter.convert(track)
        }
    }
}

/*
 * Turns one page of tracks into playables with a single track converter that carries the page's
 * album and the VIP flag.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

class PayTrackPagePlayableConverter(private val isVipUser: Boolean) : Converter<TrackPage, List<Playable>> {
    override fun convert(input: TrackPage?): List<Playable>? {
        if (input == null){
            return null
        }

        val tracks = input.tracks
        // A missing or empty track list gives null rather than an empty list. Tracks the converter
        // rejects are skipped, so the result can be shorter than the page or even empty.
        if (tracks == null || tracks.isEmpty()){
            return null
        }

        val converter = PayTrackPlayableConverter(isVipUser).withAlbum(input.album)
        val list = ArrayList<Playable>(tracks.size)

        for (track in tracks){
            val playable = converter.convert(track)
            if (playable != null){
                list.add(playable)
            }
        }
        return list
    }

}

/*
 * Builds a Playable from a Track, taking album-level fields from an album stored beforehand with
 * withAlbum. The converter is stateful: reusing it for another album needs another withAlbum call.
 * Without an album, the album fields become empty strings and albumId falls back to the track's
 * own value.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

open class TrackPlayableConverter : Converter<Track, Playable?> {

    private var album: Album? = null

    override fun convert(input: Track?): Playable? {
        if (input == null) {
            return null
        }
        return Playable().apply {
            // The id is the track's dataId as a string, and url is set to this same id below.
            id = input.dataId.toString()
            title = input.title ?: ""
            duration = input.duration
            size = input.playSize.toInt()
            artist = album?.announcer?.nickname ?: ""
            url = id
            putExtraInt("key_select_recommend_tab_id", 0)
            putExtraString("key_select_recommend_tab_name", input.title ?: "")
            
            // 封面图片
            imgUrl = input.img ?: album?.img ?: ""
            
            // 播放统计
            playCount = input.playCount

            // 专辑信息
            albumImgUrl = album?.img ?: ""
            albumTitle = album?.title ?: ""
            // The album's albumId wins over the track's own albumId whenever an album is set.
            albumId = album.let { if (it != null) it.albumId.toString() else input.albumId.toString() }

            payType = input.payType
        }
    }

    /**
     * Mutates this converter and returns it, so it can be chained as
     * TrackPlayableConverter().withAlbum(a).
     */
    open fun withAlbum(album: Album?): TrackPlayableConverter {
        this.album = album
        return this
    }
}

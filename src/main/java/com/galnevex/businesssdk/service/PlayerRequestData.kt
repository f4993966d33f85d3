/*
 * Bundles a nullable album, track and breakSecond into one value with data-class equality and
 * copy.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track

data class PlayerRequestData(
    val album: Album?,
    val track: Track?,
    val breakSecond: Double?
)

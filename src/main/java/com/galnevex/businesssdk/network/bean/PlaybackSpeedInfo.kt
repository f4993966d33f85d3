/*
 * Pairs an album id with a playback rate and a useCurrentAlbum flag.
 */
package com.galnevex.businesssdk.network.bean

data class PlaybackSpeedInfo(
    val albumId: String,
    val rate: Float,
    val useCurrentAlbum: Boolean
)

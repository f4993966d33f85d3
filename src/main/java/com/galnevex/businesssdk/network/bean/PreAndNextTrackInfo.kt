/*
 * Two flags telling whether a next and a previous track exist.
 */
package com.galnevex.businesssdk.network.bean

data class PreAndNextTrackInfo(
    val hasNextTrack: Boolean,
    val hasPrevTrack: Boolean
)

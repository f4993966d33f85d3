/*
 * Bundles an album with its bought state and a refresh flag.
 */
package com.galnevex.businesssdk.network.bean.album

data class AlbumDetailData(
    val album: Album,
    val isBoughtAlbum: Boolean,
    val isRefresh: Boolean = false
)

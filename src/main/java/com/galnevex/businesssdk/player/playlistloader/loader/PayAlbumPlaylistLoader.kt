/*
 * Loads one page of paid-album tracks, 20 per page, and converts them using the user's VIP status
 * and a per-track purchase check. The playables go to playlistLoaderProxy and then to the base
 * class success or failure callbacks.
 */
package com.galnevex.businesssdk.player.playlistloader.loader

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.playlistloader.BasePlaylistLoader
import com.galnevex.businesssdk.player.util.RxHelper

/**
 * 付费专辑
 */
class PayAlbumPlaylistLoader : BasePlaylistLoader() {


    override fun loadData(pageIndex: Int, isHead: Boolean) {
        val playlistValue = playlistPage.playlistValue
        // VIP status is read once when the load starts, so a change during the request does not
        // affect this page.
        val isVip = UserManager.getInstance().isVipUser
        val uid = UserManager.getInstance().getUid().takeIf { it.isNotEmpty() } ?: "0"
        TrackRepository.queryTracks(playlistValue.toLongOrNull() ?: 0L, pageIndex = pageIndex, pageSize = 20, userId = uid.toLong(), trackId = 0L)
            .map {
                // isTrackWasBuy is passed as a function reference, so the converter can check each
                // track's purchase state. An empty result is not treated as the end of paging
                // here.
                val playables = PayAlbumPlaylistConverter(isVip,this::isTrackWasBuy).apply(it)
                playlistLoaderProxy.convert(playables)
                playables
            }
            .compose(RxHelper.threadScheduler())
            .subscribe({
                callLoadSuccess(it,pageIndex,isHead)
            },{
                callLoadFailure(it)
            })
    }

}

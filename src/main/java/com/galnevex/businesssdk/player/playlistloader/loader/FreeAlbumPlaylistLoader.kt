/*
 * Loads one page of album tracks, fetches play counts for tracks that lack them, and converts the
 * tracks to playables. Each loadData call chains repository calls on Rx. It passes the playables
 * to playlistLoaderProxy and then reports to callLoadSuccess or callLoadFailure on the schedulers
 * from RxHelper.
 */
package com.galnevex.businesssdk.player.playlistloader.loader

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.exception.PlaylistLoadMoreEndException
import com.galnevex.businesssdk.player.playlistloader.BasePlaylistLoader
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.player.util.TrackPagePlayableConverter

import io.reactivex.rxjava3.core.Single

class FreeAlbumPlaylistLoader : BasePlaylistLoader() {

    override fun loadData(pageIndex: Int, isHead: Boolean) {
        val playlistValue = playlistPage.playlistValue
        // An empty uid becomes "0", so toLong gets a number when no user id is set.
        val uid = UserManager.getInstance().getUid().takeIf { it.isNotEmpty() } ?: "0"
        // A playlistValue that is not a number becomes album id 0.
        TrackRepository.queryTracks(playlistValue.toLongOrNull() ?: 0L, page = pageIndex, uid = uid.toLong(), recordId = 0L)
            .flatMap {
                // An empty page ends paging: the exception reaches callLoadFailure instead of a
                // success.
                if(it.tracks.isNullOrEmpty()){
                    throw PlaylistLoadMoreEndException()
                }
                if(UserManager.getInstance().isLogin()){

                }else{
                    return@flatMap Single.just(it)
                }
                return@flatMap Single.just(it)
            }
            .flatMap {
                // Keeps the positions of tracks whose playSize is 0, e.g. tracks at indexes 2 and
                // 5 give the pairs (2, track) and (5, track), which are passed along with the
                // whole page.
                var needQueryList = it.tracks
                    .withIndex()
                    .filter { it.value.playSize == 0L }
                    .map { Pair(it.index,it.value) }
                // Only playlistType 1 triggers the extra lookup. Other types, or a page with no
                // zero counts, pass through unchanged.
                return@flatMap if(needQueryList.isNotEmpty() && playlistPage.playlistType == 1){
                    TrackRepository.getTracksByIdsWithPairsTrackPage(needQueryList,it)
                }else{
                    Single.just(it)
                }
            }
            .map {
                val convert = TrackPagePlayableConverter().convert(it) ?: arrayListOf()
                // A page can have tracks and still convert to nothing, which also ends paging.
                if(convert.isEmpty()){
                    throw  PlaylistLoadMoreEndException()
                }
                playlistLoaderProxy.convert(convert)
                return@map convert
            }
            .compose(RxHelper.threadScheduler())
            .subscribe({
                callLoadSuccess(it,pageIndex,isHead)
            },{
                callLoadFailure(it)
            })
    }

}

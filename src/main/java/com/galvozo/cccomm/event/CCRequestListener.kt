package com.galvozo.cccomm.event

import com.galvozo.cccomm.data.api.MusicControlPlayState
import com.galvozo.cccomm.data.api.PlayListType

/**
 * 接口，用于处理CCComm中的请求
 * 提供与蓝牙设备通信的功能，包括获取和更新播放列表、控制播放状态等
 * 当前此接口的方法均由sdk回调,需注意判空
 */
interface CCRequestListener {

    /**
     * 获取播放列表
     * @param playListType 播放列表类型
     * @param callback 回调函数，用于处理播放列表请求的结果 当前由sdk回调,需要注意判空
     */
    fun getPlayList(playListType: PlayListType, callback: (Any?) -> Unit)

    /**
     * 更新收藏夹
     * @param songId 歌曲ID
     * @param add 是否添加到收藏夹
     * @param callback 更新收藏夹请求的响应回调 当前由sdk回调,需要注意判空
     */
    fun updateFavorite(songId: Long, add: Boolean, callback: (Any?) -> Unit)

    /**
     * 设置播放列表索引
     * @param listType 列表类型
     * @param index 播放索引
     * @param callback 设置播放列表索引的响应回调 当前由sdk回调,需要注意判空
     */
    fun setPlayListIndex(listType: PlayListType, index: Int, callback: (Any?) -> Unit)

    /**
     * 设置播放状态
     * @param playState 播放状态
     * @param callback 设置播放状态的响应回调 当前由sdk回调,需要注意判空
     */
    fun setPlayState(
        playState: MusicControlPlayState,
        callback: (Any?) -> Unit
    )

    fun requestSongInfo(
        songId: Long,
        callback: (Any?) -> Unit
    )

    fun getSongPosition(songId: Long): Long?

    fun bindAddresses(classicAddress: String, bleAddress: String)

    fun getBleAddress(classicAddress: String): String

}

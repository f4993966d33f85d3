package com.galnevex.businesssdk.service

/**
 * 通用动作监听器
 * 用于监听专辑详情页面、播放器等通用动作请求
 */
interface CommonActionListener {
    /**
     * 专辑详情页面请求
     * @param albumId 专辑ID
     */
    fun onAlbumDetailRequested(albumId: String)

    /**
     * 播放器请求
     * @param playerData 播放器请求数据
     */
    fun onPlayerRequested(playerData: PlayerRequestData)
}

package com.galnevex.businesssdk.player.util

/**
 * 专辑播放错误回调接口
 * 当播放列表为空或加载失败时通知监听者
 */
interface AlbumPlayerErrorCallback {
    /**
     * 播放列表为空（无可播放音频）
     * @param albumId 专辑ID
     * @param message 错误消息
     * @param errorCode 错误码（业务错误码）
     */
    fun onPlaylistEmpty(
        albumId: String,
        message: String,
        errorCode: Int
    )

    /**
     * 处理播放列表（获取专辑数据）异常
     * @param albumId 专辑ID
     * @param message 错误消息
     * @param errorCode 错误码（业务错误码）
     * @param throwable 异常（可为空）
     */
    fun onPlaylistError(
        albumId: String,
        message: String,
        errorCode: Int,
        throwable: Throwable?
    )
}

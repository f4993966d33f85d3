/*
 * Keeps one shared set of error listeners and relays playlist-empty and playlist-failure events to
 * them. Adding and removing lock the set. Each notify call copies the set under the same lock,
 * then calls listeners outside it, so a listener can add or remove callbacks during a
 * notification. An Exception from one listener is swallowed so the remaining listeners still run.
 */
package com.galnevex.businesssdk.player.util

/**
 * 专辑播放错误回调管理器
 * 管理多个回调监听器，当 AlbumPlayerLoader 失败时进行通知
 */
object AlbumPlayerErrorCallbackManager {
    /**
     * Being a set, a listener registered twice is held and notified once.
     */
    private val callbacks = mutableSetOf<AlbumPlayerErrorCallback>()
    
    /**
     * 注册回调监听器
     */
    fun addCallback(callback: AlbumPlayerErrorCallback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }
    
    /**
     * 移除回调监听器
     */
    fun removeCallback(callback: AlbumPlayerErrorCallback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }
    
    /**
     * 通知所有监听器：播放列表为空
     */
    fun notifyPlaylistEmpty(
        albumId: String,
        message: String,
        errorCode: Int
    ) {
        val callbacksCopy = synchronized(callbacks) {
            callbacks.toList()
        }
        callbacksCopy.forEach { callback ->
            // 单个监听器的异常不影响其他监听器
            try {
                callback.onPlaylistEmpty(albumId, message, errorCode)
            } catch (e: Exception) {
            }
        }
    }
    
    /**
     * 通知所有监听器：处理播放列表（获取专辑数据）异常
     */
    fun notifyPlaylistError(
        albumId: String,
        message: String,
        errorCode: Int,
        throwable: Throwable?
    ) {
        val callbacksCopy = synchronized(callbacks) {
            callbacks.toList()
        }
        callbacksCopy.forEach { callback ->
            // 单个监听器的异常不影响其他监听器
            try {
                callback.onPlaylistError(albumId, message, errorCode, throwable)
            } catch (e: Exception) {
            }
        }
    }
}

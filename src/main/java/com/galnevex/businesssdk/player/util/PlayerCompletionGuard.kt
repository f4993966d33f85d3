/*
 * Lets one completion handler run at a time: tryAcquire claims a flag under a lock, and release
 * clears it.
 */
package com.galnevex.businesssdk.player.util

/**
 * 播放器播放完成防重入守卫类
 *
 * 用途：防止播放完成事件被重复处理
 *
 * 设计：使用 volatile 标志 + 同步锁确保线程安全
 *
 */
object PlayerCompletionGuard {
    
    @Volatile
    private var isHandling = false
    
    private val lock = Any()
    
    /**
     * 尝试获取处理权限
     *
     * @return true 表示可以开始处理，false 表示正在处理中
     */
    fun tryAcquire(): Boolean {
        synchronized(lock) {
            if (isHandling) {
                return false
            }
            isHandling = true
            return true
        }
    }
    
    /**
     * 释放处理权限
     */
    fun release() {
        // Any caller can clear the flag. A holder that never calls release makes every later
        // tryAcquire return false.
        synchronized(lock) {
            isHandling = false
        }
    }
}

package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Debug

/**
 * Memory of the app (MB) at the points of a mini app's life: app start, mini app start and page
 * start; getAppMemory is the memory now, -1.0 when it can't be read.
 */
object MemoryUtil {
    @JvmStatic
    var appStartMemory = -1.0
        private set

    @JvmStatic
    var miniAppStartMemory = -1.0
        private set

    @JvmStatic
    var miniAppPageStartMemory = -1.0
        private set

    @JvmStatic
    fun getAppMemory(): Double = try {
        val info = Debug.MemoryInfo()
        Debug.getMemoryInfo(info)
        info.totalPss / 1024.0
    } catch (e: Exception) {
        -1.0
    }

    @JvmStatic
    fun pointAppStart() {
        appStartMemory = getAppMemory()
    }

    @JvmStatic
    fun pointMiniAppStart() {
        miniAppStartMemory = getAppMemory()
    }

    @JvmStatic
    fun pointMiniAppPageStart() {
        miniAppPageStartMemory = getAppMemory()
    }
}

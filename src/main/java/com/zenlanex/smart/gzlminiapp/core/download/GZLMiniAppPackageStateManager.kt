/*
 * Keeps an in-memory state per package download URL, plus listeners that are each told once about
 * a state change. States are plain ints; an unknown URL reads as 0, the same as PACKAGE_NO_READY.
 * Dispatch does not write the map, so callers set the state and dispatch it separately, and each
 * notified listener is dropped afterwards.
 */
package com.zenlanex.smart.gzlminiapp.core.download

import kotlin.jvm.JvmStatic

/**
 * <Description> 子包下载管理类<br>
 */
object GZLMiniAppPackageStateManager {
    const val PACKAGE_READY_FAIL = -1
    const val PACKAGE_NO_READY = 0
    const val PACKAGE_READYING = 1
    const val PACKAGE_READY_SUCCESS = 2

    private var miniAppPackageStateMap: HashMap<String, Int> = hashMapOf()
    private var miniAppPackageStateListeners = hashMapOf<String, ArrayList<IPackageStateListener>>()

    /**
     * 获取安装包类型
     */
    @JvmStatic
    fun getPackageState(downUrl: String): Int {
        // An unknown URL gives 0, equal to PACKAGE_NO_READY.
        return miniAppPackageStateMap[downUrl] ?: 0
    }

    /**
     * 设置安装包状态
     */
    @JvmStatic
    fun setPackageState(downUrl: String, packageState: Int) {
        // Overwrites any earlier value; any int is stored, not only the four constants.
        miniAppPackageStateMap[downUrl] = packageState
    }

    /**
     * 清空安装包缓存
     */
    @JvmStatic
    fun cleanAllPackageState() {
        miniAppPackageStateListeners.clear()
        miniAppPackageStateMap.clear()
    }

    /**
     * 子包下载监听
     */
    @JvmStatic
    fun addSubPackageDownloadListener(downUrl: String, listener: IPackageStateListener) {
        // The list is created on the first listener for a URL; adding the same listener twice
        // makes it get notified twice.
        var downloadStateListeners = miniAppPackageStateListeners[downUrl]
        if (downloadStateListeners == null) {
            downloadStateListeners = arrayListOf()
            miniAppPackageStateListeners[downUrl] = downloadStateListeners
        }
        downloadStateListeners.add(listener)
    }

    @JvmStatic
    fun removeSubPackageDownloadListener(downUrl: String, listener: IPackageStateListener){
        var downloadStateListeners = miniAppPackageStateListeners[downUrl]
        // The list stays in the map even when it becomes empty.
        downloadStateListeners?.remove(listener)
    }

    /**
     * 通知准备情况
     */
    @JvmStatic
    fun dispatchSubPackageDownloadState(downUrl: String, downloadState: Int) {
        // Each listener is called and then removed, so it must register again for later changes.
        // If listener B of A, B, C throws, A is removed, while B and C remain registered.
        miniAppPackageStateListeners[downUrl]?.let {
            try {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val listener = iterator.next()
                    listener.packageStateChange(downloadState)
                    iterator.remove()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     *  子包缓存和监听下载情况接口
     */
    interface IPackageStateListener {

        /**
         * Receives the value passed to dispatch, not the value stored for the URL.
         */
        fun packageStateChange(packageState: Int)
    }

}

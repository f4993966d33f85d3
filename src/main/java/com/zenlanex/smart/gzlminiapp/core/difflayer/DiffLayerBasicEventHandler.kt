/*
 * Routes native-invoke events from mini app pages to per-app DiffLayerPageManager instances, which
 * are keyed by the main key that GZLMiniAppManager derives from the app id and extra id.
 * handleEvent reads a view id and a numeric type from the payload's "data" map, then acts on the
 * event name: it creates a view, changes a view's props, updates cover-view touch regions, or
 * removes a view. View work is posted to the UI thread through ThreadEnv, and the manager map is
 * only touched from methods marked main-thread. release drops an app's manager and releases it.
 * Exceptions in handleEvent are logged rather than thrown.
 */
package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.text.TextUtils
import androidx.annotation.MainThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.IDiffLayerViewCreateCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.CoverViewHotRegion
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.HitAreaParams
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.NativeInvokeMetaData
import com.calverex.smart.asynclib.schedulers.ThreadEnv

class DiffLayerBasicEventHandler private constructor() {

    /**
     * Holds at most one manager per main key, filled by createDiffLayerPageManager and emptied per
     * key by release.
     */
    private var mDiffLayerPageManagers: MutableMap<String, DiffLayerPageManager> = LinkedHashMap()

    fun handleEvent(metaData: NativeInvokeMetaData, miniApp: MiniApp) {
        try {
            val pageId = metaData.pageId
            // Yields the "id" entry of the data map as a string, or null when "data" is not a map
            // or has no "id".
            val viewId = metaData.nativeApi["data"].run {
                if (this is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    (this as Map<String, Any>)["id"]
                } else {
                    null
                }
            }?.toString()

            // A missing, non-map or non-numeric type falls back to 0; for example "2" gives 2,
            // while "abc" gives 0.
            val type = metaData.nativeApi["data"].run {
                if (this is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    (this as Map<String, Any>)["type"]
                } else {
                    null
                }
            }?.toString()?.toIntOrNull() ?: 0

            // Looked up before the branch, so it is null for an app that has no manager yet; only
            // the createView branch creates one.
            var diffLayerPageManager = getDiffLayerPageManager(miniApp.miniAppId, miniApp.extraId)
            GZLLog.d(TAG, "[ ${metaData.eventName} ] : nativeApi => ${JSON.toJSONString(metaData.nativeApi)}")
            when (metaData.eventName) {
                BASIC_FUNCTION_CREATE_VIEW -> {
                    // Creates the manager on the app's first createView; it stays null only when
                    // the main key is empty.
                    diffLayerPageManager = createDiffLayerPageManager(miniApp)
                    if (!TextUtils.isEmpty(viewId)) {
                        val createdInstance = DiffLayerViewLoader.instance.generateViewInstance(
                            type, pageId, viewId!!, miniApp.pluginUniContext
                        )
                        if (createdInstance != null) {
                            val nativeApiStr = JSON.toJSONString(metaData.nativeApi)
                                .also {
                                    GZLLog.d(TAG, "metaData.nativeApi => ${JSON.toJSONString(metaData.nativeApi)}")
                                }
                            // Re-serializes the whole payload and reads its "data" part as
                            // HitAreaParams; a parse exception here is caught by the outer
                            // handler.
                            val hitAreaParams = JSON.parseObject(
                                nativeApiStr,
                                object : TypeReference<HandleEventParams<HitAreaParams>>() {}
                            ).data
                            // A view already registered under this id and page is not created or
                            // added a second time.
                            if (diffLayerPageManager?.hasAdded(viewId, pageId) == true) {
                                return
                            }
                            try {
                                ThreadEnv.ui().execute {
                                    @Suppress("UNCHECKED_CAST")
                                    val dataMap = if (metaData.nativeApi["data"] is Map<*, *>)
                                        metaData.nativeApi["data"] as Map<String, Any>
                                    else emptyMap()
                                    createdInstance.createView(dataMap, object : IDiffLayerViewCreateCallback {
                                        override fun createViewSuccess() {
                                            // The view is registered with its hit area only in the
                                            // success callback, so a view that fails to create
                                            // never reaches the manager.
                                            diffLayerPageManager?.addNativeView(createdInstance, hitAreaParams)
                                        }

                                        override fun createViewFail() {
                                            createViewError(miniApp, "Exception: createView id = $viewId failed ")
                                        }
                                    })
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                createViewError(miniApp, "Exception: createView id = $viewId failed ")
                            }
                        } else {
                            createViewError(miniApp, "generate diff layer view failed,because created instance is null")
                        }
                    } else {
                        createViewError(miniApp, "Please check your params ,viewId is missing ")
                    }
                }

                BASIC_FUNCTION_CHANGE_PROPS -> {
                    // Only null is rejected here; an empty id still goes on to the page lookup.
                    if (viewId != null) {
                        val task = Runnable {
                            // The page is resolved when the task runs on the UI thread, not when
                            // the event arrives.
                            val page = diffLayerPageManager?.getDiffLayerPage(pageId)
                            if (page != null) {
                                try {
                                    page.changeView(viewId, miniApp, metaData.nativeApi)
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                    changePropsError(miniApp, "Exception: change id = $viewId failed ")
                                }
                            } else {
                                changePropsError(miniApp, "change error because can't find any difflayer page")
                            }
                        }
                        ThreadEnv.ui().execute(task)
                    } else {
                        changePropsError(miniApp, "call change failed , because viewId is null")
                    }
                }

                BASIC_FUNCTION_UPDATE_COVER_VIEW_REGION -> {
                    // Both ids must be non-empty, because the touch dispatcher is looked up per
                    // page.
                    if (viewId.isNullOrEmpty() || pageId.isNullOrEmpty()) {
                        GZLLog.e(TAG, "CoverView's id should not be null")
                    } else {
                        val regionStr = JSON.toJSONString(metaData.nativeApi)
                        // A payload that fails to parse gives null areas, and that null is still
                        // passed to updateCoverViewAreas.
                        val hitAreaParams = try {
                            JSON.parseObject(regionStr, object : TypeReference<HandleEventParams<CoverViewHotRegion>>() {}).data
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            null
                        }
                        diffLayerPageManager?.getTouchEventDispatcher(pageId)?.updateCoverViewAreas(hitAreaParams)
                    }
                }

                BASIC_FUNCTION_REMOVE -> {
                    try {
                        ThreadEnv.ui().execute {
                            // The ids are passed as received, even when viewId is null.
                            diffLayerPageManager?.removeDiffLayerView(pageId, viewId)
                        }
                    } catch (t: Exception) {
                        t.printStackTrace()
                        GZLLog.e(TAG, "removeView fail: ${t.message}")
                    }
                }
            }

        } catch (e: Exception) {
            GZLLog.e(TAG, "handleEvent fail")
            e.printStackTrace()
        }
    }

    /**
     * Only logs the message at error level; miniApp is not read.
     */
    private fun changePropsError(miniApp: MiniApp, msg: String) {
        GZLLog.e(TAG, msg)
    }

    /**
     * create View error log print
     * @param miniApp
     */
    private fun createViewError(miniApp: MiniApp, msg: String) {
        GZLLog.e(TAG, msg)
    }

    /**
     * Returns the diff layer page manager of the mini app, creating it if it does not exist yet.
     *
     * @param miniApp miniApp
     */
    @MainThread
    fun createDiffLayerPageManager(miniApp: MiniApp): DiffLayerPageManager? {
        // An empty key returns null and stores nothing, so later lookups for that app also return
        // null.
        val key = GZLMiniAppManager.getMainKey(miniApp.miniAppId, miniApp.extraId)
        return if (!TextUtils.isEmpty(key)) {
            if (mDiffLayerPageManagers[key] != null) {
                mDiffLayerPageManagers[key]
            } else {
                DiffLayerPageManager(miniApp).also { mDiffLayerPageManagers[key!!] = it }
            }
        } else {
            null
        }
    }

    @MainThread
    fun getDiffLayerPageManager(miniAppId: String?, extraId: String?): DiffLayerPageManager? {
        val key = GZLMiniAppManager.getMainKey(miniAppId, extraId)
        if (TextUtils.isEmpty(key)) {
            return null
        }
        return mDiffLayerPageManagers[key]
    }

    @MainThread
    fun release(miniApp: MiniApp?) {
        // A null miniApp passes null ids to getMainKey; an unknown key fails the containsKey check
        // and nothing happens.
        val key = GZLMiniAppManager.getMainKey(miniApp?.miniAppId, miniApp?.extraId)
        if (mDiffLayerPageManagers.containsKey(key)) {
            // The manager is removed from the map first and then released, so later lookups for
            // this app return null.
            mDiffLayerPageManagers.remove(key)?.release()
        }
    }

    /**
     * Holds the single handler that is exposed as instance; the constructor is private, so no
     * other instance can be built.
     */
    object Singleton {
        val handler = DiffLayerBasicEventHandler()
    }

    companion object {
        private const val TAG = "DiffLayerBasicEventHandler"

        @JvmStatic
        val instance = Singleton.handler

        /**
         * Compared against metaData.eventName in handleEvent; any other event name matches no
         * branch and is ignored.
         */
        private const val BASIC_FUNCTION_CREATE_VIEW = "createView"
        private const val BASIC_FUNCTION_CHANGE_PROPS = "change"
        /**
         * Still handled by the coverViewHotRegion branch in handleEvent despite the deprecation.
         */
        @Deprecated("not support now")
        private const val BASIC_FUNCTION_UPDATE_COVER_VIEW_REGION = "coverViewHotRegion"
        private const val BASIC_FUNCTION_REMOVE = "remove"

    }
}

package com.zenlanex.smart.gzlminiapp.core.windowlayout

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The window layout of each open mini app page container: whether it has the whole window or a
 * part of it (pad or split screen). A change is passed on to the mini app's environment.
 */
class GZLWindowLayoutManager private constructor() {
    private val fullWindow = ConcurrentHashMap<String, Boolean>()

    private fun key(miniAppId: String?, extraId: String?) = "${miniAppId}_${extraId ?: ""}"

    /** A page container of the mini app was created. */
    fun create(miniAppId: String?, extraId: String?) {
        val full = !GZLPadUtil.isPadOrSplit()
        fullWindow[key(miniAppId, extraId)] = full
        GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)?.setWindowEnv(full)
    }

    /** The window of the mini app changed size (screen or split change). */
    fun windowInfoChange(miniAppId: String?, extraId: String?) {
        val full = !GZLPadUtil.isPadOrSplit()
        if (fullWindow.put(key(miniAppId, extraId), full) != full) {
            GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)?.setWindowEnv(full)
        }
    }

    companion object {
        private val instance = GZLWindowLayoutManager()

        @JvmStatic
        fun instance(): GZLWindowLayoutManager = instance
    }
}

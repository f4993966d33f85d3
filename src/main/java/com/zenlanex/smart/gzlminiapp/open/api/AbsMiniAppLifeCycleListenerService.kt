package com.zenlanex.smart.gzlminiapp.open.api

import android.os.Bundle
import com.calverex.smart.api.service.MicroService

/**
 * The service through which the host app hears the life of mini apps: it keeps the listeners the
 * host adds, and the container tells them when a mini app opens, shows, hides and closes.
 */
abstract class AbsMiniAppLifeCycleListenerService : MicroService() {
    interface MiniAppLifeCycleListener {
        fun willOpenMiniApp(miniAppId: String?, inputArgs: Bundle?)

        fun didOpenMiniAppSuccess(miniAppId: String?, inputArgs: Bundle?)

        fun didOpenMiniAppFail(miniAppId: String?, inputArgs: Bundle?, errorCode: String?, errorMsg: String?)

        fun willShowMiniApp(miniAppId: String?, inputArgs: Bundle?)

        fun willHiddenMiniApp(miniAppId: String?, inputArgs: Bundle?)

        fun willCloseMiniApp(miniAppId: String?, inputArgs: Bundle?)
    }

    abstract fun addMiniAppLifeCycleListener(listener: MiniAppLifeCycleListener)

    abstract fun removeMiniAppLifeCycleListener(listener: MiniAppLifeCycleListener)

    /** The listeners added so far. */
    abstract fun getMiniAppLifeCycleListeners(): List<MiniAppLifeCycleListener>
}

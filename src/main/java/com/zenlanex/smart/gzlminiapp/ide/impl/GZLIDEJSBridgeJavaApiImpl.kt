package com.zenlanex.smart.gzlminiapp.ide.impl

import androidx.annotation.Keep
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.webview.service.BaseGZLJSBridgeJavaApiImpl

/**
 * The JS bridge of a mini app debugged from the IDE: events go to the IDE and a hot relaunch
 * restarts the mini app.
 */
@Keep
open class GZLIDEJSBridgeJavaApiImpl(miniApp: MiniApp?, jsHelper: JSHelper<Any, Any?>) :
    BaseGZLJSBridgeJavaApiImpl<Any, Any?>(miniApp, jsHelper) {

    override fun postEventToIde(eventInfo: String?) {
        eventInfo?.let { JsonRPC2.sendPostEvent(it) }
    }

    /**
     * Acts only while the current activity exists and is not finishing.
     */
    override fun ideHotReLaunch() {
        miniApp?.let {
            if (it.currentActivity != null && !it.currentActivity!!.isFinishing) {
                isRestarting = true
                GZLMiniAppUtil.restartMiniApp(it)
            }
        }
    }
}

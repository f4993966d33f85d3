/*
 * Remote-debugging JS bridge: it keeps the parent's behavior and replaces only the hot relaunch,
 * which restarts the mini app with a remote route hint.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl

import androidx.annotation.Keep
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * 远程调试的JSBridge实现
 */
@Keep
class GZLIDERemoteJSBridgeJavaApiImpl : GZLIDEJSBridgeJavaApiImpl {
    constructor(miniApp: MiniApp?, jsHelper: JSHelper<Any,Any?>) : super(miniApp, jsHelper)

    override fun ideHotReLaunch() {
        //远程调试的热加载（区分）
        miniApp?.let {
            // With no live activity, or one that is finishing, nothing happens and isRestarting is
            // left unchanged.
            if (it.currentActivity != null && !it.currentActivity!!.isFinishing) {
                // 标记正在重启中
                isRestarting = true
                //设置解析路由提示
                it.getExtraBundle().putString("routeName" , "ideRemote2")
                GZLMiniAppUtil.restartMiniApp(it)
            }
        }
    }

}

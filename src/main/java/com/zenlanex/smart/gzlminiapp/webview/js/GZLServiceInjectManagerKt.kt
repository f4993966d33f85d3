@file:JvmName("GZLServiceInjectManagerKt")

package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * 代码精简
 */
fun List<IGZLJSInjectContent>.inject(miniApp: MiniApp?, jsEnv: IServiceJSEnvironment<*, *>, callback: IGZLResultCallback2<String>?) =
    GZLServiceInjectManager.instance().injectJS(this, 0, miniApp, jsEnv, callback)

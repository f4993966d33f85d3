package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment

/**
 * Registered on a [MiniApp] to hear when its script environment has been made; told once per
 * mini app.
 */
interface MiniAppCallback {

    fun onJsEnvReady(miniApp: MiniApp, jsEnv: IServiceJSEnvironment<*, *>)
}

package com.zenlanex.smart.gzlminiapp.open.callback

/** What happened to a mini app opened for language debugging. */
interface IThingLangPluginCallback {
    fun miniAppOpened()

    fun miniAppOpenFailed(error: Exception)

    fun miniAppClosed()
}

package com.zenlanex.smart.gzlminiapp.core.api.difflayer

/** Told whether a native view laid over the page could be made. */
interface IDiffLayerViewCreateCallback {

    fun createViewSuccess()

    fun createViewFail()
}

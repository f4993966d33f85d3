package com.calverex.smart.activator.search.result.service

import android.app.Activity
import android.content.Context
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorImpl
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean

/** Ends the search result page once pairing is over. */
object SearchResultManager {
    /**
     * Closes the page; when asked to, a single paired device's panel opens in its place (with several, the user
     * picks one from the home list).
     */
    fun finishActiveLogic(context: Context, successList: List<ThingDisplayActiveBean>, isOpenPanel: Boolean) {
        val devIds = successList.mapNotNull { it.successDevId?.takeIf { id -> id.isNotEmpty() } }
        if (isOpenPanel && devIds.size == 1) {
            ThingDeviceActivatorImpl.openDevicePanel(devIds[0])
        }
        (context as? Activity)?.finish()
    }
}

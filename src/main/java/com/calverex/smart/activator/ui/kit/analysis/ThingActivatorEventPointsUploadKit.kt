package com.calverex.smart.activator.ui.kit.analysis

import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

/**
 * Reports the tracking events of the pairing flow to the statistics service, and keeps the route
 * id and entry type of the flow under way, which every event of the flow carries.
 */
class ThingActivatorEventPointsUploadKit private constructor() {

    /** The route id of the pairing flow under way; null outside a flow. */
    @Volatile
    var currentRtId: String? = null

    /** How the pairing flow under way was entered; null outside a flow. */
    @Volatile
    var currentEntranceType: String? = null

    /** Reports one event; nothing happens when no statistics service is registered. */
    fun eventUpload(eventId: String, params: Map<String, Any>) {
        val service = MicroContext.findServiceByInterface<StatService>(StatService::class.java.name)
        service?.eventObjectMap(eventId, HashMap(params))
    }

    /** Reports one event that carries no values. */
    fun eventUpload(eventId: String) {
        eventUpload(eventId, emptyMap())
    }

    /** Records how the pairing flow under way was entered. */
    fun eventEntryTypeUpload(entranceType: String) {
        currentEntranceType = entranceType
    }

    companion object {
        private val sharedInstance by lazy { ThingActivatorEventPointsUploadKit() }

        @JvmStatic
        fun getInstance(): ThingActivatorEventPointsUploadKit = sharedInstance
    }
}

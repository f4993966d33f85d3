package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L

/**
 * Cache for [DeviceUuids] keyed by device id.
 */
object DeviceUuidsMapper {

    /** Log tag for device record changes. */
    val TAG = "AIBUDS_AUDIO_DeviceUuidsMapper"

    /** Inner storage map for [DeviceUuids], keyed by device id. */
    private val mapper: HashMap<String, DeviceUuids> = hashMapOf()

    /**
     * Clears all cached device records.
     */
    fun clear() {
        mapper.clear()
    }

    /**
     * Returns the cached device-id pair for [devId].
     *
     * @return the cached pair, or null if no record exists for [devId]
     */
    operator fun get(devId: String): Pair<String, String>? {
        return mapper[devId]?.pair
    }

    /**
     * Returns the master device id for [devId].
     *
     * @return the cached master device id for [devId], an empty string if no record exists
     */
    fun getMasterDevId(devId: String): String {
        // A missing record yields "", so callers cannot tell it apart from a stored empty master
        // id.
        return mapper[devId]?.masterDevId ?: ""
    }

    /**
     * Stores the new device-id snapshot for [devId].
     */
    fun put(devId: String, uuids: DeviceUuids) {
        L.i(TAG, "put new uuids:${JSON.toJSONString(uuids)}")
        // Replaces any earlier record for devId; the key need not match the record's masterDevId.
        mapper[devId] = uuids
    }

    /**
     * Removes the cached record for [devId].
     */
    fun remove(devId: String) {
        // Removing an unknown devId is a no-op.
        mapper.remove(devId)
    }
}

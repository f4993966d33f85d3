package com.valvodex.model.control

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A category header row (type 0) in the device list, between the device rows (type 1).
 */
class DevicesTitBean(var name: String?) : MultiItemEntity {
    override val itemType: Int
        get() = 0
}

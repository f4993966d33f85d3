/*
 * Serializable device item whose mutable fields hold connection, status, name, type, timers,
 * priority and protocol.
 */
package com.valvodex.model.control

import java.io.Serializable

/**
 * The constructor parameters are not properties; init copies them into the mutable m-prefixed
 * fields.
 */
class BsGanDeviceBean(isConnect: Boolean, itemStatus: Int, itemName: String?, itemType: Int) :
    Serializable {
    var priority = 0
    var mIsConnect = false
    var mItemStatus = 0
    var mItemName: String? = null
    var mItemType = 0
    var mOpenTimer = 0
    var mCloseTimer = 0
    var hasTimer = false
    var timerName: String? = null
    var hasChat = false
    var priorityName: String? = null
    var protocol = 0

    /**
     * Runs after the property initializers above, so these four values replace their defaults. The
     * other fields stay 0, false or null until assigned.
     */
    init {
        mIsConnect = isConnect
        mItemStatus = itemStatus
        mItemName = itemName
        mItemType = itemType
    }
}

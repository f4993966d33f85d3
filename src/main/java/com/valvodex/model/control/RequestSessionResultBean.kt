/*
 * Serializable wrapper around a reassignable, mutable list of IotOnlineStatusesBean entries.
 */
package com.valvodex.model.control

import java.io.Serializable

data class RequestSessionResultBean(
    var onlineStatuses: MutableList<IotOnlineStatusesBean>
): Serializable

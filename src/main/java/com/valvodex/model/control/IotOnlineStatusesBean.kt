/*
 * Serializable pair of a client id and online flag, both reassignable.
 */
package com.valvodex.model.control

import java.io.Serializable

data class IotOnlineStatusesBean(var clientId: String,var onlineStatus: Boolean) :
    Serializable {

}

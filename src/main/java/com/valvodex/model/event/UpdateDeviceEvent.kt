/*
 * Carries a nullable device record; the remote request flag defaults to true.
 */
package com.valvodex.model.event

import com.valvodex.model.home.HomeAllBean

import java.io.Serializable

data class UpdateDeviceEvent(
    var newDevicesDTO: HomeAllBean.DevicesDTO?,
    var isRequestRemoteServer: Boolean = true
): Serializable

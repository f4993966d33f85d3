/*
 * Immutable, serializable result pairing a device sn with an image url and image id.
 */
package com.valvodex.model.control

import java.io.Serializable

data class BindDeviceResult(
    val imageUrl: String,
    val imageId: String,
    val sn: String
) : Serializable

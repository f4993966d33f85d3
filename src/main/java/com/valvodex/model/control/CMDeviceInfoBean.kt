/*
 * Keeps nullable device identity, secret and product fields in a read-only record that Java
 * serialization can write.
 */
package com.valvodex.model.control

import java.io.Serializable

data class CMDeviceInfoBean(
    val deviceId: String?,
    val deviceNo: String?,
    val deviceSecret: String?,
    val productId: String?,
    val productKey: String?,
    val cmei: String?
):Serializable

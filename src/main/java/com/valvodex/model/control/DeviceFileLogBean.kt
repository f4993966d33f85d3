/*
 * A single read-only URL string, serializable so it can pass through Java serialization.
 */
package com.valvodex.model.control

import java.io.Serializable

data class DeviceFileLogBean(val url: String) : Serializable {
}

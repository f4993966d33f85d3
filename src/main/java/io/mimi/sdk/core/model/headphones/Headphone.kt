package io.mimi.sdk.core.model.headphones

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * A headphone model the server knows; calibrated ones can run a precise hearing test.
 */
@Keep
data class Headphone(
    val name: String?,
    val connectionType: ConnectionType,
    val manufacturer: String?,
    val model: String?,
    val id: String?,
    val imageUrl: String?,
    val calibrated: Boolean?,
) {
    /**
     * How the headphone connects; type is the value the server takes as "connectionType".
     */
    enum class ConnectionType(val type: String) {
        @Json(name = "all") ALL("all"),
        @Json(name = "wired") WIRED("wired"),
        @Json(name = "bluetooth") BLUETOOTH("bluetooth"),
        @Json(name = "other") OTHER("other"),
    }
}

/**
 * The answer to a headphone list request.
 */
typealias LoadHeadphonesResult = Result<List<Headphone>>

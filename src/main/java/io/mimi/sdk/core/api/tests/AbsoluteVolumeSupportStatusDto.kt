/*
 * Maps the three absolute-volume support states to and from JSON strings through Moshi's @Json
 * names.
 */
package io.mimi.sdk.core.api.tests

import com.squareup.moshi.Json

enum class AbsoluteVolumeSupportStatusDto(private val status: String) {
    @Json(name = "supported")
    SUPPORTED("supported"),

    @Json(name = "not_supported")
    NOT_SUPPORTED("not_supported"),

    @Json(name = "unknown")
    UNKNOWN("unknown")
}

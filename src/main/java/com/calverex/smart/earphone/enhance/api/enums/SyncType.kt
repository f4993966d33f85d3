/*
 * Names the sync network conditions and parses them from lowercase text.
 */
package com.calverex.smart.earphone.enhance.api.enums

enum class SyncType(
    val value: Int,
    val description: String
) {
    ALL(0, "all"),
    WIFI(1, "wifi");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "WIFI", null or unknown text all give ALL.
         */
        fun fromString(value: String?): SyncType {
            return when (value) {
                "all" -> ALL
                "wifi" -> WIFI
                else -> ALL
            }
        }
    }
}

/*
 * Carries a headphone id and an optional connection type, and @Keep keeps it from being stripped
 * by shrinking.
 */
package io.mimi.sdk.core.api.tests

import androidx.annotation.Keep

@Keep
internal data class HeadphoneDto(
    val id: String,
    val connectionType: String?
)

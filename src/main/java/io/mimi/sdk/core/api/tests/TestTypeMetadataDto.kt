/*
 * Groups optional headphone and host details; both may be null independently.
 */
package io.mimi.sdk.core.api.tests

import androidx.annotation.Keep

@Keep
internal data class TestTypeMetadataDto(
    val headphone: HeadphoneDto?,
    val host: HostDto?,
)

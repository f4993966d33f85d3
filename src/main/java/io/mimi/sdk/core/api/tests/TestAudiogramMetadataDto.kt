/*
 * Carries one Long timestamp in an internal data class with value equality.
 */
package io.mimi.sdk.core.api.tests

internal data class TestAudiogramMetadataDto(
    val timestamp: Long,
)

/*
 * Reply to an audiogram submission, which holds only the returned id.
 */
package io.mimi.sdk.core.api.tests

internal data class TestAudiogramResponseDto(
    val id: String
)

/*
 * Turns an audiogram submission response DTO into the public response model, keeping only its id.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.tests.TestAudiogramResponseDto
import io.mimi.sdk.core.model.tests.MimiSubmitAudiogramResponse

internal fun TestAudiogramResponseDto.toSubmitAudiogramResponse(): MimiSubmitAudiogramResponse {
    return MimiSubmitAudiogramResponse(id = id)
}

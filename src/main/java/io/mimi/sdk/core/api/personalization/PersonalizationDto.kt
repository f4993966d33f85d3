/*
 * Body of the preset endpoint: a preset whose payload string is nested one level down.
 */
package io.mimi.sdk.core.api.personalization

import androidx.annotation.Keep

@Keep
internal data class PersonalizationDto(
    val preset: PersonalizationPresetDto,
) {
    @Keep
    data class PersonalizationPresetDto(
        val payload: String,
    )
}

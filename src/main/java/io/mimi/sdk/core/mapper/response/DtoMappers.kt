package io.mimi.sdk.core.mapper.response

/**
 * Grouping class for DTO -> Model mappers.
 */
internal class DtoMappers(
    val upDownPresetMapper: UpDownPresetMapper = UpDownPresetMapper(),
)

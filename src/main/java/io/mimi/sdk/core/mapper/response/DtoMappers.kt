package io.mimi.sdk.core.mapper.response

/**
 * Grouping class for DTO -> Model mappers.
 */
class DtoMappers(
    val upDownPresetMapper: UpDownPresetMapper = UpDownPresetMapper(),
)

/*
 * Converts audiogram test models into request DTOs: data points keep frequency and threshold, an
 * audiogram is tagged with its ear, and metadata is reduced to a numeric timestamp.
 */
package io.mimi.sdk.core.mapper.request

import io.mimi.sdk.core.api.tests.TestAudiogramDataPointDto
import io.mimi.sdk.core.api.tests.TestAudiogramDto
import io.mimi.sdk.core.api.tests.TestAudiogramMetadataDto
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.TestAudiogramMetadata

internal fun MimiTestAudiogram.DataPoint.toDataPointDto(): TestAudiogramDataPointDto {
    return TestAudiogramDataPointDto(
        frequency = frequency,
        threshold = threshold,
    )
}

/**
 * The ear is supplied by the caller; point order is kept and an empty list yields an empty
 * audiogram.
 */
internal fun MimiTestAudiogram.toAudiogramDto(ear: MimiTestResults.EarType): TestAudiogramDto {
    return TestAudiogramDto(
        ear = ear,
        audiogram = dataPoints.map { it.toDataPointDto() },
    )
}

internal fun TestAudiogramMetadata.toMetadataDto(): TestAudiogramMetadataDto {
    return TestAudiogramMetadataDto(
        timestamp = timestamp.time,
    )
}

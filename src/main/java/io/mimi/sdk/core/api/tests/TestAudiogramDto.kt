/*
 * Groups one ear's audiogram points into a run, with a Moshi adapter generated for it.
 */
package io.mimi.sdk.core.api.tests

import com.squareup.moshi.JsonClass
import io.mimi.sdk.core.model.tests.MimiTestResults

@JsonClass(generateAdapter = true)
internal data class TestAudiogramDto(
    val ear: MimiTestResults.EarType,
    val audiogram: List<TestAudiogramDataPointDto>
)

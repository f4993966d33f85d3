/*
 * Request payload that pairs test metadata with the per-ear audiogram runs.
 */
package io.mimi.sdk.core.api.tests

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TestAudiogramRequestBody(
    val metadata: TestAudiogramMetadataDto,
    val runs: List<TestAudiogramDto>
)

package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep
import com.squareup.moshi.Json
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import io.mimi.sdk.core.model.tests.response.MimiTestResultResponse

/**
 * A hearing test as sent to and returned by the server. With "embed" set, the server returns the
 * computed results and visualization levels in embedded.
 */
@Keep
data class HearingTest(
    val id: String? = null,
    val testType: String? = null,
    val runs: List<Map<String, Any?>> = emptyList(),
    val metadata: Map<String, Any?>? = null,
    @Json(name = "_embedded") val embedded: Embedded? = null,
) {
    @Keep
    data class Embedded(
        val resultsV2: MimiTestResultResponse? = null,
        val visualizationLevels: PersonalizationVisualization? = null,
    )
}

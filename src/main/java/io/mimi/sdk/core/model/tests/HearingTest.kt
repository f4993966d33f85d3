package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep
import com.squareup.moshi.Json
import io.mimi.sdk.core.model.headphones.Headphone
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
    val runs: List<TestRun> = emptyList(),
    val metadata: Metadata? = null,
    @Json(name = "_embedded") val embedded: Embedded? = null,
) {
    /**
     * One run of the engine on one ear: the headphone it ran on, the engine's settings, its
     * measurements and the ambient levels measured beside it.
     */
    @Keep
    data class TestRun(
        val metadata: Metadata,
        val results: Map<String, Any?>,
        val environmentData: Map<*, *>? = null,
    ) {
        @Keep
        data class Metadata(
            val headphone: HeadphoneInfo,
            val hteSystemSettings: Double,
        ) {
            @Keep
            data class HeadphoneInfo(
                val hpid: String?,
                val known: Boolean,
                val connectionType: Headphone.ConnectionType?,
            )
        }
    }

    /**
     * Where the test was taken: the SDK version, the phone and the app.
     */
    @Keep
    data class Metadata(
        val version: String,
        val host: Host,
        val client: Client,
        val hteVersion: String?,
    ) {
        @Keep
        data class Host(
            val platform: String,
            val platformVersion: String,
            val systemRegion: String?,
            val systemLanguage: String?,
            val manufacturerModel: String,
            val phoneVolumeStepCount: Int,
        )

        @Keep
        data class Client(
            val id: String,
            val version: String,
            val name: String?,
        )
    }

    companion object {
        /**
         * A test to submit made of the runs that finished; runs that are null are left out.
         */
        fun fromRuns(runs: Collection<TestRun?>, metadata: Metadata): HearingTest =
            HearingTest(runs = runs.filterNotNull(), metadata = metadata)
    }

    @Keep
    data class Embedded(
        val resultsV2: MimiTestResultResponse? = null,
        val visualizationLevels: PersonalizationVisualization? = null,
    )
}

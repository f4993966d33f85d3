/*
 * Wraps TestsApi and converts between models and DTOs. Audiograms go out through toAudiogramDto
 * and toMetadataDto, and replies come back through toSubmitAudiogramResponse or
 * toTestTypeConfiguration. loadHeadphones, testTypeConfiguration and testTypeConfigurations run
 * inside runCatching and return failures as a failed Result; the other methods let exceptions
 * reach the caller.
 */
package io.mimi.sdk.core.api.tests

import io.mimi.sdk.core.api.performApiCall
import io.mimi.sdk.core.api.performApiRequest
import io.mimi.sdk.core.mapper.request.toAudiogramDto
import io.mimi.sdk.core.mapper.request.toMetadataDto
import io.mimi.sdk.core.mapper.response.toSubmitAudiogramResponse
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.MimiSubmitAudiogramResponse
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration
import io.mimi.sdk.core.mapper.response.toTestTypeConfiguration
import io.mimi.sdk.core.model.tests.TestAudiogramMetadata
import io.mimi.sdk.core.model.tests.response.MimiLatestTestResultsResponse
import io.mimi.sdk.core.model.tests.response.PagedMimiTestResultResponses
import io.mimi.sdk.core.osVersion

/**
 * Hearing tests API client; every failure comes out as a MimiCoreException.
 */
internal class TestsApiClient(
    private val testsApi: TestsApi,
) {
    /**
     * The device is sent as "manufacturer#device#model".
     */
    suspend fun loadHeadphones(
        connectionType: String,
        device: String,
        manufacturer: String,
        model: String,
    ): Result<List<Headphone>> = runCatching {
        performApiRequest {
            // The platform is always "android", sent with the device's osVersion. The device
            // string joins three fields, so manufacturer "m", device "d" and model "x" become
            // "m#d#x".
            testsApi.headphones(connectionType, "$manufacturer#$device#$model", "android", osVersion)
        }
    }

    /**
     * Submits a finished test; the flags ask the server to embed the results and the
     * visualization levels in its answer.
     */
    suspend fun submitTestData(
        hearingTest: HearingTest,
        includeVisualization: Boolean,
        includeTestResults: Boolean,
    ): HearingTest {
        // Builds the embed query: both flags give "visualizationLevels,resultsV2", only
        // includeTestResults gives "resultsV2", and neither gives null rather than an empty
        // string.
        val embed = listOfNotNull(
            "visualizationLevels".takeIf { includeVisualization },
            "resultsV2".takeIf { includeTestResults },
        ).joinToString(",").ifEmpty { null }
        // The returned HearingTest is the server's reply, not the object passed in.
        return performApiRequest { testsApi.submit(embed, hearingTest) }
    }

    suspend fun submitAudiogram(
        leftEar: MimiTestAudiogram,
        rightEar: MimiTestAudiogram,
        metadata: TestAudiogramMetadata,
    ): MimiSubmitAudiogramResponse = performApiRequest {
        // Exactly two runs are sent, left ear first and then right, each tagged with its EarType.
        testsApi.submitAudiogram(
            TestAudiogramRequestBody(
                metadata = metadata.toMetadataDto(),
                runs = listOf(
                    leftEar.toAudiogramDto(MimiTestResults.EarType.LEFT),
                    rightEar.toAudiogramDto(MimiTestResults.EarType.RIGHT),
                ),
            )
        )
    }.toSubmitAudiogramResponse()

    suspend fun load(id: String): HearingTest = performApiRequest { testsApi.load(id) }

    suspend fun delete(id: String) {
        performApiCall { testsApi.delete(id) }
    }

    /**
     * page and limit are passed through unchecked.
     */
    suspend fun loadTestResults(testType: String, page: Int, limit: Int): PagedMimiTestResultResponses =
        performApiRequest { testsApi.testResults(testType, page, limit) }

    suspend fun latestTestResults(): MimiLatestTestResultsResponse = performApiRequest { testsApi.latestTestResults() }

    /**
     * The test types this headphone and host support that pass the filter, the server's selected
     * ones first.
     */
    suspend fun testTypeConfiguration(
        headphoneModel: String?,
        hostType: String,
        hostModel: String,
        allowedTestTypesFilter: (MimiTestType) -> Boolean,
    ): Result<List<MimiTestType>> = runCatching {
        // Selected names come before supported ones. Each name is matched to a MimiTestType entry
        // by case-insensitive name, and unknown names are dropped. distinct keeps the first
        // occurrence, so a type listed in both lists stays in its selected position. The filter
        // runs last. For example, selected ["x"] and supported ["X", "y", "zz"], with entries X
        // and Y, give [X, Y].
        val configuration = performApiRequest { testsApi.testTypeConfiguration(headphoneModel, hostType, hostModel) }
        (configuration.selected + configuration.supported)
            .mapNotNull { name -> MimiTestType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } }
            .distinct()
            .filter(allowedTestTypesFilter)
    }

    /**
     * The test type configuration for this headphone and host, as the test flow reads it.
     */
    suspend fun testTypeConfigurations(
        headphoneModel: String?,
        hostType: String,
        hostModel: String,
        allowedTestTypesFilter: (MimiTestType) -> Boolean,
    ): Result<MimiTestTypeConfiguration> = runCatching {
        // Same request as testTypeConfiguration, but the whole reply is mapped by
        // toTestTypeConfiguration, which receives the filter itself.
        performApiRequest { testsApi.testTypeConfiguration(headphoneModel, hostType, hostModel) }
            .toTestTypeConfiguration(allowedTestTypesFilter)
    }
}

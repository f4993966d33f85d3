package io.mimi.sdk.core.api.tests

import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiLatestTestResultsResponse
import io.mimi.sdk.core.model.tests.response.PagedMimiTestResultResponses
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call returns a Retrofit Response, so non-2xx statuses come back as values rather than
 * exceptions and callers must check isSuccessful. Network failures still throw.
 */
internal interface TestsApi {

    /**
     * Submit an audiogram.
     * @param audiogram audiogram to be submitted
     */
    @POST("audiograms")
    suspend fun submitAudiogram(
        @Body audiogram: TestAudiogramRequestBody
    ): Response<TestAudiogramResponseDto>

    /**
     * Retrofit leaves out a null query value, so a null embed sends the request with no embed
     * parameter.
     */
    @POST("tests")
    suspend fun submit(
        @Query("embed") embed: String?,
        @Body hearingTest: HearingTest
    ): Response<HearingTest>

    @GET("headphones")
    suspend fun headphones(
        @Query("connectionType") connectionType: String,
        @Query("device") device: String,
        @Query("os") os: String,
        @Query("version") version: String
    ): Response<List<Headphone>>

    /**
     * The id fills a path segment, and Retrofit URL-encodes it by default.
     */
    @GET("tests/{id}")
    suspend fun load(@Path("id") id: String): Response<HearingTest>

    /**
     * Delete a hearing test result.
     */
    @DELETE("tests/{id}")
    suspend fun delete(@Path("id") id: String): Response<Unit>

    /**
     * Fetch a page of results from past [HearingTest]s of the given test type.
     */
    @GET("tests/results/v2")
    suspend fun testResults(
        @Query("testType") testType: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<PagedMimiTestResultResponses>

    /**
     * Fetch the latest test results.
     */
    @GET("tests/results/latest/v2")
    suspend fun latestTestResults(): Response<MimiLatestTestResultsResponse>

    /**
     * Fetch the test type configuration for the given headphone and host.
     */
    @GET("test-type-configuration")
    suspend fun testTypeConfiguration(
        @Query("headphoneModel") headphoneModel: String?,
        @Query("hostType") hostType: String,
        @Query("hostModel") hostModel: String
    ): Response<TestTypeConfigurationDto>
}

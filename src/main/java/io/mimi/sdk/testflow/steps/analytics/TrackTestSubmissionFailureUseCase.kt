/*
 * Reports failed test submissions to analytics, sending one TestSubmissionFailureTrackingEvent per
 * problem. trackTestResult walks the result's resultData, skips entries that have no error, and
 * logs each remaining error before passing it to trackIssue. trackException handles failures that
 * arrive as an exception instead. Both paths start from buildRetryProperties, which holds the
 * allows_retry flag plus the test type and base properties. They then add either the issue or the
 * exception's error properties, and sendEvent hands the event to the service.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties
import io.mimi.sdk.core.model.tests.MimiTestResult
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSubmissionFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestResultIssue
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSubmissionFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    private val log by MimiLog

    /**
     * Call this method on receiving non-successful result
     * Passing allowsRetry = true if user might retry the test submission
     */
    fun trackTestResult(allowsRetry: Boolean, mimiTestResult: MimiTestResult) =
        mimiTestResult.resultData.mapNotNull { it.error }.forEach {
            // A result whose resultData holds no errors sends nothing, while two errors send two
            // separate events.
            log.error("MimiTestResultIssue: $it")
            trackIssue(allowsRetry, it)
        }

    /**
     * Call this method on receiving a failure while creating test
     * Passing allowsRetry = true if user might retry the test submission
     */
    fun trackException(allowsRetry: Boolean, exception: Exception) =
        sendEvent(
            buildRetryProperties(allowsRetry).buildErrorProperties(exception)
        )

    /**
     * This method is public, so a caller holding a single issue can report it without wrapping it
     * in a MimiTestResult.
     */
    fun trackIssue(allowsRetry: Boolean, mimiTestResultIssue: MimiTestResultIssue) =
        sendEvent(
            buildRetryProperties(allowsRetry).withTestResultIssue(mimiTestResultIssue)
        )

    private fun sendEvent(properties: Map<String, Any>) =
        analyticsService.track(
            TestSubmissionFailureTrackingEvent(properties = properties)
        )

    private fun buildRetryProperties(allowsRetry: Boolean) =
        mapOf(
            RETRY_FIELD_ALLOWS_RETRY to allowsRetry
        ).withTestType(testType).withBaseProperties()

    private companion object {
        const val RETRY_FIELD_ALLOWS_RETRY = "allows_retry"
    }
}

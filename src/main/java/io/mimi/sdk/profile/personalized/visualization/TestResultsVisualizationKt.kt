/*
 * Converts a test-flow result into visualization data chosen by the selected test type. It returns
 * null for other test types, or when the submit response lacks the part that type needs.
 */
@file:JvmName("TestResultsVisualizationKt")

package io.mimi.sdk.profile.personalized.visualization

import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.testflow.TestFlowResultData
import io.mimi.sdk.testflow.activity.TestType

/**
 * Extract visualization data from [TestFlowResultData]
 */
internal fun TestFlowResultData.toVisualization(): TestResultsVisualization? =
    when (selectedTest) {
        TestType.MT -> toMtVisualization()
        TestType.PTT -> toPttVisualization()
        else -> null
    }

/**
 * Get [PersonalizationVisualization] from [TestFlowResultData]
 */

private fun TestFlowResultData.toMtVisualization(): TestResultsVisualization? =
    embeddedSubmitResponse?.personalizationVisualization?.let {
        // Reached only when both the response and its visualization exist.
        TestResultsVisualization.MT(it)
    }

/**
 * Get [MimiPTTTestResult] from [TestFlowResultData]
 */
private fun TestFlowResultData.toPttVisualization(): TestResultsVisualization.PTT? =
    embeddedSubmitResponse?.testResult.let { it as? MimiTestResults.MimiPTTTestResult }?.let {
        // A missing result, or one of another type, fails the safe cast, so null is returned.
        TestResultsVisualization.PTT(pttTestResult = it)
    }

package io.mimi.sdk.profile.personalized.visualization

import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import io.mimi.sdk.core.model.tests.MimiTestResults

/**
 * Sealed class to represent visualization data based on test type
 */
sealed class TestResultsVisualization {
    /**
     * MT holds the visualization from the submit response; PTT holds the raw PTT test result.
     */
    data class MT(val visualization: PersonalizationVisualization) : TestResultsVisualization()
    data class PTT(val pttTestResult: MimiTestResults.MimiPTTTestResult) :
        TestResultsVisualization()
}

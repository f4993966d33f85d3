package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import io.mimi.sdk.core.model.tests.MimiTestResult

/**
 * @property testResult Hearing test result.
 * @property personalizationVisualization Personalization visualization available with the given [testResult].
 */
data class MimiSubmitHearingTestResponse(
    val testResult: MimiTestResult,
    val personalizationVisualization: PersonalizationVisualization,
)

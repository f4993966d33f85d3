package io.mimi.sdk.testflow.flowfactory

import androidx.annotation.Keep
import io.mimi.hte.EarSideType
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse
import io.mimi.sdk.testflow.activity.TestType

/**
 * Class representing Mimi Flow execution result.
 *
 * @property [hteVersion] HTE version code
 * @property [usedHeadphone] Headphone used during the test
 * @property [hearingTestResults] Hearing test results per ear side
 * @property [selectedTest] Type of performed test
 * @property [embeddedSubmitResponse] Response information about submitting the test results. Can be `null`.
 */
@Keep
data class TestFlowResponse(
    val hteVersion: String?,
    val usedHeadphone: Headphone?,
    val hearingTestResults: Map<EarSideType, HearingTest.TestRun?>?,
    val selectedTest: TestType?,
    val embeddedSubmitResponse: MimiSubmitHearingTestResponse?
)

/*
 * Holds the chosen test type and the optional submit response, which Moshi reads from the test
 * flow's JSON result.
 */
package io.mimi.sdk.profile.testflow

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse
import io.mimi.sdk.testflow.activity.TestType

@Keep
@JsonClass(generateAdapter = true)
data class TestFlowResultData(
    var selectedTest: TestType,
    var embeddedSubmitResponse: MimiSubmitHearingTestResponse?
)

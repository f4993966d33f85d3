/*
 * Debug settings holding one nullable sample HearingTest, tagged through the
 * DebugSkippableHearingTest marker.
 */
package io.mimi.sdk.testflow.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.HearingTest

@MsdkInternalApi
data class MtTestFlowDebugConfiguration(
    val skipHearingTestWithSampleData: HearingTest?,
) : DebugSkippableHearingTest

/*
 * Debug settings with a nullable sample HearingTest and a nullable Boolean, tagged with both
 * marker interfaces so either can be detected by type.
 */
package io.mimi.sdk.testflow.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.HearingTest

@MsdkInternalApi
data class PttTestFlowDebugConfiguration(
    val skipHearingTestWithSampleData: HearingTest?,
    val hasInitialLeAudioConnection: Boolean?,
) : DebugSkippableHearingTest, DebugHasLeAudioInitialConnection

/*
 * Navigation events for the test flow, as one sealed class so a `when` over them can be
 * exhaustive: choose among configurations, start a flow with its start configuration and shared
 * TestFlowData, finish with a JSON string, or fail with a TestConfigurationsFailure.
 */
package io.mimi.sdk.testflow.activity.model

import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.testflow.flowfactory.TestFlowData

internal sealed class TestFlowNavigationEvent {
    data class TestTypeSelection(val configurations: List<MimiTestConfiguration>) : TestFlowNavigationEvent()
    data class StartTestFlow(
        val configuration: TestFlowStartConfiguration,
        val mutableTestFlowData: TestFlowData,
        val fromUserTestSelection: Boolean
    ) : TestFlowNavigationEvent()
    data class FinishTestFlow(val jsonExtra: String) : TestFlowNavigationEvent()
    data class Failure(val failure: TestConfigurationsFailure) : TestFlowNavigationEvent()
}

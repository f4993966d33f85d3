/*
 * By default there is no start configuration and the TestFlowData is default-constructed.
 */
package io.mimi.sdk.testflow.activity.model

import io.mimi.sdk.testflow.flowfactory.TestFlowData

internal data class TestFlowState(
    val testFlowStartConfiguration: TestFlowStartConfiguration? = null,
    val mutableTestFlowData: TestFlowData = TestFlowData()
)

/*
 * The built flow plus the practice and per-ear test step indexes; -1 marks a missing step.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.sdk.ux.flow.Flow

class TestFlow
(
    val flow: Flow,
    val practiceStepIndex: Int,
    val firstEarTestStepIndex: TestEarSideFlowIndex,
    val secondEarTestStepIndex: TestEarSideFlowIndex
)

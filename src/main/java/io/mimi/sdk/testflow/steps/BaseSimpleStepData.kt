/*
 * Pairs the SimpleStep data with a header subtitle, which defaults to empty.
 */
package io.mimi.sdk.testflow.steps

import io.mimi.sdk.ux.flow.SimpleStepData

internal data class BaseSimpleStepData(
        val data: SimpleStepData,
        val subtitle: String = ""
)

/*
 * An ear side paired with its test step's flow position, or -1.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.hte.EarSideType

data class TestEarSideFlowIndex
(
    val earSide: EarSideType,
    val index: Int
)

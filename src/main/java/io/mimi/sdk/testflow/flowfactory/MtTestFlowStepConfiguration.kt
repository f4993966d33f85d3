/*
 * Carries the two settings MtTestFlowFactory reads: whether the headphone check step is built, and
 * the ear order. Equality, hash and string form are hand-written over both properties.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.hte.EarSideType

class MtTestFlowStepConfiguration(
    val showHeadphoneConnectivityStep: Boolean,
    val earOrder: Pair<EarSideType, EarSideType>,

    ) :
    SkippableHeadphoneConnectivityStep,
    ConfigurableEarOrder

{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MtTestFlowStepConfiguration) return false

        if (showHeadphoneConnectivityStep != other.showHeadphoneConnectivityStep) return false
        // Pair equality compares the components in order, so two swapped ear orders are unequal.
        if (earOrder != other.earOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (showHeadphoneConnectivityStep) 1 else 0
        result = 31 * result + earOrder.hashCode()
        return result
    }

    override fun toString(): String {
        return "MtTestFlowStepConfiguration(showHeadphoneConnectivityStep=$showHeadphoneConnectivityStep, earOrder=$earOrder)"
    }
}

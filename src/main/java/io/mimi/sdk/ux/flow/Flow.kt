package io.mimi.sdk.ux.flow

/**
 * Defines a unique flow as a list of explicitly ordered [steps].
 */
data class Flow(val steps: List<Step>) {

    /**
     * Flow is a data class, so flows with equal step lists are equal and share one
     * flowToStepsTaken entry.
     */
    companion object {
        fun of(vararg steps: Step) = Flow(listOf(*steps))
    }

}

/*
 * Contract for feeding a trigger to a recommendation state machine.
 */
package io.mimi.sdk.core.internal.processing.recommendation

internal interface RecommendationStateMachine {
	suspend fun handleTrigger(trigger: RecommendationTrigger)
}

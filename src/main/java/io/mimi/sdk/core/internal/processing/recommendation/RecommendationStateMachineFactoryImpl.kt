/*
 * Creates a new state machine for each session. Every machine shares the one initial state, but
 * each gets its own transition registry, built from its session by the supplied function.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.processing.ProcessingSession

internal class RecommendationStateMachineFactoryImpl(
	private val initialState: ProcessingRecommendationState,
	private val transitionRegistryFactory: (ProcessingSession) -> TransitionRegistry
) : RecommendationStateMachineFactory {

	override fun create(processingSession: ProcessingSession): RecommendationStateMachine {
		return RecommendationStateMachineImpl(
			initialState = initialState,
			transitionRegistry = transitionRegistryFactory(processingSession)
		)
	}
}

/*
 * Builds a recommendation state machine bound to one processing session.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.processing.ProcessingSession

internal interface RecommendationStateMachineFactory {
	fun create(processingSession: ProcessingSession): RecommendationStateMachine
}

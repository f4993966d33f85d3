/*
 * Contract for observing the personalization visualization as an async state, where the
 * visualization itself may be null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

internal interface GetPersonalizationVisualizationUseCase {
    operator fun invoke(): MimiObservable<AsyncState<PersonalizationVisualization?>>
}

package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetPersonalizationVisualizationUseCase {
    /**
     * Returns an observable, so callers also see later visualization changes.
     */
    operator fun invoke(): MimiObservable<PersonalizationVisualizationState>
}

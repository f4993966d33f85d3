package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetLatestTestResultsUseCase {
    /**
     * The state type is nullable, so observers must handle a null value.
     */
    fun invoke(): MimiObservable<LatestTestResultsState?>
}

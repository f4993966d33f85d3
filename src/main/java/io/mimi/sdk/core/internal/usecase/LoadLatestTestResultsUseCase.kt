package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface LoadLatestTestResultsUseCase {
    /**
     * Suspends during the load and returns the observable holding the results.
     */
    suspend fun loadLatestTestResults(): MimiObservable<LatestTestResultsState?>
}

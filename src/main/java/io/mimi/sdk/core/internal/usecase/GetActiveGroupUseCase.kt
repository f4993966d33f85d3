package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetActiveGroupUseCase {
    /**
     * Returns the observable itself, not its current value.
     */
    operator fun invoke(): MimiObservable
}

package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetCurrentUserUseCase {
    /**
     * Returns the observable itself, not the current user value.
     */
    operator fun invoke(): MimiObservable
}

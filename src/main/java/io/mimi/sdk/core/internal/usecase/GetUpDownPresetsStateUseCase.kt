package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetUpDownPresetsStateUseCase {
    /**
     * Exposes UpDown preset state as an observable rather than a single value.
     */
    operator fun invoke(): MimiObservable<UpDownPresetState>
}

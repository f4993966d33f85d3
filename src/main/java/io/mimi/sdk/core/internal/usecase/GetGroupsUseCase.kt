package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable

internal interface GetGroupsUseCase {
    /**
     * Returns an observable, so callers also see later group-state changes.
     */
    operator fun invoke(): MimiObservable<GroupManagerState>
}

/*
 * Contract that exposes the group list as an observable async state, read through invoke().
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.group.MimiGroup

internal interface GetGroupsUseCase {
    operator fun invoke(): MimiObservable<AsyncState<List<MimiGroup>>>
}

/*
 * Exposes the current user as an observable of AsyncState wrapping MimiUser.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser

internal interface GetCurrentUserUseCase {
    operator fun invoke(): MimiObservable<AsyncState<MimiUser>>
}

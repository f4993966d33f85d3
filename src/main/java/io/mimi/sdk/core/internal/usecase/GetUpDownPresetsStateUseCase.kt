/*
 * Contract for observing the up/down preset as an async state, where the preset may be null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

internal interface GetUpDownPresetsStateUseCase {
    operator fun invoke(): MimiObservable<AsyncState<UpDownPreset?>>
}

/*
 * A session counts as active whenever the observed state is non-null, whatever it holds.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState

internal fun MimiObservable<out AsyncState<*>>.isSessionActive() = stateValue.value != null

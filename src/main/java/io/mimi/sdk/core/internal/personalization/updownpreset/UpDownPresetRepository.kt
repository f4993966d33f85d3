/*
 * Contract for the observable up/down preset state, whose value may be absent.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

internal interface UpDownPresetRepository {
    val upDownPresets: MimiObservable<AsyncState<UpDownPreset?>>
}

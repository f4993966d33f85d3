/*
 * Watches the user repository and clears the stored up/down preset once user loading finishes with
 * no user. apply registers one observer on the user observable, and the observer checks each
 * emitted state. A null value that is not yet done, such as during loading, leaves the presets
 * untouched. A done, empty state sets the preset observable to an empty AsyncState, with this
 * class's log tag passed to the update.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.MimiObserver
import io.mimi.sdk.core.common.isDone
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.util.logTagOf

internal class ClearUpDownPresetsOnUserLogoutScenario (
    private val userRepository: UserRepository,
    private val upDownPresetRepository: UpDownPresetRepository
) {
    private val logTag = logTagOf(this)

    /**
     * Only registers the observer; any clearing happens later, on each emission.
     */
    suspend fun apply() {
        userRepository.user.observe(object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(value: AsyncState<MimiUser>) {
                value.let { state ->
                    // No user once loading is done: the user logged out, so reset the up/down presets
                    if (state.value == null && state.isDone())
                        upDownPresetRepository.upDownPresets.update(logTag) { setState ->
                            setState { AsyncState(null) }
                        }
                }
            }

            // Returns the log tag so the observer is identifiable in logs, and falls back to the
            // default text if the tag is null.
            override fun toString(): String {
                return logTag ?: super.toString()
            }
        })
    }
}

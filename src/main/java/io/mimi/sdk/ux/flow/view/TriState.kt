package io.mimi.sdk.ux.flow.view

/**
 * state of a button: enabled, disabled or in progress.
 */
sealed class TriState {

    object Enabled : TriState()
    object Disabled : TriState()
    object InProgress : TriState()

    companion object Factory {
        /**
         * Maps a plain flag. InProgress is never produced here.
         */
        fun from(enabled: Boolean) = if (enabled) Enabled else Disabled
    }
}
